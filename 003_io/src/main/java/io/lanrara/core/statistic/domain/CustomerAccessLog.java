/*
 * Persistence contract for a single access event: the customer and site ids, the access kind and
 * device as typed constants, and the time it happened.
 */
package io.lanrara.core.statistic.domain;

import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.type.CustomerAccessType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 고객의 로그인/가입 기록 (쇼핑몰이 남긴다). 접속자와 가입자 통계를 여기서 센다.
 */
public interface CustomerAccessLog extends Serializable {

    Long getId();

    Long getCustomerId();

    void setCustomerId(Long customerId);

    Long getSiteId();

    void setSiteId(Long siteId);

    CustomerAccessType getAccessType();

    void setAccessType(CustomerAccessType accessType);

    DeviceType getDeviceType();

    void setDeviceType(DeviceType deviceType);

    LocalDateTime getAccessedAt();

    void setAccessedAt(LocalDateTime accessedAt);
}
