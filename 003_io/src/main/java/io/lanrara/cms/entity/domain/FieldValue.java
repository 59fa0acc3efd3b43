/*
 * Contract for one named string value inside a custom entity data row.
 */
package io.lanrara.cms.entity.domain;

import java.io.Serializable;

/**
 * 맞춤 엔티티 행의 필드 하나의 값
 */
public interface FieldValue extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    DataRow getDataRow();

    void setDataRow(DataRow dataRow);
}
