/*
 * JPA entity for one pending search-index change, stored in T_INDEXABLE_STATUS. Besides plain id,
 * target and time columns, it keeps the change type and the causing object's type as strings. Its
 * getters and setters convert between those strings and the EnumType constants through
 * EnumTypeUtil, so callers only see typed values.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "T_INDEXABLE_STATUS")
@Description(name = "색인 대기", comment = "검색 색인에 반영할 상품 변경")
public class IndexableStatusImpl implements IndexableStatus {

    private static final long serialVersionUID = 1L;

    /**
     * The value comes from the IdGenerator named IndexableStatus, column INDEXABLE_STATUS_ID.
     */
    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "IndexableStatus", columnName = "INDEXABLE_STATUS_ID")
    protected Long id;

    /**
     * The only non-nullable column. IndexableStatusServiceImpl will not build a row without it.
     */
    @Column(name = "TARGET_ID", nullable = false)
    @IndexField
    @Description(name = "대상 ID")
    protected Long targetId;

    /**
     * Holds the string form, not the constant. Read and write it only through the typed accessors
     * below.
     */
    @Column(name = "STATUS_TYPE")
    @Description(name = "변경 종류", comment = "IndexableStatusType")
    protected String indexableStatusType;

    @Column(name = "DERIVED_TYPE")
    @Description(name = "변경을 일으킨 대상 종류", comment = "IndexableStatusDerivedType")
    protected String derivedType;

    @Column(name = "DERIVED_ID")
    @Description(name = "변경을 일으킨 대상 ID")
    protected Long derivedId;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 일시")
    protected LocalDateTime createdAt;

    /**
     * IndexableStatusServiceImpl leaves this null when it creates a row.
     */
    @Column(name = "PROCESSED_AT")
    @IndexField
    @Description(name = "색인 일시")
    protected LocalDateTime processedAt;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not part of the IndexableStatus interface, so only code holding the concrete type can assign
     * an id.
     */
    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getTargetId() {
        return targetId;
    }

    @Override
    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    @Override
    public IndexableStatusType getIndexableStatusType() {
        // Turns the stored string back into the matching IndexableStatusType constant.
        return EnumTypeUtil.getEnumType(IndexableStatusType.class, indexableStatusType);
    }

    @Override
    public void setIndexableStatusType(IndexableStatusType indexableStatusType) {
        // Stores the constant's string form. derivedType uses the same conversion.
        this.indexableStatusType = EnumTypeUtil.getType(indexableStatusType);
    }

    @Override
    public IndexableStatusDerivedType getDerivedType() {
        return EnumTypeUtil.getEnumType(IndexableStatusDerivedType.class, derivedType);
    }

    @Override
    public void setDerivedType(IndexableStatusDerivedType derivedType) {
        this.derivedType = EnumTypeUtil.getType(derivedType);
    }

    @Override
    public Long getDerivedId() {
        return derivedId;
    }

    @Override
    public void setDerivedId(Long derivedId) {
        this.derivedId = derivedId;
    }

    @Override
    public LocalDateTime getCreatedAt() {
        return createdAt;
    }

    @Override
    public void setCreatedAt(LocalDateTime createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public LocalDateTime getProcessedAt() {
        return processedAt;
    }

    @Override
    public void setProcessedAt(LocalDateTime processedAt) {
        this.processedAt = processedAt;
    }
}
