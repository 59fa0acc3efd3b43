package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.template.Historical;
import io.lanrara.common.jpa.domain.template.Priority;

import java.io.Serializable;
import java.util.Map;

/**
 * 맞춤 엔티티의 한 행. 필드 값은 이름 별 {@link FieldValue} 로 담긴다.
 */
public interface DataRow extends Historical, Priority, Serializable {

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_DATA_ROW";

    CustomEntity getCustomEntity();

    void setCustomEntity(CustomEntity customEntity);

    Integer getPriority();

    /**
     * 필드 이름 -> 값
     */
    Map<String, FieldValue> getFieldValues();

    void setFieldValues(Map<String, FieldValue> fieldValues);
}
