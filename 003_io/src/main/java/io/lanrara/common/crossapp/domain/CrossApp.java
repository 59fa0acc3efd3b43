package io.lanrara.common.crossapp.domain;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 관리자가 고객으로 프런트 사이트에 들어가는 기록 (토큰 하나에 하나)
 */
public interface CrossApp extends Serializable {

    Long getId();

    Long getAdminUserId();

    void setAdminUserId(Long adminUserId);

    Long getCustomerId();

    void setCustomerId(Long customerId);

    String getForwardUrl();

    void setForwardUrl(String forwardUrl);

    String getToken();

    void setToken(String token);

    /**
     * 쉼표로 구분한 권한 (예: ROLE_CSR)
     */
    String getAuthorities();

    void setAuthorities(String authorities);

    /**
     * 요청의 나머지 파라메터 (JSON)
     */
    String getAdditionalParam();

    void setAdditionalParam(String additionalParam);

    LocalDateTime getCreatedAt();
}
