package io.lanrara.core.order.service.dto;

import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.profile.core.domain.Address;

/**
 * 클레임 요청 (관리자 화면의 폼 값). 새 클레임 요청이면 claimType 과 상품(또는 entire)을,
 * 이미 접수된 클레임을 진행시키는 요청이면 claimNumber 와 claimProcessorType 을 담는다.
 */
public class ClaimRequestDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected String claimNumber;
    protected String claimType;
    protected String orderNumber;
    protected List<ClaimItemRequestDTO> claimItems = new ArrayList<>();
    protected ClaimProcessorType claimProcessorType;
    protected boolean entire;
    protected Long reasonId;
    protected String reason;
    protected Address address;
    protected String referenceNumber;
    protected ResponsibilityType responsibilityType;

    /**
     * 이미 접수된 클레임을 다음 단계로 진행시키는 요청인지 (아니면 새 클레임 요청)
     */
    public boolean isRequestProcess() {
        return StringUtils.isNotBlank(claimNumber) && claimProcessorType != null;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    /**
     * ClaimType 의 type (대소문자 무관: 경로에서 오는 "cancel", "return", "exchange")
     */
    public String getClaimType() {
        return claimType;
    }

    public void setClaimType(String claimType) {
        this.claimType = claimType;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public List<ClaimItemRequestDTO> getClaimItems() {
        return claimItems;
    }

    public void setClaimItems(List<ClaimItemRequestDTO> claimItems) {
        this.claimItems = claimItems;
    }

    public ClaimProcessorType getClaimProcessorType() {
        return claimProcessorType;
    }

    public void setClaimProcessorType(ClaimProcessorType claimProcessorType) {
        this.claimProcessorType = claimProcessorType;
    }

    /**
     * 주문 전체에 대한 요청인지 (상품을 고르지 않는다)
     */
    public boolean isEntire() {
        return entire;
    }

    public void setEntire(boolean entire) {
        this.entire = entire;
    }

    public Long getReasonId() {
        return reasonId;
    }

    public void setReasonId(Long reasonId) {
        this.reasonId = reasonId;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * 회수지 (반품) 또는 교환 배송지 (교환)
     */
    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    /**
     * 송장 번호 (반품 회수 접수 때)
     */
    public String getReferenceNumber() {
        return referenceNumber;
    }

    public void setReferenceNumber(String referenceNumber) {
        this.referenceNumber = referenceNumber;
    }

    public ResponsibilityType getResponsibilityType() {
        return responsibilityType;
    }

    public void setResponsibilityType(ResponsibilityType responsibilityType) {
        this.responsibilityType = responsibilityType;
    }
}
