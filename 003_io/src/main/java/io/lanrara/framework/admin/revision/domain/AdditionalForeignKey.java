package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;

/**
 * 변경 이력에 기록된 화면의 추가 외래키 (관리자 화면의 ForeignKey 설정)
 */
public interface AdditionalForeignKey extends Serializable {

    Long getId();

    String getCurrentValue();

    void setCurrentValue(String currentValue);

    String getDataSourceName();

    void setDataSourceName(String dataSourceName);

    String getDisplayValueProperty();

    void setDisplayValueProperty(String displayValueProperty);

    String getForeignKeyClass();

    void setForeignKeyClass(String foreignKeyClass);

    String getManyToField();

    void setManyToField(String manyToField);

    String getOriginatingField();

    void setOriginatingField(String originatingField);

    /**
     * 외래키 제한 방식의 이름
     */
    String getForeignKeyRestrictionType();

    /**
     * 화면의 외래키 제한 방식을 그 이름(toString)으로 기록한다.
     */
    void setForeignKeyRestrictionType(Object foreignKeyRestrictionType);

    PersistencePerspective getPersistencePerspective();

    void setPersistencePerspective(PersistencePerspective persistencePerspective);
}
