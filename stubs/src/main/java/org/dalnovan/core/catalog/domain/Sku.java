/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

/**
 * A sellable unit: the default sku of a product, or one of its additional skus.
 */
public interface Sku extends Serializable {

    Long getId();

    void setId(Long id);

    String getName();

    void setName(String name);

    String getModel();

    void setModel(String model);

    /** the product this sku belongs to: as an additional sku, else as the default sku */
    Product getProduct();

    void setProduct(Product product);

    /** the product whose default sku this is, or null */
    Product getDefaultProduct();

    void setDefaultProduct(Product defaultProduct);

    Money getSalePrice();

    void setSalePrice(Money salePrice);

    String getMarketingMessage();

    void setMarketingMessage(String marketingMessage);

    /** the search tags, split from the stored comma separated text */
    List<String> getSearchTags();

    /** @param searchTag comma separated tags */
    void setSearchTag(String searchTag);

    FulfillmentType getFulfillmentType();

    void setFulfillmentType(FulfillmentType fulfillmentType);

    InventoryType getInventoryType();

    void setInventoryType(InventoryType inventoryType);

    List<SkuProductOptionValueXref> getProductOptionValueXrefs();

    /** this sku's own media links, by key */
    Map<String, SkuMediaXref> getSkuMediaXrefIgnoreDefaultSku();

    /** this sku's own media, by key */
    Map<String, Media> getSkuMedia();
}
