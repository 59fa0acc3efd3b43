/*
 * Contract for a serializable link record. Each record joins one PersistencePerspective to one
 * PersistencePerspectiveItem and tags the pair with a PersistencePerspectiveItemType value.
 */
package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;

import org.dalnovan.common.presentation.client.PersistencePerspectiveItemType;

public interface PersistencePerspectiveItemXref extends Serializable {

  Long getId();

  void setId(Long id);

  PersistencePerspective getPersistencePerspective();

  void setPersistencePerspective(PersistencePerspective persistencePerspective);

  PersistencePerspectiveItem getPersistencePerspectiveItem();

  void setPersistencePerspectiveItem(PersistencePerspectiveItem persistencePerspectiveItem);

  PersistencePerspectiveItemType getPersistencePerspectiveItemType();

  void setPersistencePerspectiveItemType(PersistencePerspectiveItemType persistencePerspectiveItemType);
}
