/*
 * Looks up a search index field type by its id.
 */
package io.lanrara.core.search.service;

import org.dalnovan.core.search.domain.IndexFieldType;

/**
 * 검색 색인 필드
 */
public interface IndexFieldService {

    IndexFieldType findIndexFieldType(Long indexFieldTypeId);
}
