package io.lanrara.cms.entity.domain;

import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;
import io.lanrara.common.jpa.domain.template.Historical;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 관리자가 필드를 정의해 만드는 맞춤 엔티티. 데이터는 {@link DataRow} 에 필드 별 {@link FieldValue} 로 저장된다.
 */
public interface CustomEntity extends Historical, Serializable {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_CUSTOM_ENTITY";

    String getName();

    void setName(String name);

    /**
     * 메뉴 URL (/section-custom-entity/{alias}) 에 쓰는 고유한 별칭
     */
    String getAlias();

    void setAlias(String alias);

    boolean isActive();

    void setActive(boolean active);

    String getAdminModuleKey();

    void setAdminModuleKey(String adminModuleKey);

    String getAdminSectionName();

    void setAdminSectionName(String adminSectionName);

    Integer getAdminSectionOrder();

    void setAdminSectionOrder(Integer adminSectionOrder);

    CustomEntityTargetEntityType getCustomEntityTargetEntityType();

    void setCustomEntityTargetEntityType(CustomEntityTargetEntityType customEntityTargetEntityType);

    /**
     * 목록에 보일 필드들, 쉼표로 구분. 맞춤 필드는 "custom|" 으로 시작한다.
     */
    String getListFields();

    void setListFields(String listFields);

    /**
     * 목록에 보일 맞춤 필드의 이름들 ("custom|" 을 뗀 이름)
     */
    List<String> getHeaderFieldList();

    /**
     * 입력 화면에 보일 필드들, 쉼표로 구분
     */
    String getFormFields();

    void setFormFields(String formFields);

    /**
     * 행의 순서(priority)를 쓰는지 여부
     */
    boolean isUseSortPriority();

    void setUseSortPriority(boolean useSortPriority);

    List<FieldConfig> getFieldConfigs();

    void setFieldConfigs(List<FieldConfig> fieldConfigs);

    /**
     * 이름 -> 필드 설정
     */
    Map<String, FieldConfig> getFieldConfigMap();

    /**
     * 이 엔티티를 자식으로 하는 관계들 (상위 맞춤 엔티티를 가리킨다)
     */
    List<CustomEntityXref> getChildCustomEntityXrefs();

    void setChildCustomEntityXrefs(List<CustomEntityXref> childCustomEntityXrefs);

    /**
     * 상위 맞춤 엔티티를 바꾼다. null 이면 상위 엔티티와의 관계를 없앤다.
     */
    void setParentCustomEntity(CustomEntity parentCustomEntity);
}
