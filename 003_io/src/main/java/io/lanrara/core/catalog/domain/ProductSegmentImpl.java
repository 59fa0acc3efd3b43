/*
 * Maps ProductSegment onto table T_PRODUCT_SEGMENT as a named group of products with an optional
 * description that can be switched on and off. Membership lives in ProductSegmentProductXrefImpl
 * rows, which this entity exposes as an inverse one-to-many list sorted by priority.
 * ProductSegmentServiceImpl.save sets the segment on new links and persists them.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_PRODUCT_SEGMENT")
@Description(name = "상품 세그먼트", comment = "상품 묶음 (기획전, 프로모션 대상 등)")
public class ProductSegmentImpl implements ProductSegment {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "ProductSegment", columnName = "PRODUCT_SEGMENT_ID")
    protected Long id;

    /**
     * The column is declared non-null, so a segment must have a name before it is written.
     */
    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    @Column(name = "DESCRIPTION")
    @Description(name = "설명")
    protected String description;

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    /**
     * This is the inverse side: the xref's productSegment field stores the link, so adding to this
     * list alone writes nothing. On load the list is sorted by ascending xref priority.
     */
    @OneToMany(mappedBy = "productSegment", targetEntity = ProductSegmentProductXrefImpl.class)
    @OrderBy("priority")
    protected List<ProductSegmentProductXref> productSegmentProductXrefs = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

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
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public boolean isActive() {
        // Null-safe: null reads as false.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public List<ProductSegmentProductXref> getProductSegmentProductXrefs() {
        return productSegmentProductXrefs;
    }

    @Override
    public void setProductSegmentProductXrefs(List<ProductSegmentProductXref> productSegmentProductXrefs) {
        this.productSegmentProductXrefs = productSegmentProductXrefs;
    }
}
