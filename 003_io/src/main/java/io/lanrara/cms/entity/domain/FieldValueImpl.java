/*
 * JPA entity holding one field's value for one data row, as text under the field's name. The
 * service's row filters match rows through subqueries on this entity's name, value and row, and
 * DataRowImpl keys its map by the name stored here.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_FIELD_VALUE")
@Description(name = "맞춤 엔티티 필드 값", comment = "맞춤 엔티티 행의 필드 하나의 값")
public class FieldValueImpl implements FieldValue {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "FieldValue", columnName = "FIELD_VALUE_ID")
    protected Long id;

    /**
     * Declared with an IndexField over NAME and DATA_ROW_ID, the two columns the service's
     * subquery matches on.
     */
    @Column(name = "NAME", nullable = false)
    @IndexField(columnNames = {"NAME", "DATA_ROW_ID"})
    @Description(name = "필드 이름")
    protected String name;

    /**
     * Every value is kept as a string whatever the field type; the service parses ids back with
     * NumberUtil when it needs a number.
     */
    @Text
    @Column(name = "FIELD_VALUE")
    @Description(name = "값")
    protected String value;

    /**
     * Mandatory owning side of DataRowImpl.fieldValues.
     */
    @ManyToOne(targetEntity = DataRowImpl.class, optional = false)
    @JoinColumn(name = "DATA_ROW_ID")
    @IndexField
    @Description(name = "맞춤 엔티티 행")
    protected DataRow dataRow;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }

    @Override
    public DataRow getDataRow() {
        return dataRow;
    }

    @Override
    public void setDataRow(final DataRow dataRow) {
        this.dataRow = dataRow;
    }
}
