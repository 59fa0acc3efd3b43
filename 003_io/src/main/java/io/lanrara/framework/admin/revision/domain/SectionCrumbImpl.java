/*
 * JPA entity for table T_REVISION_SECTION_CRUMB. Each row stores a section identifier and a
 * section id and points to one Revision through REVISION_ID, which makes it the owning side of
 * RevisionImpl.sectionCrumbs. It uses the NONSTRICT_READ_WRITE cache strategy, while the other
 * revision entities use READ_WRITE.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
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
@Table(name = "T_REVISION_SECTION_CRUMB")
@Cache(usage = CacheConcurrencyStrategy.NONSTRICT_READ_WRITE, region = Revision.CACHE_REGION)
@Description(
    name = "엔티티 변경 정보 > 엔티티 변경 추가 정보",
    comment = "관리자도구에서 엔티티를 수정할 때 마다 변경된 정보를 저장한다. T_REVISION 으로 시작하는 각 테이블들은 관리자도구를 표시하는 OpenAdmin 의 구성 정보들이다."
)
public class SectionCrumbImpl implements SectionCrumb {

  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "SectionCrumb", columnName = "SC_ID")
  protected Long id;

  /**
   * Matched against :SECTION_IDENTIFIER, together with sectionId, by the named query
   * BC_READ_REVISIONS.
   */
  @Column(name = "SECTION_IDENTIFIER")
  @IndexField
  protected String sectionIdentifier;

  /**
   * Held as a String, so the query compares text. For example, "7" and "07" count as different
   * section ids.
   */
  @Column(name = "SECTION_ID")
  @IndexField
  protected String sectionId;

  /**
   * CascadeType.ALL here means that removing one crumb on its own also removes its Revision. That
   * removal then reaches the revision's other crumbs through the revision's own cascade.
   */
  @ManyToOne(targetEntity = RevisionImpl.class, cascade = { CascadeType.ALL })
  @JoinColumn(name = "REVISION_ID")
  @IndexField
  protected Revision revision;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public String getSectionIdentifier() {
    return sectionIdentifier;
  }

  @Override
  public String getSectionId() {
    return sectionId;
  }

  @Override
  public Revision getRevision() {
    return revision;
  }

  @Override
  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setSectionIdentifier(final String sectionIdentifier) {
    this.sectionIdentifier = sectionIdentifier;
  }

  @Override
  public void setSectionId(final String sectionId) {
    this.sectionId = sectionId;
  }

  /**
   * Must be called with the revision whose list holds this crumb, because adding to that list does
   * not set this field.
   */
  @Override
  public void setRevision(final Revision revision) {
    this.revision = revision;
  }
}
