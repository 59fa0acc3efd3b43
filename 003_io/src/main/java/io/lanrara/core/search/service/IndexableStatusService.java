package io.lanrara.core.search.service;

import io.lanrara.core.search.domain.IndexableStatus;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

/**
 * 검색 색인에 반영할 상품 변경의 대기열
 */
public interface IndexableStatusService {

    /**
     * 대상(상품)의 변경을 대기열에 넣는다.
     */
    IndexableStatus createIndexableStatus(Long targetId, IndexableStatusType statusType, IndexableStatusDerivedType derivedType, Long derivedId);
}
