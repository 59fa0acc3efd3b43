/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.catalog.domain;

import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "BLC_CATEGORY_PRODUCT_XREF")
public class CategoryProductXrefImpl implements CategoryProductXref {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "CATEGORY_PRODUCT_ID")
    protected Long id;

    @ManyToOne(targetEntity = CategoryImpl.class, optional = false)
    @JoinColumn(name = "CATEGORY_ID")
    protected Category category;

    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    protected Product product;

    @Column(name = "DISPLAY_ORDER", precision = 10, scale = 6)
    protected BigDecimal displayOrder;

    @Override
    public Long getId() {
        return id;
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
    public Product getProduct() {
        return product;
    }

    @Override
    public void setProduct(Product product) {
        this.product = product;
    }

    @Override
    public BigDecimal getDisplayOrder() {
        return displayOrder;
    }

    @Override
    public void setDisplayOrder(BigDecimal displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CategoryProductXref)) {
            return false;
        }
        CategoryProductXref other = (CategoryProductXref) obj;
        if (id != null && other.getId() != null) {
            return id.equals(other.getId());
        }
        return category != null && product != null && other.getCategory() != null && other.getProduct() != null
                && Objects.equals(category.getId(), other.getCategory().getId())
                && Objects.equals(product.getId(), other.getProduct().getId());
    }

    @Override
    public int hashCode() {
        return Objects.hash(category == null ? null : category.getId(), product == null ? null : product.getId());
    }
}
