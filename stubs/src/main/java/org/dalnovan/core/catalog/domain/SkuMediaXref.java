/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

/**
 * Links a sku to one media under a key ("primary", ...).
 */
public interface SkuMediaXref extends Serializable {

    Long getId();

    Sku getSku();

    void setSku(Sku sku);

    String getKey();

    void setKey(String key);

    Media getMedia();

    void setMedia(Media media);
}
