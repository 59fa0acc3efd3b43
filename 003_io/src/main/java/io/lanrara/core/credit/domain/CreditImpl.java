/*
 * Maps Credit onto T_CREDIT as a JPA entity. The credit type is kept as a code string and
 * converted through EnumTypeUtil. The balance is derived from the two stored totals with
 * MoneyUtil.subtract, and the transactions form an inverse list owned by
 * CreditTransactionImpl.credit. A pre-persist callback fills the creation audit data on first
 * insert.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.MoneyUtil;
import io.lanrara.core.audit.domain.CreatedInfo;
import io.lanrara.core.credit.domain.type.CreditType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.PrePersist;
import javax.persistence.Table;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.currency.domain.BroadleafCurrencyImpl;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CREDIT")
@Description(name = "적립금 계정", comment = "고객 적립금, 마일리지, 기프트 카드 계정과 잔액")
public class CreditImpl implements Credit {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "Credit", columnName = "CREDIT_ID")
    protected Long id;

    /**
     * Unique and non-null: the database rejects a second account with the same number, or one
     * without a number.
     */
    @Column(name = "ACCOUNT_NUMBER", unique = true, nullable = false)
    @IndexField
    @Description(name = "계정 번호")
    protected String accountNumber;

    /**
     * The join column has no nullable flag, so an account may exist without a customer.
     */
    @ManyToOne(targetEntity = CustomerImpl.class)
    @JoinColumn(name = "CUSTOMER_ID")
    @IndexField
    @Description(name = "고객")
    protected Customer customer;

    /**
     * The setter stores EnumTypeUtil.getType of the value, and the getter turns it back into a
     * CreditType with EnumTypeUtil.getEnumType. The column is required.
     */
    @Column(name = "CREDIT_TYPE", nullable = false)
    @Description(name = "종류", comment = "CreditType")
    protected String creditType;

    @ManyToOne(targetEntity = BroadleafCurrencyImpl.class)
    @JoinColumn(name = "CURRENCY_CODE")
    @Description(name = "통화")
    protected BroadleafCurrency currency;

    /**
     * Precision 19 and scale 5 allow fourteen integer digits and five decimals; new accounts start
     * at zero.
     */
    @Column(name = "AVAILABLE_ADDED", precision = 19, scale = 5)
    @Description(name = "입금 합계")
    protected BigDecimal availableAdded = BigDecimal.ZERO;

    @Column(name = "AVAILABLE_SUBTRACTED", precision = 19, scale = 5)
    @Description(name = "출금 합계")
    protected BigDecimal availableSubtracted = BigDecimal.ZERO;

    /**
     * This is the inverse side, so only CreditTransaction.setCredit writes the link. On load the
     * list is sorted with the highest transaction id first.
     */
    @OneToMany(mappedBy = "credit", targetEntity = CreditTransactionImpl.class)
    @OrderBy("id desc")
    protected List<CreditTransaction> creditTransactions = new ArrayList<>();

    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    @Embedded
    protected CreatedInfo created;

    /**
     * Runs once before the first insert, not on updates. CreatedInfo.fill receives the current
     * value, which may be null, and its result replaces it.
     */
    @PrePersist
    protected void prePersistCredit() {
        created = CreatedInfo.fill(created);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getAccountNumber() {
        return accountNumber;
    }

    @Override
    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    @Override
    public Customer getCustomer() {
        return customer;
    }

    @Override
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    @Override
    public CreditType getCreditType() {
        return EnumTypeUtil.getEnumType(CreditType.class, creditType);
    }

    @Override
    public void setCreditType(CreditType creditType) {
        this.creditType = EnumTypeUtil.getType(creditType);
    }

    @Override
    public BroadleafCurrency getCurrency() {
        return currency;
    }

    @Override
    public void setCurrency(BroadleafCurrency currency) {
        this.currency = currency;
    }

    @Override
    public BigDecimal getAvailableAdded() {
        // A NULL column reads as zero, so getAmount always has two numbers to subtract.
        return availableAdded == null ? BigDecimal.ZERO : availableAdded;
    }

    @Override
    public void setAvailableAdded(BigDecimal availableAdded) {
        this.availableAdded = availableAdded;
    }

    @Override
    public BigDecimal getAvailableSubtracted() {
        return availableSubtracted == null ? BigDecimal.ZERO : availableSubtracted;
    }

    @Override
    public void setAvailableSubtracted(BigDecimal availableSubtracted) {
        this.availableSubtracted = availableSubtracted;
    }

    @Override
    public Money getAmount() {
        // Only the two totals are passed in, and neither the currency field nor the transaction
        // list plays any part. For example, added 10000 and subtracted 2500 give 7500 whatever the
        // transactions hold.
        return MoneyUtil.subtract(getAvailableAdded(), getAvailableSubtracted());
    }

    @Override
    public List<CreditTransaction> getCreditTransactions() {
        return creditTransactions;
    }

    @Override
    public void setCreditTransactions(List<CreditTransaction> creditTransactions) {
        this.creditTransactions = creditTransactions;
    }

    @Override
    public boolean isActive() {
        // Null-safe: a NULL IS_ACTIVE reads as false.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    public CreatedInfo getCreated() {
        return created;
    }

    public void setCreated(CreatedInfo created) {
        this.created = created;
    }
}
