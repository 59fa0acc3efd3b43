/*
 * JPA entity behind PersistencePerspectiveItemXref, stored in table
 * T_REVISION_PERSPECTIVE_ITEM_XREF. Each row points to one perspective and one item through
 * foreign-key columns, and it keeps the item type as an enum name. The two associations cascade
 * differently. The perspective side only cascades refresh, while the item side cascades every
 * operation, so the item follows the lifecycle of the link row. All accessors read and write
 * fields directly.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@javax.persistence.Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_REVISION_PERSPECTIVE_ITEM_XREF")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = Revision.CACHE_REGION)
@Description(
    name = "엔티티 변경 정보 > 엔티티 참조 관계",
    comment = "관리자도구에서 엔티티를 수정할 때 마다 변경된 정보를 저장한다. T_REVISION 으로 시작하는 각 테이블들은 관리자도구를 표시하는 OpenAdmin 의 구성 정보들이다."
)
public class PersistencePerspectiveItemXrefImpl implements PersistencePerspectiveItemXref {

  /**
   * Filled by the project's IdGenerator under the name PersistencePerspectiveItemXref, with
   * XREF_ID as the column name.
   */
  @Id
  @Description(name = "ID", comment = "시퀀스 ID")
  @IdGenerator(value = "PersistencePerspectiveItemXref", columnName = "XREF_ID")
  protected Long id;

  /**
   * Because optional = false, a link needs a perspective before it is flushed. Only REFRESH
   * cascades here, so persisting or removing the link leaves the perspective row as it is. The
   * perspective must already be saved or managed in its own right.
   */
  @ManyToOne(targetEntity = PersistencePerspectiveImpl.class, optional = false, cascade = { CascadeType.REFRESH })
  @JoinColumn(name = "PERSPECTIVE_ID")
  @IndexField
  protected PersistencePerspective persistencePerspective;

  /**
   * CascadeType.ALL means that persisting, merging or removing this link does the same to the item
   * it references. Removing a link therefore deletes its item row too. The column may be null,
   * because optional keeps its default of true.
   */
  @ManyToOne(targetEntity = PersistencePerspectiveItemImpl.class, cascade = { CascadeType.ALL })
  @JoinColumn(name = "PERSPECTIVE_ITEM_ID")
  @IndexField
  protected PersistencePerspectiveItem persistencePerspectiveItem;

  /**
   * Stored as the enum constant's name (EnumType.STRING). Renaming a constant of
   * PersistencePerspectiveItemType stops existing rows from mapping back to it. Reordering the
   * constants has no effect on stored rows.
   */
  @Column(name = "PERSPECTIVE_XREF_TYPE")
  @Enumerated(EnumType.STRING)
  protected PersistencePerspectiveItemType persistencePerspectiveItemType;

  @Override
  public Long getId() {
    return id;
  }

  @Override
  public PersistencePerspective getPersistencePerspective() {
    return persistencePerspective;
  }

  @Override
  public PersistencePerspectiveItem getPersistencePerspectiveItem() {
    return persistencePerspectiveItem;
  }

  @Override
  public PersistencePerspectiveItemType getPersistencePerspectiveItemType() {
    return persistencePerspectiveItemType;
  }

  @Override
  public void setId(final Long id) {
    this.id = id;
  }

  @Override
  public void setPersistencePerspective(final PersistencePerspective persistencePerspective) {
    this.persistencePerspective = persistencePerspective;
  }

  @Override
  public void setPersistencePerspectiveItem(final PersistencePerspectiveItem persistencePerspectiveItem) {
    this.persistencePerspectiveItem = persistencePerspectiveItem;
  }

  @Override
  public void setPersistencePerspectiveItemType(final PersistencePerspectiveItemType persistencePerspectiveItemType) {
    this.persistencePerspectiveItemType = persistencePerspectiveItemType;
  }
}
