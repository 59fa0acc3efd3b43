package io.lanrara.crm.segment.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 고객 세그먼트: 특전, 리워드, 규칙의 대상이 되는 고객 묶음
 */
public interface CustomerSegment extends Historical, Serializable {

    String getName();

    void setName(String name);

    /**
     * 규칙에서 세그먼트를 가리키는 고유한 코드
     */
    String getCode();

    void setCode(String code);

    CustomerSegmentType getCustomerSegmentType();

    void setCustomerSegmentType(CustomerSegmentType customerSegmentType);

    boolean isActive();

    void setActive(boolean active);

    LocalDateTime getAvailableAt();

    void setAvailableAt(LocalDateTime availableAt);

    LocalDateTime getAvailableUntil();

    void setAvailableUntil(LocalDateTime availableUntil);

    /**
     * 사용 중이고 지금이 사용 기간 안인지 여부
     */
    boolean isAvailable();

    /**
     * 사용 중이지만 사용 기간이 지났는지 여부
     */
    boolean isOutdated();

    List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs();

    void setCustomerSegmentCustomerXrefs(List<CustomerSegmentCustomerXref> customerSegmentCustomerXrefs);
}
