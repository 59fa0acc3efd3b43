/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.money.Money;
import org.dalnovan.core.inventory.service.type.InventoryType;
import org.dalnovan.core.order.service.type.FulfillmentType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_SKU")
public class SkuImpl implements Sku {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SKU_ID")
    protected Long id;

    @Column(name = "NAME")
    protected String name;

    @Column(name = "MODEL")
    protected String model;

    @Column(name = "SALE_PRICE", precision = 19, scale = 5)
    protected BigDecimal salePrice;

    @Column(name = "MARKETING_MESSAGE")
    protected String marketingMessage;

    @Column(name = "SEARCH_TAG", length = 1000)
    protected String searchTag;

    @Column(name = "FULFILLMENT_TYPE")
    protected String fulfillmentType;

    @Column(name = "INVENTORY_TYPE")
    protected String inventoryType;

    /** set on additional skus */
    @ManyToOne(targetEntity = ProductImpl.class)
    @JoinColumn(name = "ADDL_PRODUCT_ID")
    protected Product product;

    @OneToOne(mappedBy = "defaultSku", targetEntity = ProductImpl.class)
    protected Product defaultProduct;

    @OneToMany(mappedBy = "sku", targetEntity = SkuProductOptionValueXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    protected List<SkuProductOptionValueXref> productOptionValueXrefs = new ArrayList<>();

    @OneToMany(mappedBy = "sku", targetEntity = SkuMediaXrefImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "key")
    protected Map<String, SkuMediaXref> skuMedia = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getModel() {
        return model;
    }

    @Override
    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public Product getProduct() {
        return product != null ? product : defaultProduct;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public Product getDefaultProduct() {
        return defaultProduct;
    }

    @Override
    public void setDefaultProduct(Product defaultProduct) {
        this.defaultProduct = defaultProduct;
    }

    @Override
    public Money getSalePrice() {
        return salePrice == null ? null : new Money(salePrice);
    }

    @Override
    public void setSalePrice(Money salePrice) {
        this.salePrice = salePrice == null ? null : salePrice.getAmount();
    }

    @Override
    public String getMarketingMessage() {
        return marketingMessage;
    }

    @Override
    public void setMarketingMessage(String marketingMessage) {
        this.marketingMessage = marketingMessage;
    }

    @Override
    public List<String> getSearchTags() {
        List<String> tags = new ArrayList<>();
        if (searchTag != null) {
            for (String tag : searchTag.split(",")) {
                if (!tag.trim().isEmpty()) {
                    tags.add(tag.trim());
                }
            }
        }
        return tags;
    }

    @Override
    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    @Override
    public FulfillmentType getFulfillmentType() {
        return FulfillmentType.getInstance(fulfillmentType);
    }

    @Override
    public void setFulfillmentType(FulfillmentType fulfillmentType) {
        this.fulfillmentType = fulfillmentType == null ? null : fulfillmentType.getType();
    }

    @Override
    public InventoryType getInventoryType() {
        return InventoryType.getInstance(inventoryType);
    }

    @Override
    public void setInventoryType(InventoryType inventoryType) {
        this.inventoryType = inventoryType == null ? null : inventoryType.getType();
    }

    @Override
    public List<SkuProductOptionValueXref> getProductOptionValueXrefs() {
        return productOptionValueXrefs;
    }

    @Override
    public Map<String, SkuMediaXref> getSkuMediaXrefIgnoreDefaultSku() {
        return skuMedia;
    }

    @Override
    public Map<String, Media> getSkuMedia() {
        Map<String, Media> media = new LinkedHashMap<>();
        for (Map.Entry<String, SkuMediaXref> entry : skuMedia.entrySet()) {
            media.put(entry.getKey(), entry.getValue().getMedia());
        }
        return media;
    }
}
