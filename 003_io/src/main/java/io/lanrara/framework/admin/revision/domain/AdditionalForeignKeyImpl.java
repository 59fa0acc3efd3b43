/*
 * Stores one additional foreign key setting of the admin screen that changed an entity, as a row
 * of T_REVISION_FOREIGN_KEY. The row holds the current value, data source name, display property,
 * foreign key class, many-to and originating field names, and the restriction type. Each row
 * points through PERSPECTIVE_ID to its PersistencePerspectiveImpl, whose additionalForeignKeys
 * list maps back to the persistencePerspective field. Instances are cached read-write in the
 * Revision cache region, which the other revision entities also use. The accessors are plain,
 * except that the restriction type is accepted as any object and kept as its toString text.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_FOREIGN_KEY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(name = "엔티티 변경 정보 > 추가 외래키",
        comment = "엔티티를 수정한 화면이 쓴 추가 외래키 설정")
public class AdditionalForeignKeyImpl implements AdditionalForeignKey {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RevisionForeignKey", columnName = "FOREIGN_KEY_ID")
    protected Long id;

    /**
     * None of these String columns declares a length, so each one gets the JPA default of 255
     * characters.
     */
    @Column(name = "CURRENT_VALUE")
    protected String currentValue;

    @Column(name = "DATA_SOURCE_NAME")
    protected String dataSourceName;

    @Column(name = "DISPLAY_VALUE_PROPERTY")
    protected String displayValueProperty;

    @Column(name = "FOREIGN_KEY_CLASS")
    protected String foreignKeyClass;

    @Column(name = "MANY_TO_FIELD")
    protected String manyToField;

    @Column(name = "ORIGINATING_FIELD")
    protected String originatingField;

    /**
     * Holds the restriction type only as text written by setForeignKeyRestrictionType, so reading
     * it back gives a String rather than the object that was passed in.
     */
    @Column(name = "RESTRICTION_TYPE")
    protected String foreignKeyRestrictionType;

    /**
     * This field is the owning side of the link. JPA writes PERSPECTIVE_ID from here, not from the
     * perspective's list, so both sides must be set for a key to be saved under its perspective.
     */
    @ManyToOne(targetEntity = PersistencePerspectiveImpl.class)
    @JoinColumn(name = "PERSPECTIVE_ID")
    @IndexField
    protected PersistencePerspective persistencePerspective;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getCurrentValue() {
        return currentValue;
    }

    @Override
    public void setCurrentValue(final String currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    public String getDataSourceName() {
        return dataSourceName;
    }

    @Override
    public void setDataSourceName(final String dataSourceName) {
        this.dataSourceName = dataSourceName;
    }

    @Override
    public String getDisplayValueProperty() {
        return displayValueProperty;
    }

    @Override
    public void setDisplayValueProperty(final String displayValueProperty) {
        this.displayValueProperty = displayValueProperty;
    }

    @Override
    public String getForeignKeyClass() {
        return foreignKeyClass;
    }

    @Override
    public void setForeignKeyClass(final String foreignKeyClass) {
        this.foreignKeyClass = foreignKeyClass;
    }

    @Override
    public String getManyToField() {
        return manyToField;
    }

    @Override
    public void setManyToField(final String manyToField) {
        this.manyToField = manyToField;
    }

    @Override
    public String getOriginatingField() {
        return originatingField;
    }

    @Override
    public void setOriginatingField(final String originatingField) {
        this.originatingField = originatingField;
    }

    @Override
    public String getForeignKeyRestrictionType() {
        return foreignKeyRestrictionType;
    }

    /**
     * Null stays null, and any other value is stored as its toString. For example, an enum
     * constant LOCKED whose enum does not override toString is stored as "LOCKED".
     */
    @Override
    public void setForeignKeyRestrictionType(final Object foreignKeyRestrictionType) {
        this.foreignKeyRestrictionType = foreignKeyRestrictionType == null ? null : foreignKeyRestrictionType.toString();
    }

    @Override
    public PersistencePerspective getPersistencePerspective() {
        return persistencePerspective;
    }

    @Override
    public void setPersistencePerspective(final PersistencePerspective persistencePerspective) {
        this.persistencePerspective = persistencePerspective;
    }
}
