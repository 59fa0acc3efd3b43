/*
 * Persists the five operation types of a revision's screen as one row of
 * T_REVISION_OPERATION_TYPES, cached read-write in the Revision region. PersistencePerspectiveImpl
 * refers to a row through OPERATION_TYPES_ID and cascades every operation to it, so persisting,
 * merging or removing a perspective does the same to its row. Any of the five columns may be null.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.client.OperationType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_OPERATION_TYPES")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(name = "엔티티 변경 정보 > 작업 별 처리 모듈",
        comment = "엔티티를 수정한 화면이 추가/조회/검사/삭제/수정에 쓴 처리 모듈")
public class OperationTypesImpl implements OperationTypes {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RevisionOperationTypes", columnName = "OPERATION_TYPES_ID")
    protected Long id;

    /**
     * Stored by constant name, and the same holds for all five columns. Reordering the constants
     * of OperationType does not affect stored rows, but renaming a constant makes rows that hold
     * the old name fail to load.
     */
    @Column(name = "ADD_TYPE")
    @Enumerated(EnumType.STRING)
    protected OperationType addType;

    @Column(name = "FETCH_TYPE")
    @Enumerated(EnumType.STRING)
    protected OperationType fetchType;

    @Column(name = "INSPECT_TYPE")
    @Enumerated(EnumType.STRING)
    protected OperationType inspectType;

    @Column(name = "REMOVE_TYPE")
    @Enumerated(EnumType.STRING)
    protected OperationType removeType;

    @Column(name = "UPDATE_TYPE")
    @Enumerated(EnumType.STRING)
    protected OperationType updateType;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public OperationType getAddType() {
        return addType;
    }

    @Override
    public void setAddType(final OperationType addType) {
        this.addType = addType;
    }

    @Override
    public OperationType getFetchType() {
        return fetchType;
    }

    @Override
    public void setFetchType(final OperationType fetchType) {
        this.fetchType = fetchType;
    }

    @Override
    public OperationType getInspectType() {
        return inspectType;
    }

    @Override
    public void setInspectType(final OperationType inspectType) {
        this.inspectType = inspectType;
    }

    @Override
    public OperationType getRemoveType() {
        return removeType;
    }

    @Override
    public void setRemoveType(final OperationType removeType) {
        this.removeType = removeType;
    }

    @Override
    public OperationType getUpdateType() {
        return updateType;
    }

    @Override
    public void setUpdateType(final OperationType updateType) {
        this.updateType = updateType;
    }
}
