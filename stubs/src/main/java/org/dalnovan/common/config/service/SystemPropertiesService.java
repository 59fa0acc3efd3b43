/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.config.service;

import org.dalnovan.common.config.domain.SystemProperty;

public interface SystemPropertiesService {

    SystemProperty findById(Long id);

    /** the stored value of a system property, or null when none is stored */
    String resolveSystemProperty(String name);
}
