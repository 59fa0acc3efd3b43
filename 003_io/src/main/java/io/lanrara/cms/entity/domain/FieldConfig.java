/*
 * Contract for one field definition of a custom entity, extending the platform's FieldDefinition:
 * its identity and owner, display name, field type, order, required flag, referenced entity class
 * for foreign key fields, choice list and text hints.
 */
package io.lanrara.cms.entity.domain;

import java.io.Serializable;

import org.dalnovan.cms.field.domain.FieldDefinition;
import org.dalnovan.common.enumeration.domain.DataDrivenEnumeration;
import org.dalnovan.common.presentation.client.SupportedFieldType;

/**
 * 맞춤 엔티티의 필드 하나의 정의
 */
public interface FieldConfig extends FieldDefinition, Serializable {

    Long getId();

    CustomEntity getCustomEntity();

    void setCustomEntity(CustomEntity customEntity);

    String getName();

    void setName(String name);

    String getFriendlyName();

    void setFriendlyName(String friendlyName);

    SupportedFieldType getFieldType();

    void setFieldType(SupportedFieldType fieldType);

    /**
     * The implementation reports a missing order as 0.
     */
    Integer getFieldOrder();

    void setFieldOrder(Integer fieldOrder);

    Boolean getRequiredFlag();

    void setRequiredFlag(Boolean requiredFlag);

    /**
     * ADDITIONAL_FOREIGN_KEY 필드가 가리키는 엔티티 클래스
     */
    String getAdditionalForeignKeyClass();

    /**
     * The service treats a non-blank class name here as a reference and shows the referenced
     * entity's name instead of the raw id.
     */
    void setAdditionalForeignKeyClass(String additionalForeignKeyClass);

    /**
     * 선택 필드의 선택지
     */
    DataDrivenEnumeration getDataDrivenEnumeration();

    void setDataDrivenEnumeration(DataDrivenEnumeration dataDrivenEnumeration);

    boolean isLargeEntry();

    void setLargeEntry(boolean largeEntry);

    String getHint();

    void setHint(String hint);

    String getHelpText();

    void setHelpText(String helpText);

    String getTooltip();

    void setTooltip(String tooltip);
}
