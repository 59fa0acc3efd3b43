/*
 * JPA entity for one parent-child link between custom entities; both ends are mandatory
 * many-to-one references to CustomEntityImpl. Rows are created and removed through the child's
 * xref list, which cascades to them and deletes orphans.
 */
package io.lanrara.cms.entity.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_CUSTOM_ENTITY_XREF")
@Description(name = "맞춤 엔티티 상위/하위 관계")
public class CustomEntityXrefImpl implements CustomEntityXref {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "CustomEntityXref", columnName = "XREF_ID")
    protected Long id;

    /**
     * optional=false makes the parent required, so a link cannot be saved with a null parent.
     */
    @ManyToOne(targetEntity = CustomEntityImpl.class, optional = false)
    @JoinColumn(name = "PARENT_CUSTOM_ENTITY_ID")
    @IndexField
    @Description(name = "상위 맞춤 엔티티")
    protected CustomEntity parentCustomEntity;

    /**
     * This is the mapped side of the child's childCustomEntityXrefs collection, so this reference,
     * not that list, decides which entity the row belongs to in the database.
     */
    @ManyToOne(targetEntity = CustomEntityImpl.class, optional = false)
    @JoinColumn(name = "CHILD_CUSTOM_ENTITY_ID")
    @IndexField
    @Description(name = "하위 맞춤 엔티티")
    protected CustomEntity childCustomEntity;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public CustomEntity getParentCustomEntity() {
        return parentCustomEntity;
    }

    @Override
    public void setParentCustomEntity(final CustomEntity parentCustomEntity) {
        this.parentCustomEntity = parentCustomEntity;
    }

    @Override
    public CustomEntity getChildCustomEntity() {
        return childCustomEntity;
    }

    @Override
    public void setChildCustomEntity(final CustomEntity childCustomEntity) {
        this.childCustomEntity = childCustomEntity;
    }
}
