/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;

/**
 * A product: its default sku carries the name, model and price; additional skus are its variants.
 */
public interface Product extends Serializable {

    Long getId();

    void setId(Long id);

    /** the name of the default sku */
    String getName();

    void setName(String name);

    /** the model of the default sku */
    String getModel();

    String getUrl();

    void setUrl(String url);

    Sku getDefaultSku();

    void setDefaultSku(Sku defaultSku);

    List<Sku> getAdditionalSkus();

    void setAdditionalSkus(List<Sku> additionalSkus);

    /** the default category */
    Category getCategory();

    void setCategory(Category category);

    boolean isActive();

    void setActive(boolean active);

    boolean isCatalogExportable();

    void setCatalogExportable(boolean catalogExportable);

    boolean isIndexable();

    void setIndexable(boolean indexable);

    /** the media of the default sku, by key ("primary", ...) */
    Map<String, Media> getAllSkuMedia();
}
