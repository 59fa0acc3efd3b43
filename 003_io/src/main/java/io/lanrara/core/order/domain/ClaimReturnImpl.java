/*
 * JPA entity for a return claim, stored in T_CLAIM_RETURN and joined to T_CLAIM through the
 * inheritance declared on ClaimImpl. An exchange is the same entity with claimExchange set. It
 * adds the status that OrderManagementServiceImpl.processClaim moves through REQUESTED, APPROVED,
 * IN_COLLECT, IN_INSPECT and then COMPLETED or CANCELLED. It also adds the responsibility used for
 * the return fee, the pickup tracking number, the received time and the optional exchange order.
 */
package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;

@Entity
@Table(name = "T_CLAIM_RETURN")
@Description(name = "반품 클레임", comment = "반품 또는 교환을 위한 반품")
public class ClaimReturnImpl extends ClaimImpl implements ClaimReturn {

    private static final long serialVersionUID = 1L;

    @Column(name = "RETURN_STATUS_TYPE")
    @Description(name = "반품 상태", comment = "ReturnStatusType")
    protected String returnStatusType;

    /**
     * Boxed with default false; isClaimExchange reads a null column as false.
     */
    @Column(name = "IS_CLAIM_EXCHANGE")
    @Description(name = "교환 여부", comment = "교환을 위한 반품인지 여부")
    protected Boolean claimExchange = false;

    /**
     * Decides whether estimate deducts the return fee, which happens only for BUYER. Set when the
     * claim is requested, and it may be overwritten at RETURN_RECEIVE.
     */
    @Column(name = "RESPONSIBILITY_TYPE")
    @Description(name = "귀책", comment = "ResponsibilityType")
    protected String responsibilityType;

    @Column(name = "RETURN_REFERENCE_NUMBER")
    @Description(name = "회수 송장 번호")
    protected String returnReferenceNumber;

    @Column(name = "RECEIVED_DATE")
    @Description(name = "입고 일시")
    protected LocalDateTime receivedDate;

    /**
     * Owning side of the one-to-one through EXCHANGE_ORDER_ID, which ExchangeOrderImpl.claimReturn
     * maps back by. processClaim changes this order's status on submit or cancel.
     */
    @OneToOne(targetEntity = ExchangeOrderImpl.class)
    @JoinColumn(name = "EXCHANGE_ORDER_ID")
    @Description(name = "교환 주문")
    protected ExchangeOrder exchangeOrder;

    @Override
    public ReturnStatusType getReturnStatusType() {
        // Getting CANCELLED here is what makes getClaimedQuantity leave this claim's items out.
        return EnumTypeUtil.getEnumType(ReturnStatusType.class, returnStatusType);
    }

    @Override
    public void setReturnStatusType(ReturnStatusType returnStatusType) {
        this.returnStatusType = EnumTypeUtil.getType(returnStatusType);
    }

    @Override
    public boolean isClaimExchange() {
        return Boolean.TRUE.equals(claimExchange);
    }

    @Override
    public void setClaimExchange(boolean claimExchange) {
        this.claimExchange = claimExchange;
    }

    @Override
    public ResponsibilityType getResponsibilityType() {
        return EnumTypeUtil.getEnumType(ResponsibilityType.class, responsibilityType);
    }

    @Override
    public void setResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = EnumTypeUtil.getType(responsibilityType);
    }

    @Override
    public String getReturnReferenceNumber() {
        return returnReferenceNumber;
    }

    @Override
    public void setReturnReferenceNumber(String returnReferenceNumber) {
        this.returnReferenceNumber = returnReferenceNumber;
    }

    @Override
    public LocalDateTime getReceivedDate() {
        return receivedDate;
    }

    @Override
    public void setReceivedDate(LocalDateTime receivedDate) {
        this.receivedDate = receivedDate;
    }

    @Override
    public ExchangeOrder getExchangeOrder() {
        return exchangeOrder;
    }

    @Override
    public void setExchangeOrder(ExchangeOrder exchangeOrder) {
        this.exchangeOrder = exchangeOrder;
    }
}
