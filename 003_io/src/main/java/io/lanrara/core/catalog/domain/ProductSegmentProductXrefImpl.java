/*
 * Maps one product's membership in a segment, with a decimal priority, onto
 * T_PRODUCT_SEGMENT_PRODUCT_XREF; both references are required. Once both referenced ids are
 * known, equality and hashing follow the segment and product ids. Before that they fall back to
 * the xref's own id, and then to object identity. This is what lets ProductSegmentServiceImpl.save
 * use contains to avoid a second list entry for the same pair.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.catalog.domain.Product;
import org.dalnovan.core.catalog.domain.ProductImpl;

@Entity
@Table(name = "T_PRODUCT_SEGMENT_PRODUCT_XREF")
@Description(name = "상품 세그먼트 상품", comment = "상품 세그먼트에 묶인 상품과 순서")
public class ProductSegmentProductXrefImpl implements ProductSegmentProductXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegmentProductXref", columnName = "XREF_ID")
    protected Long id;

    @ManyToOne(targetEntity = ProductSegmentImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_SEGMENT_ID")
    @IndexField
    @Description(name = "상품 세그먼트")
    protected ProductSegment productSegment;

    @ManyToOne(targetEntity = ProductImpl.class, optional = false)
    @JoinColumn(name = "PRODUCT_ID")
    @IndexField
    @Description(name = "상품")
    protected Product product;

    /**
     * Precision 10 and scale 2 allow up to eight integer digits and two decimals, so a value such
     * as 1.5 can sit between 1 and 2.
     */
    @Column(name = "PRIORITY", precision = 10, scale = 2)
    @Description(name = "순서")
    protected BigDecimal priority;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public ProductSegment getProductSegment() {
        return productSegment;
    }

    @Override
    public void setProductSegment(ProductSegment productSegment) {
        this.productSegment = productSegment;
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
    public BigDecimal getPriority() {
        return priority;
    }

    @Override
    public void setPriority(BigDecimal priority) {
        this.priority = priority;
    }

    /**
     * 같은 세그먼트의 같은 상품이면 같다 (둘 다 정해지지 않았으면 같은 인스턴스일 때만)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProductSegmentProductXref)) {
            return false;
        }
        ProductSegmentProductXref other = (ProductSegmentProductXref) obj;
        Long segmentId = productSegment == null ? null : productSegment.getId();
        Long productId = product == null ? null : product.getId();
        // When either referenced id is unknown, only a matching non-null own id counts; an unsaved
        // xref is then equal only to itself, through the identity check above.
        if (segmentId == null || productId == null) {
            return id != null && Objects.equals(id, other.getId());
        }
        // Both sides' ids are compared null-safely. For example, xrefs with ids 100 and 101 that
        // both link segment 7 to product 42 are equal.
        return Objects.equals(segmentId, other.getProductSegment() == null ? null : other.getProductSegment().getId())
                && Objects.equals(productId, other.getProduct() == null ? null : other.getProduct().getId());
    }

    @Override
    public int hashCode() {
        Long segmentId = productSegment == null ? null : productSegment.getId();
        Long productId = product == null ? null : product.getId();
        if (segmentId == null || productId == null) {
            // Mirrors equals so that equal objects hash alike. The hash changes once both
            // referenced ids become known, so an instance placed in a hash set before then may not
            // be found afterwards.
            return id == null ? System.identityHashCode(this) : id.hashCode();
        }
        return Objects.hash(segmentId, productId);
    }
}
