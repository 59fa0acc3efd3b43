/*
 * Declares a customer's credit account with a unique account number, an owner, a type, a currency
 * and an active flag. It also holds the account's transactions and two running totals whose
 * difference is the balance. It extends AuditCreated for creation audit data.
 */
package io.lanrara.core.credit.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.core.credit.domain.type.CreditType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.common.money.Money;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 적립금 계정 (적립금, 마일리지, 기프트 카드). 잔액은 거래(CreditTransaction)에서 계산해 availableAdded / availableSubtracted 에 담는다.
 */
public interface Credit extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    String getAccountNumber();

    void setAccountNumber(String accountNumber);

    Customer getCustomer();

    void setCustomer(Customer customer);

    CreditType getCreditType();

    void setCreditType(CreditType creditType);

    BroadleafCurrency getCurrency();

    void setCurrency(BroadleafCurrency currency);

    /**
     * 유효한 입금의 합계
     */
    BigDecimal getAvailableAdded();

    /**
     * Nothing here recomputes the totals, so whoever records a transaction must also update the
     * matching total; getAmount reads only these two values.
     */
    void setAvailableAdded(BigDecimal availableAdded);

    /**
     * 출금의 합계
     */
    BigDecimal getAvailableSubtracted();

    void setAvailableSubtracted(BigDecimal availableSubtracted);

    /**
     * 사용 가능한 잔액 (입금 합계 - 출금 합계)
     */
    Money getAmount();

    /**
     * CreditImpl loads this list with the highest id first.
     */
    List<CreditTransaction> getCreditTransactions();

    void setCreditTransactions(List<CreditTransaction> creditTransactions);

    boolean isActive();

    void setActive(boolean active);
}
