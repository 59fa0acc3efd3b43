/*
 * Persists a screen's perspective settings for a revision as one row of T_REVISION_PERSPECTIVE,
 * cached read-write in the Revision region. It owns a list of AdditionalForeignKeyImpl rows, which
 * link back through their persistencePerspective field, and it refers to one OperationTypesImpl
 * row through OPERATION_TYPES_ID. Cascades on both links carry saves and deletes down to those
 * rows. The three field lists sit in columns marked Text, while the populate setting is kept as
 * the toString of what was set.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_PERSPECTIVE")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(name = "엔티티 변경 정보 > 영속성 관점",
        comment = "엔티티를 수정한 화면의 PersistencePerspective 설정 (외래키, 포함/제외 필드, 작업 별 처리 모듈)")
public class PersistencePerspectiveImpl implements PersistencePerspective {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "RevisionPerspective", columnName = "PERSPECTIVE_ID")
    protected Long id;

    /**
     * mappedBy makes each key's persistencePerspective field the owner of the link. A key must
     * have that field set to this perspective, not merely appear in this list, for PERSPECTIVE_ID
     * to be written. A key removed from the list is deleted as an orphan, and lazy loading fetches
     * the key lists of up to 20 perspectives per query.
     */
    @OneToMany(mappedBy = "persistencePerspective", targetEntity = AdditionalForeignKeyImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @BatchSize(size = 20)
    protected List<AdditionalForeignKey> additionalForeignKeys = new ArrayList<>();

    @Text
    @Column(name = "NON_PERSISTENT_PROPERTIES")
    protected String additionalNonPersistentProperties;

    @Text
    @Column(name = "EXCLUDE_FIELDS")
    protected String excludeFields;

    @Text
    @Column(name = "INCLUDE_FIELDS")
    protected String includeFields;

    /**
     * A plain String column of the default length, unlike the three Text fields above. It holds
     * the toString of whatever setPopulateToOneFields received.
     */
    @Column(name = "POPULATE_TO_ONE_FIELDS")
    protected String populateToOneFields;

    /**
     * This ManyToOne cascades every operation, including remove. If two perspectives share one
     * OperationTypesImpl row, deleting either perspective deletes the row the other still points
     * to.
     */
    @ManyToOne(targetEntity = OperationTypesImpl.class, cascade = CascadeType.ALL)
    @JoinColumn(name = "OPERATION_TYPES_ID")
    protected OperationTypes operationTypes;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public List<AdditionalForeignKey> getAdditionalForeignKeys() {
        return additionalForeignKeys;
    }

    @Override
    public void setAdditionalForeignKeys(final List<AdditionalForeignKey> additionalForeignKeys) {
        this.additionalForeignKeys = additionalForeignKeys;
    }

    @Override
    public String getAdditionalNonPersistentProperties() {
        return additionalNonPersistentProperties;
    }

    @Override
    public void setAdditionalNonPersistentProperties(final String additionalNonPersistentProperties) {
        this.additionalNonPersistentProperties = additionalNonPersistentProperties;
    }

    @Override
    public String getExcludeFields() {
        return excludeFields;
    }

    @Override
    public void setExcludeFields(final String excludeFields) {
        this.excludeFields = excludeFields;
    }

    @Override
    public String getIncludeFields() {
        return includeFields;
    }

    @Override
    public void setIncludeFields(final String includeFields) {
        this.includeFields = includeFields;
    }

    @Override
    public String getPopulateToOneFields() {
        return populateToOneFields;
    }

    /**
     * A null argument stores null, and any other object is stored as its toString. For example, an
     * enum constant FOO is kept as "FOO" unless its enum overrides toString.
     */
    @Override
    public void setPopulateToOneFields(final Object populateToOneFields) {
        this.populateToOneFields = populateToOneFields == null ? null : populateToOneFields.toString();
    }

    @Override
    public OperationTypes getOperationTypes() {
        return operationTypes;
    }

    @Override
    public void setOperationTypes(final OperationTypes operationTypes) {
        this.operationTypes = operationTypes;
    }
}
