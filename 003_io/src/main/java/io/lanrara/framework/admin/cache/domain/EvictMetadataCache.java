/*
 * Marker contract for the eviction entity, adding nothing to Historical.
 */
package io.lanrara.framework.admin.cache.domain;

import io.lanrara.common.jpa.domain.template.Historical;

public interface EvictMetadataCache extends Historical {
}
