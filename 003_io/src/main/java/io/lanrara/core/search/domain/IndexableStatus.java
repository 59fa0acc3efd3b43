package io.lanrara.core.search.domain;

import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 검색 색인에 반영할 상품 변경 한 건 (색인기가 처리하면 processedAt 이 채워진다)
 */
public interface IndexableStatus extends Serializable {

    Long getId();

    /**
     * 색인 대상 (상품) ID
     */
    Long getTargetId();

    void setTargetId(Long targetId);

    IndexableStatusType getIndexableStatusType();

    void setIndexableStatusType(IndexableStatusType indexableStatusType);

    /**
     * 변경을 일으킨 대상의 종류와 ID (예: 카테고리에서 상품을 뺐으면 CATEGORY, 카테고리 ID)
     */
    IndexableStatusDerivedType getDerivedType();

    void setDerivedType(IndexableStatusDerivedType derivedType);

    Long getDerivedId();

    void setDerivedId(Long derivedId);

    LocalDateTime getCreatedAt();

    void setCreatedAt(LocalDateTime createdAt);

    LocalDateTime getProcessedAt();

    void setProcessedAt(LocalDateTime processedAt);
}
