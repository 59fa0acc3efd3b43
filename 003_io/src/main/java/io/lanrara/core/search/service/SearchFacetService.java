package io.lanrara.core.search.service;

import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * 검색 필터(SearchFacet). 맞춤 항목(CustomField)의 검색 필터는 "custom||이름" 속성으로 등록된다.
 */
public interface SearchFacetService {

    /**
     * 대상 종류(상품/SKU)와 속성 이름의 검색 필터. 없으면 null
     */
    SearchFacet findSearchFacet(FieldEntityType entityType, String propertyName);

    SearchFacet save(SearchFacet searchFacet);

    void remove(SearchFacet searchFacet);

    /**
     * 속성의 색인 필드(검색 유형 포함)와 사용중인 검색 필터를 만든다.
     */
    SearchFacet createAndSaveSearchFacet(String propertyName, FieldEntityType entityType, FieldType fieldType, String friendlyName, String abbreviation);
}
