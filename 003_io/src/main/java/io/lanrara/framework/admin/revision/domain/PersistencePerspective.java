/*
 * Describes the persistence perspective settings of a screen recorded in a revision. These cover
 * its additional foreign keys, comma-separated lists of extra non-persistent properties, excluded
 * fields and included fields, the to-one populate setting kept as text, and its OperationTypes.
 */
package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 변경 이력에 기록된 화면의 영속성 관점(PersistencePerspective) 설정
 */
public interface PersistencePerspective extends Serializable {

    Long getId();

    List<AdditionalForeignKey> getAdditionalForeignKeys();

    void setAdditionalForeignKeys(List<AdditionalForeignKey> additionalForeignKeys);

    /**
     * 쉼표로 구분된 이름들
     */
    String getAdditionalNonPersistentProperties();

    void setAdditionalNonPersistentProperties(String additionalNonPersistentProperties);

    String getExcludeFields();

    void setExcludeFields(String excludeFields);

    String getIncludeFields();

    void setIncludeFields(String includeFields);

    /**
     * Returns the text written by setPopulateToOneFields, not the object that was passed to it.
     */
    String getPopulateToOneFields();

    /**
     * 화면의 to-one 필드 채움 설정을 그 이름(toString)으로 기록한다.
     */
    void setPopulateToOneFields(Object populateToOneFields);

    OperationTypes getOperationTypes();

    void setOperationTypes(OperationTypes operationTypes);
}
