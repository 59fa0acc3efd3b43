/*
 * Carries one deposit or withdrawal against a credit account to the credit transaction service,
 * which finds the account by account number. A request can be made three ways. The two
 * constructors fix the direction and set only account, reason, amount and currency. The Builder
 * sets any field and checks nothing, and withExpirationDays chains onto either. The service reads
 * the amount, account number and customer to validate the request. It reads the add or subtract
 * reason for the stored cause, cause as the description, and needConfirm and expirationDays for
 * deposits.
 */
package io.lanrara.core.credit.domain.dto;

import io.lanrara.core.credit.domain.type.CreditAddType;
import io.lanrara.core.credit.domain.type.CreditProcessType;
import io.lanrara.core.credit.domain.type.CreditSubtractType;

import java.io.Serializable;
import java.math.BigDecimal;

import org.dalnovan.common.currency.domain.BroadleafCurrency;
import org.dalnovan.profile.core.domain.Customer;

/**
 * 적립금 계정에 대한 입금 또는 출금 요청
 */
public class CreditOperationRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A blank value makes the account lookup return null, and the service then refuses the request
     * as NO_CREDIT.
     */
    protected String accountNumber;
    /**
     * Must be positive: a null, zero or negative amount is refused as INVALID_AMOUNT before the
     * account is looked up.
     */
    protected BigDecimal amount;
    protected BroadleafCurrency currency;
    /**
     * The service picks the direction from whether deposit or subtract is called, not from this
     * field.
     */
    protected CreditProcessType creditProcessType;
    /**
     * When null, deposit stores ADMIN as the cause.
     */
    protected CreditAddType creditAddType;
    /**
     * When null, subtract stores ADMIN as the cause.
     */
    protected CreditSubtractType creditSubtractType;
    protected String cause;
    protected Customer customer;
    /**
     * Only a positive value gives a deposit an end date; null, zero or negative leave it without
     * one. For example, 30 on a deposit made at noon on day D counts until noon on D+30.
     */
    protected Integer expirationDays;
    /**
     * When true, the deposit is saved inactive, so the balance sums leave it out.
     */
    protected boolean needConfirm;
    protected boolean shouldSyncExternal;

    public CreditOperationRequest() {
    }

    /**
     * 입금 요청
     */
    public CreditOperationRequest(String accountNumber, CreditAddType creditAddType, BigDecimal amount, BroadleafCurrency currency) {
        this.accountNumber = accountNumber;
        // The two constructors differ only in the reason's type, so passing a bare null reason
        // needs a cast to choose one.
        this.creditProcessType = CreditProcessType.ADD;
        this.creditAddType = creditAddType;
        this.amount = amount;
        this.currency = currency;
    }

    /**
     * 출금 요청
     */
    public CreditOperationRequest(String accountNumber, CreditSubtractType creditSubtractType, BigDecimal amount, BroadleafCurrency currency) {
        this.accountNumber = accountNumber;
        this.creditProcessType = CreditProcessType.SUBTRACT;
        this.creditSubtractType = creditSubtractType;
        this.amount = amount;
        this.currency = currency;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * 입금분의 유효 기간 (일). 없으면 소멸하지 않는다.
     */
    public CreditOperationRequest withExpirationDays(Integer expirationDays) {
        // Changes this instance and returns it, so the call can be chained after either
        // constructor.
        this.expirationDays = expirationDays;
        return this;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BroadleafCurrency getCurrency() {
        return currency;
    }

    public CreditProcessType getCreditProcessType() {
        return creditProcessType;
    }

    public CreditAddType getCreditAddType() {
        return creditAddType;
    }

    public CreditSubtractType getCreditSubtractType() {
        return creditSubtractType;
    }

    /**
     * 고객에게 보여줄 설명 (예: 리뷰 적립 안내 문구)
     */
    public String getCause() {
        return cause;
    }

    /**
     * 요청한 고객. 있으면 계정의 고객과 같아야 한다.
     */
    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public Integer getExpirationDays() {
        return expirationDays;
    }

    /**
     * 확인 전까지 잔액에 넣지 않을 입금인지
     */
    public boolean isNeedConfirm() {
        return needConfirm;
    }

    /**
     * 외부 적립금 시스템에도 알릴 거래인지 (외부 시스템이 없으면 쓰이지 않는다)
     */
    public boolean isShouldSyncExternal() {
        return shouldSyncExternal;
    }

    public static class Builder {

        /**
         * One instance is shared by every setter and handed out by build itself. Calling build
         * twice returns the same object, and setters called after build still change it.
         */
        private final CreditOperationRequest request = new CreditOperationRequest();

        public Builder accountNumber(String accountNumber) {
            request.accountNumber = accountNumber;
            return this;
        }

        public Builder amount(BigDecimal amount) {
            request.amount = amount;
            return this;
        }

        public Builder currency(BroadleafCurrency currency) {
            request.currency = currency;
            return this;
        }

        public Builder creditProcessType(CreditProcessType creditProcessType) {
            request.creditProcessType = creditProcessType;
            return this;
        }

        public Builder creditAddType(CreditAddType creditAddType) {
            request.creditAddType = creditAddType;
            return this;
        }

        public Builder creditSubtractType(CreditSubtractType creditSubtractType) {
            request.creditSubtractType = creditSubtractType;
            return this;
        }

        public Builder cause(String cause) {
            request.cause = cause;
            return this;
        }

        public Builder customer(Customer customer) {
            request.customer = customer;
            return this;
        }

        public Builder expirationDays(Integer expirationDays) {
            request.expirationDays = expirationDays;
            return this;
        }

        public Builder needConfirm(boolean needConfirm) {
            request.needConfirm = needConfirm;
            return this;
        }

        public Builder shouldSyncExternal(boolean shouldSyncExternal) {
            request.shouldSyncExternal = shouldSyncExternal;
            return this;
        }

        /**
         * No field is checked here; a missing amount or account only fails when the service
         * validates the request.
         */
        public CreditOperationRequest build() {
            return request;
        }
    }
}
