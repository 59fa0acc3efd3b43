/*
 * JPA entity for table T_REVISION and the root of each revision. It owns an Entity, an optional
 * PersistencePerspective and its SectionCrumb children, all with CascadeType.ALL, so persisting or
 * deleting a revision does the same to each of them. The named query BC_READ_REVISIONS finds
 * revisions through their crumbs by section identifier and section id, highest id first. The
 * revision rows and their crumb collection share the second-level cache region blRevisionElements.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.BatchSize;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blRevisionElements")
@NamedQueries({
    // The query joins each revision to its crumbs without distinct, so a revision comes back once
    // for every crumb that matches. Both parameters must be bound. Descending id order puts, for
    // example, id 42 ahead of id 41.
    @NamedQuery(
        name = "BC_READ_REVISIONS",
        query = "select rv from " +
                "io.lanrara.framework.admin.revision.domain.Revision rv " +
                "join rv.sectionCrumbs scs " +
                "where scs.sectionIdentifier = :SECTION_IDENTIFIER and " +
                "scs.sectionId = :SECTION_ID " +
                "order by rv.id desc"
    )})
@Description(
    name = "엔티티 변경 정보",
    comment = "관리자도구에서 엔티티를 수정할 때 마다 변경된 정보를 저장한다. T_REVISION 으로 시작하는 각 테이블들은 관리자도구를 표시하는 OpenAdmin 의 구성 정보들이다."
)
public class RevisionImpl implements Revision {

  // Filled by the IdGenerator under the name Revision. Unlike the other revision entities, no
  // column name is given.
  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "Revision")
  protected Long id;

  // CascadeType.ALL means that saving, merging or deleting the revision does the same to its
  // Entity.
  @ManyToOne(targetEntity = EntityImpl.class, cascade = { CascadeType.ALL })
  @JoinColumn(name = "ENTITY_ID")
  @IndexField
  protected Entity entity;

  // The revision may have no perspective. When one is set, it is saved and removed together with
  // the revision.
  @ManyToOne(targetEntity = PersistencePerspectiveImpl.class, optional = true, cascade = { CascadeType.ALL })
  @JoinColumn(name = "PERSISTENCE_PERSPECTIVE_ID")
  @IndexField
  protected PersistencePerspective persistencePerspective;

  // Kept as a plain string. Nothing in this class checks that it names an existing class.
  @Column(name = "CEILING_ENTITY")
  protected String ceilingEntityFullyQualifiedClassname;

  @Column(name = "CUSTOM_CRITERIA")
  protected String customCriteria;

  @Column(name = "SECONDARY_TYPE")
  protected String secondaryType;

  @Column(name = "SECTION_ENTITY")
  protected String sectionEntityField;

  // This is the inverse side: SectionCrumbImpl.revision owns the REVISION_ID column. A crumb added
  // to this list without setRevision on the crumb is saved with that column empty. orphanRemoval
  // deletes any crumb taken out of the list. @BatchSize loads the crumb lists of up to 20
  // revisions in one query when several of them are initialised.
  @OneToMany(mappedBy = "revision", targetEntity = SectionCrumbImpl.class, cascade = { CascadeType.ALL }, orphanRemoval = true)
  @Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = "blRevisionElements")
  @BatchSize(size = 20)
  protected List<SectionCrumb> sectionCrumbs = new ArrayList<SectionCrumb>();

  @Column(name="REQUESTING_ENTITY")
  protected String requestingEntityName;

  @Column(name = "CREATED_BY")
  @Description(name = "수정한 관리자 ID")
  protected Long createdBy;

  @Column(name = "CREATED_AT")
  @Description(name = "생성 시각")
  protected LocalDateTime createdAt;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public Entity getEntity() {
    return entity;
  }

  @Override
  public PersistencePerspective getPersistencePerspective() {
    return persistencePerspective;
  }

  @Override
  public String getCeilingEntityFullyQualifiedClassname() {
    return ceilingEntityFullyQualifiedClassname;
  }

  @Override
  public String getCustomCriteria() {
    return customCriteria;
  }

  @Override
  public String getSecondaryType() {
    return secondaryType;
  }

  @Override
  public String getSectionEntityField() {
    return sectionEntityField;
  }

  // Returns the list itself, not a copy, so changes made by callers go straight into the managed
  // collection.
  @Override
  public List<SectionCrumb> getSectionCrumbs() {
    return sectionCrumbs;
  }

  @Override
  public String getRequestingEntityName() {
    return requestingEntityName;
  }

  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setEntity(final Entity entity) {
    this.entity = entity;
  }

  @Override
  public void setPersistencePerspective(final PersistencePerspective persistencePerspective) {
    this.persistencePerspective = persistencePerspective;
  }

  @Override
  public void setCeilingEntityFullyQualifiedClassname(final String ceilingEntityFullyQualifiedClassname) {
    this.ceilingEntityFullyQualifiedClassname = ceilingEntityFullyQualifiedClassname;
  }

  @Override
  public void setCustomCriteria(final String customCriteria) {
    this.customCriteria = customCriteria;
  }

  @Override
  public void setSecondaryType(final String secondaryType) {
    this.secondaryType = secondaryType;
  }

  @Override
  public void setSectionEntityField(final String sectionEntityField) {
    this.sectionEntityField = sectionEntityField;
  }

  // Replaces the whole list reference. With orphanRemoval, Hibernate expects a loaded collection
  // to be changed in place, and swapping it on a managed revision can raise an error at flush.
  @Override
  public void setSectionCrumbs(final List<SectionCrumb> sectionCrumbs) {
    this.sectionCrumbs = sectionCrumbs;
  }

  @Override
  public void setRequestingEntityName(final String requestingEntityName) {
    this.requestingEntityName = requestingEntityName;
  }
}
