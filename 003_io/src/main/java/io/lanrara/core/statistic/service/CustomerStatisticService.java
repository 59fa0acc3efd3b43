package io.lanrara.core.statistic.service;

import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.service.type.SigninCountType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

/**
 * 고객 통계: 로그인한 고객 수와 가입 수는 고객 접속 기록(CustomerAccessLog)에서, 전체 가입자 수는 고객에서 센다.
 * siteIds 가 비어 있으면 모든 사이트, deviceType 이 없으면 모든 기기.
 */
public interface CustomerStatisticService {

    /**
     * 기간 단위별 로그인한 (서로 다른) 고객 수. 키는 각 기간의 첫날
     */
    List<PairValueDTO> getSigninCount(SigninCountType countType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);

    /**
     * 기간 단위별 가입 수. 키는 각 기간의 첫날
     */
    List<PairValueDTO> getSignupCount(SigninCountType countType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate);

    /**
     * 전체 고객 수
     */
    Integer getTotalSignedUpCount(List<Long> siteIds);

    Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil);

    /**
     * 기간 동안 로그인한 서로 다른 고객 수
     */
    Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil);
}
