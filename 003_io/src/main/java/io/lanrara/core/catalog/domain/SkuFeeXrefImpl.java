/*
 * Links a SKU to a DiscriminateFee in table T_SKU_FEE_XREF, and both references are required. The
 * unique constraint on the SKU and fee columns allows each pair only once, so inserting a second
 * row for the same pair fails in the database. The class does not override equals or hashCode, so
 * two instances compare by identity.
 */
package io.lanrara.core.catalog.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.fulfillment.domain.DiscriminateFee;
import io.lanrara.core.fulfillment.domain.DiscriminateFeeImpl;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.dalnovan.core.catalog.domain.Sku;
import org.dalnovan.core.catalog.domain.SkuImpl;

@Entity
@Table(name = "T_SKU_FEE_XREF", uniqueConstraints = @UniqueConstraint(columnNames = {"SKU_ID", "DISCRIMINATE_FEE_ID"}))
@Description(name = "SKU 추가 배송비", comment = "SKU 에 걸린 지역별 추가 배송비")
public class SkuFeeXrefImpl implements SkuFeeXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SkuFeeXref", columnName = "XREF_ID")
    protected Long id;

    // optional = false: every row must reference a SKU.
    @ManyToOne(targetEntity = SkuImpl.class, optional = false)
    @JoinColumn(name = "SKU_ID")
    @IndexField
    @Description(name = "SKU")
    protected Sku sku;

    // Also required; together with SKU_ID it forms the unique pair.
    @ManyToOne(targetEntity = DiscriminateFeeImpl.class, optional = false)
    @JoinColumn(name = "DISCRIMINATE_FEE_ID")
    @Description(name = "지역별 추가 배송비")
    protected DiscriminateFee discriminateFee;

    @Override
    public Long getId() {
        return id;
    }

    // The SkuFeeXref interface does not declare this setter.
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Sku getSku() {
        return sku;
    }

    @Override
    public void setSku(Sku sku) {
        this.sku = sku;
    }

    @Override
    public DiscriminateFee getDiscriminateFee() {
        return discriminateFee;
    }

    @Override
    public void setDiscriminateFee(DiscriminateFee discriminateFee) {
        this.discriminateFee = discriminateFee;
    }
}
