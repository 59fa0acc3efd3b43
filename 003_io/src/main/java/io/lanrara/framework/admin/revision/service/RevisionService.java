/*
 * Contract for recording and reading revisions of admin-edited entities. A revision is written
 * from a PersistencePackage and looked up by a section identifier plus an entity id. Saved
 * revisions are later laid back onto fetched records and entity forms so that values from before a
 * change can be shown. Section crumbs carry which revision is being viewed, and isRevisionable
 * decides which entity classes take part.
 */
package io.lanrara.framework.admin.revision.service;

import io.lanrara.framework.admin.revision.domain.Revision;
import io.lanrara.framework.admin.revision.domain.dto.RevisionDTO;

import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.web.form.entity.EntityForm;

public interface RevisionService {

	/**
	 * Attribute key under which an EntityForm carries the list of revision Property objects that
	 * setRevisionDynamicFormFields reads.
	 */
	String REVISION_HISTORY_FIELDS = "REVISION_HISTORY_FIELDS";

	Revision findRevisionById(Long id);

	Revision findLatestRevision(String sectionIdentifier, String id);

	Revision create();

	void createRevisionByPersistencePackage(PersistencePackage persistencePackage) throws ClassNotFoundException;

	List<Revision> getRevisions(String sectionIdentifier, String id);

	List<RevisionDTO> getRevisionDTOList(String sectionIdentifier, String id);

	String getTargetRevisionEntityId(SectionCrumb[] sectionCrumbs);

	DynamicResultSet getRevisionPersistencePackage(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage pkg, CriteriaTransferObject cto) throws ServiceException;

	boolean isRevisionable(String securityCeilingEntityFullyQualifiedClassname);

	EntityForm setRevisionDynamicFormFields(EntityForm ef);
}
