/*
 * JPA entity for one regional delivery surcharge, stored in T_DISCRIMINATE_FEE. It holds a name, a
 * postal code range given as start and end strings, an extra amount and an active flag. Joined
 * inheritance means a subclass keeps its own columns in a separate table joined on the id, and the
 * id comes from the platform IdGenerator. The class only holds these values; it does no range
 * matching.
 */
package io.lanrara.core.fulfillment.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_DISCRIMINATE_FEE")
@Description(name = "지역별 추가 배송비", comment = "우편번호 범위에 드는 배송지에 매기는 추가 배송비")
public class DiscriminateFeeImpl implements DiscriminateFee {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DiscriminateFee", columnName = "DISCRIMINATE_FEE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    @Description(name = "이름")
    protected String name;

    /**
     * Kept as a string, so leading zeros in a postal code are preserved.
     */
    @Column(name = "START_POSTAL_CODE")
    @Description(name = "시작 우편번호")
    protected String startPostalCode;

    @Column(name = "END_POSTAL_CODE")
    @Description(name = "끝 우편번호")
    protected String endPostalCode;

    /**
     * Allows up to 19 digits, 5 of them after the decimal point.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5)
    @Description(name = "추가 금액")
    protected BigDecimal amount;

    /**
     * New rows start active. The boxed Boolean lets the column be null, which isActive reads as
     * false.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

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
    public String getStartPostalCode() {
        return startPostalCode;
    }

    @Override
    public void setStartPostalCode(String startPostalCode) {
        this.startPostalCode = startPostalCode;
    }

    @Override
    public String getEndPostalCode() {
        return endPostalCode;
    }

    @Override
    public void setEndPostalCode(String endPostalCode) {
        this.endPostalCode = endPostalCode;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    @Override
    public boolean isActive() {
        // A row loaded with a null IS_ACTIVE reads as inactive instead of throwing on unboxing.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
