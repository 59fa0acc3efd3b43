/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.util.ArrayList;
import java.util.HashMap;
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
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.dalnovan.common.media.domain.Media;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_PRODUCT")
public class ProductImpl implements Product {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "PRODUCT_ID")
    protected Long id;

    @Column(name = "URL")
    protected String url;

    @OneToOne(targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "DEFAULT_SKU_ID")
    protected Sku defaultSku;

    @OneToMany(mappedBy = "product", targetEntity = SkuImpl.class, cascade = CascadeType.ALL)
    @OrderBy("id")
    protected List<Sku> additionalSkus = new ArrayList<>();

    @ManyToOne(targetEntity = CategoryImpl.class)
    @JoinColumn(name = "DEFAULT_CATEGORY_ID")
    protected Category category;

    @Column(name = "ACTIVE")
    protected Boolean active = Boolean.TRUE;

    @Column(name = "CATALOG_EXPORTABLE")
    protected Boolean catalogExportable = Boolean.FALSE;

    @Column(name = "INDEXABLE")
    protected Boolean indexable = Boolean.TRUE;

    /** whether the default sku sells by itself, without product options */
    @Column(name = "CAN_SELL_WITHOUT_OPTIONS")
    protected Boolean canSellWithoutOptions = Boolean.FALSE;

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
        return defaultSku == null ? null : defaultSku.getName();
    }

    @Override
    public void setName(String name) {
        if (defaultSku == null) {
            setDefaultSku(new SkuImpl());
        }
        defaultSku.setName(name);
    }

    @Override
    public String getModel() {
        return defaultSku == null ? null : defaultSku.getModel();
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public Sku getDefaultSku() {
        return defaultSku;
    }

    @Override
    public void setDefaultSku(Sku defaultSku) {
        this.defaultSku = defaultSku;
        if (defaultSku != null) {
            defaultSku.setDefaultProduct(this);
        }
    }

    @Override
    public List<Sku> getAdditionalSkus() {
        return additionalSkus;
    }

    @Override
    public void setAdditionalSkus(List<Sku> additionalSkus) {
        this.additionalSkus = additionalSkus;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public void setCategory(Category category) {
        this.category = category;
    }

    @Override
    public boolean isActive() {
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public boolean isCatalogExportable() {
        return Boolean.TRUE.equals(catalogExportable);
    }

    @Override
    public void setCatalogExportable(boolean catalogExportable) {
        this.catalogExportable = catalogExportable;
    }

    @Override
    public boolean isIndexable() {
        return Boolean.TRUE.equals(indexable);
    }

    @Override
    public void setIndexable(boolean indexable) {
        this.indexable = indexable;
    }

    @Override
    public Map<String, Media> getAllSkuMedia() {
        return defaultSku == null ? new HashMap<>() : defaultSku.getSkuMedia();
    }
}
