/*
 * Records the type of an entity edited in the admin tool, as a row of T_REVISION_ENTITY. The
 * entity's property values are PropertyImpl rows in T_REVISION_PROPERTY that link back through
 * their entity field. Both the entity and its property collection are cached read-write in the
 * Revision cache region.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_ENTITY")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(name = "엔티티 변경 정보 > 엔티티",
        comment = "관리자도구에서 수정한 엔티티의 타입. 프로퍼티 값들은 T_REVISION_PROPERTY 에 기록된다.")
public class EntityImpl implements Entity {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RevisionEntity", columnName = "ENTITY_ID")
    protected Long id;

    /**
     * All the type names share one comma-separated string of at most 1000 characters, and
     * splitting it is left to readers.
     */
    @Column(name = "ENTITY_TYPE", length = 1000)
    @Description(name = "엔티티 타입", comment = "엔티티의 타입(클래스 이름)들, 쉼표로 구분")
    protected String type;

    /**
     * The property rows own the link (mappedBy entity), so each Property must point at this entity
     * to be saved under it. Saving or deleting this entity cascades to its properties, and a
     * property removed from the list is deleted as an orphan. Rows come back sorted by id, and
     * lazy loading fetches the lists of up to 50 entities in one query.
     */
    @OneToMany(mappedBy = "entity", targetEntity = PropertyImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderBy("id")
    @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
    @BatchSize(size = 50)
    protected List<Property> properties = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(final String type) {
        this.type = type;
    }

    @Override
    public List<Property> getProperties() {
        return properties;
    }

    @Override
    public void setProperties(final List<Property> properties) {
        this.properties = properties;
    }
}
