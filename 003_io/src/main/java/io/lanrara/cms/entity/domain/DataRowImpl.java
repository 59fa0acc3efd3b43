/*
 * JPA entity for one row of data in a custom entity: it points at its custom entity, carries a
 * sort priority, and owns its field values as a map keyed by field name. Values cascade with the
 * row and are deleted when dropped from the map, so the map is the way to add, change or remove a
 * row's data.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_DATA_ROW")
@Description(name = "맞춤 엔티티 행", comment = "맞춤 엔티티의 한 행. 필드 값은 T_CUSTOM_ENTITY_FIELD_VALUE 에 저장된다.")
public class DataRowImpl implements DataRow {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "DataRow", columnName = "DATA_ROW_ID")
    protected Long id;

    /**
     * Mandatory; the service's row id query filters on this reference's id.
     */
    @ManyToOne(targetEntity = CustomEntityImpl.class, optional = false)
    @JoinColumn(name = "CUSTOM_ENTITY_ID")
    @IndexField
    @Description(name = "맞춤 엔티티")
    protected CustomEntity customEntity;

    /**
     * The service's row id query lists rows by priority, then by id.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서", comment = "작을수록 앞")
    protected Integer priority;

    /**
     * Map keys are read from each value's name property, so an entry must be stored under the same
     * name its FieldValue holds, and each value's dataRow must point back at this row because that
     * side owns the relation.
     */
    @OneToMany(mappedBy = "dataRow", targetEntity = FieldValueImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    @BatchSize(size = 50)
    protected Map<String, FieldValue> fieldValues = new HashMap<>();

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public CustomEntity getCustomEntity() {
        return customEntity;
    }

    @Override
    public void setCustomEntity(final CustomEntity customEntity) {
        this.customEntity = customEntity;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
    }

    @Override
    public Map<String, FieldValue> getFieldValues() {
        return fieldValues;
    }

    @Override
    public void setFieldValues(final Map<String, FieldValue> fieldValues) {
        this.fieldValues = fieldValues;
    }
}
