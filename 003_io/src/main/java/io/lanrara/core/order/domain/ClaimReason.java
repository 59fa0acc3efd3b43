package io.lanrara.core.order.domain;

import io.lanrara.core.order.service.type.ClaimType;
import io.lanrara.core.order.service.type.ResponsibilityType;

import java.io.Serializable;

/**
 * 고객이 고를 수 있는 클레임 사유 (예: 단순 변심 - 구매자 귀책)
 */
public interface ClaimReason extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * 이 사유를 쓸 수 있는 클레임 유형
     */
    ClaimType getClaimType();

    void setClaimType(ClaimType claimType);

    /**
     * 이 사유의 기본 귀책
     */
    ResponsibilityType getResponsibilityType();

    void setResponsibilityType(ResponsibilityType responsibilityType);

    boolean isActive();

    void setActive(boolean active);
}
