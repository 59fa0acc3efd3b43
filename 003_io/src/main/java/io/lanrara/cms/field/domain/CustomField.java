package io.lanrara.cms.field.domain;

import io.lanrara.cms.field.domain.type.CustomFieldType;
import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;

import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * 관리자가 상품, 고객 등의 엔티티에 덧붙이는 맞춤 필드. 값은 대상 엔티티의 속성 map 에 필드 이름을 키로 담긴다.
 */
public interface CustomField extends Historical, Serializable {

    String getName();

    void setName(String name);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    /**
     * 대상 엔티티 (CustomFieldTargetEntityType 의 type: 엔티티 클래스 이름)
     */
    String getTargetEntity();

    void setTargetEntity(String targetEntity);

    /**
     * 필드 유형 (SupportedFieldType 의 이름)
     */
    String getFieldType();

    void setFieldType(String fieldType);

    SupportedFieldType getSupportedFieldType();

    CustomFieldType getCustomFieldType();

    String getBroadleafEnumeration();

    String getColumnWidth();

    String getGroup();

    Integer getGroupOrder();

    String getTab();

    Integer getTabOrder();

    String getHelpText();

    String getHint();

    String getTooltip();

    boolean isLargeEntry();

    Integer getOrder();

    Integer getGridOrder();

    /**
     * 목록(그리드)에 보이는지 여부
     */
    boolean isGridVisible();

    String getDefaultValue();

    Integer getMaxLength();

    DataDrivenEnumeration getDataDrivenEnumeration();

    String getAdditionalForeignKeyClass();

    String getValidationRegEx();

    String getValidationErrorMessageKey();

    boolean isRequiredFlag();

    boolean isHidden();

    /**
     * 검색 필터로 쓰는지 여부
     */
    boolean isSearchFacet();

    /**
     * 검색 필터로 쓸 때의 고유한 약어
     */
    String getAbbreviation();

    /**
     * 규칙 빌더에 보이는지 여부
     */
    boolean isShowRuleBuilder();

    /**
     * 규칙 빌더에 보일 이름
     *
     * @param entityName 규칙 빌더의 엔티티 이름
     */
    String getLabel(String entityName);

    /**
     * 규칙 빌더의 필드 이름: 속성 map getter 호출 + 구분자 + 필드 이름 (예: getProductAttributes()---color)
     */
    String getRuleFieldName(String attributeGetter, String separator);
}
