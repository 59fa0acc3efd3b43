package io.lanrara.cms.field.service;

import io.lanrara.cms.field.domain.CustomField;

import java.util.List;

public interface CustomFieldService {

    CustomField findCustomFieldById(Long id);

    /**
     * 검색 필터 약어가 같은 맞춤 필드. 없으면 null
     */
    CustomField findCustomFieldByAbbreviation(String abbreviation);

    /**
     * 대상 엔티티의 맞춤 필드들 (순서대로)
     *
     * @param targetEntity 대상 엔티티 클래스 이름 (CustomFieldTargetEntityType 의 type)
     */
    List<CustomField> getCustomFields(String targetEntity);

    /**
     * 대상 엔티티의 맞춤 필드 이름들
     */
    String[] getCustomFieldPropertyNames(String targetEntity);

    /**
     * 대상 엔티티의 맞춤 필드 중 규칙 빌더에 보일 것들
     */
    List<CustomField> getShowRuleBuilderCustomFields(String targetEntity);
}
