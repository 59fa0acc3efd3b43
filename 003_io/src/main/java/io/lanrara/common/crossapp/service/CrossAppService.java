package io.lanrara.common.crossapp.service;

import io.lanrara.common.crossapp.domain.CrossApp;

import java.util.List;

/**
 * 관리자가 고객으로 프런트 사이트에 들어가는 기록
 */
public interface CrossAppService {

    /**
     * 토큰의 기록을 만든다.
     *
     * @param authorities 프런트에서 가질 권한
     * @param additionalParamJson 요청의 나머지 파라메터 (JSON, 없으면 null)
     */
    CrossApp create(Long adminUserId, Long customerId, String forwardUrl, String token, List<String> authorities, String additionalParamJson);
}
