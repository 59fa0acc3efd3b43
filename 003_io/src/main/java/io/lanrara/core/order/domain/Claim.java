package io.lanrara.core.order.domain;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.order.service.type.ClaimType;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import org.dalnovan.profile.core.domain.Address;

/**
 * 주문에 대한 클레임 (취소, 반품, 교환). 반품과 교환은 {@link ClaimReturn} 이다.
 */
public interface Claim extends Serializable, AuditCreated {

    Long getId();

    void setId(Long id);

    /**
     * 클레임 번호 (C + 주문번호 + 순번)
     */
    String getClaimNumber();

    void setClaimNumber(String claimNumber);

    ClaimType getClaimType();

    void setClaimType(ClaimType claimType);

    PlacedOrder getPlacedOrder();

    void setPlacedOrder(PlacedOrder placedOrder);

    List<ClaimItem> getClaimItems();

    void setClaimItems(List<ClaimItem> claimItems);

    ClaimReason getClaimReason();

    void setClaimReason(ClaimReason claimReason);

    /**
     * 고객이 적은 사유
     */
    String getReason();

    void setReason(String reason);

    /**
     * 회수지 주소
     */
    Address getCollectAddress();

    void setCollectAddress(Address collectAddress);

    /**
     * 교환 상품을 받을 주소
     */
    Address getExchangeAddress();

    void setExchangeAddress(Address exchangeAddress);

    /**
     * 환불 (예정) 금액
     */
    BigDecimal getRefundAmount();

    void setRefundAmount(BigDecimal refundAmount);

    /**
     * 반품을 받는 (회수) 거점
     */
    Location getLocation();

    void setLocation(Location location);

    LocalDateTime getApprovedDate();

    void setApprovedDate(LocalDateTime approvedDate);

    LocalDateTime getCompletedDate();

    void setCompletedDate(LocalDateTime completedDate);
}
