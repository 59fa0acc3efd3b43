/*
 * Contract for a serializable crumb that tags one Revision with a section identifier and a section
 * id, both kept as strings.
 */
package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;

public interface SectionCrumb extends Serializable {

  Long getId();

  void setId(Long id);

  String getSectionIdentifier();

  void setSectionIdentifier(String sectionIdentifier);

  String getSectionId();

  void setSectionId(String sectionId);

  Revision getRevision();

  void setRevision(Revision revision);
}
