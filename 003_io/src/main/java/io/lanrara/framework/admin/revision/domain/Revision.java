/*
 * Contract for a revision record. It links an edited Entity, an optional PersistencePerspective
 * and a list of SectionCrumbs, and it holds string settings: the ceiling entity class name, custom
 * criteria, secondary type, section entity field and requesting entity name. It extends
 * EssentialEntity and publishes the cache region names used by the revision entities.
 */
package io.lanrara.framework.admin.revision.domain;

import io.lanrara.common.jpa.domain.template.EssentialEntity;

import java.util.List;

public interface Revision extends EssentialEntity {
  String CACHE_REGION = "blRevisionElements";
  String QUERY_CACHE_REGION = "blRevisionQueryElements";

  Entity getEntity();

  void setEntity(Entity entity);

  PersistencePerspective getPersistencePerspective();

  void setPersistencePerspective(PersistencePerspective persistencePerspective);

  String getCeilingEntityFullyQualifiedClassname();

  void setCeilingEntityFullyQualifiedClassname(String ceilingEntityFullyQualifiedClassname);

  String getCustomCriteria();

  void setCustomCriteria(String customCriteria);

  String getSecondaryType();

  void setSecondaryType(String secondaryType);

  String getSectionEntityField();

  void setSectionEntityField(String sectionEntityField);

  List<SectionCrumb> getSectionCrumbs();

  void setSectionCrumbs(List<SectionCrumb> sectionCrumbs);

  String getRequestingEntityName();

  void setRequestingEntityName(String requestingEntityName);
}
