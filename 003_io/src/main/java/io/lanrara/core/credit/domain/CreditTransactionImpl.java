/*
 * Maps CreditTransaction onto T_CREDIT_TRANSACTION, where each row is one deposit or withdrawal
 * for a credit account. A row holds its direction and cause as raw strings, an amount, an active
 * flag and an optional validity window. This entity is the owning side of CreditImpl's transaction
 * list, and a pre-persist callback fills the creation audit data on first insert. Nothing in this
 * class changes the account's stored totals.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.core.audit.domain.CreatedInfo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT_TRANSACTION")
@Description(name = "적립금 거래", comment = "적립금 계정의 입금/출금")
public class CreditTransactionImpl implements CreditTransaction {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CreditTransaction", columnName = "CREDIT_TRANSACTION_ID")
    protected Long id;

    /**
     * This is the owning side: the field writes CREDIT_ID, which must not be null. Adding the
     * transaction to the account's list without setting this field records nothing.
     */
    @ManyToOne(targetEntity = CreditImpl.class)
    @JoinColumn(name = "CREDIT_ID", nullable = false)
    @IndexField
    @Description(name = "적립금 계정")
    protected Credit credit;

    /**
     * Stored as given, with no conversion or check, unlike CreditImpl's type, which goes through
     * EnumTypeUtil.
     */
    @Column(name = "CREDIT_PROCESS_TYPE", nullable = false)
    @Description(name = "거래 방향", comment = "CreditProcessType")
    protected String creditProcessType;

    /**
     * The admin presentation draws its choices from CreditAddType, but the field itself accepts
     * any string, including subtract causes.
     */
    @Column(name = "CAUSE")
    @Description(name = "사유", comment = "CreditAddType 또는 CreditSubtractType")
    @AdminPresentation(broadleafEnumeration = "io.lanrara.core.credit.domain.type.CreditAddType")
    protected String cause;

    @Column(name = "DESCRIPTION")
    @Description(name = "설명")
    protected String description;

    /**
     * Required and without a default, so it must be set before insert; it uses the same precision
     * and scale as the account totals.
     */
    @Column(name = "AMOUNT", precision = 19, scale = 5, nullable = false)
    @Description(name = "금액")
    protected BigDecimal amount;

    /**
     * Starts as true on new instances; through isActive, a NULL column reads as false.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "유효 여부")
    protected Boolean active = true;

    /**
     * Both bounds are nullable and are only stored here; nothing in this class compares them to
     * the current time.
     */
    @Column(name = "AVAILABLE_AT")
    @Description(name = "유효 시작 일시")
    protected LocalDateTime availableAt;

    @Column(name = "AVAILABLE_UNTIL")
    @Description(name = "소멸 일시")
    protected LocalDateTime availableUntil;

    @Embedded
    protected CreatedInfo created;

    @PrePersist
    protected void prePersistCreditTransaction() {
        // Runs only before the first insert. CreatedInfo.fill receives the current value or null,
        // and the value it returns becomes created.
        created = CreatedInfo.fill(created);
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Credit getCredit() {
        return credit;
    }

    @Override
    public void setCredit(Credit credit) {
        this.credit = credit;
    }

    @Override
    public String getCreditProcessType() {
        return creditProcessType;
    }

    @Override
    public void setCreditProcessType(String creditProcessType) {
        this.creditProcessType = creditProcessType;
    }

    @Override
    public String getCause() {
        return cause;
    }

    @Override
    public void setCause(String cause) {
        this.cause = cause;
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
    public BigDecimal getAmount() {
        // May return null before it is set, unlike the account totals, which read null as zero.
        return amount;
    }

    @Override
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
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
    public LocalDateTime getAvailableAt() {
        return availableAt;
    }

    @Override
    public void setAvailableAt(LocalDateTime availableAt) {
        this.availableAt = availableAt;
    }

    @Override
    public LocalDateTime getAvailableUntil() {
        return availableUntil;
    }

    @Override
    public void setAvailableUntil(LocalDateTime availableUntil) {
        this.availableUntil = availableUntil;
    }

    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }
}
