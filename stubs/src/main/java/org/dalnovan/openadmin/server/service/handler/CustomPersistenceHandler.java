/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.handler;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.dao.DynamicEntityDao;
import org.dalnovan.openadmin.server.service.persistence.module.InspectHelper;
import org.dalnovan.openadmin.server.service.persistence.module.RecordHelper;
import org.springframework.core.Ordered;

/**
 * Takes over an operation of the persistence pipeline for the packages it can handle, in place of the generic
 * JPA operation. The pipeline uses the first Spring bean (lowest {@link #getOrder()}) whose canHandleX answers true.
 */
public interface CustomPersistenceHandler extends Ordered {

    Boolean canHandleInspect(PersistencePackage persistencePackage);

    Boolean canHandleFetch(PersistencePackage persistencePackage);

    Boolean canHandleAdd(PersistencePackage persistencePackage);

    Boolean canHandleUpdate(PersistencePackage persistencePackage);

    Boolean canHandleRemove(PersistencePackage persistencePackage);

    DynamicResultSet inspect(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, InspectHelper helper) throws ServiceException;

    DynamicResultSet fetch(PersistencePackage persistencePackage, CriteriaTransferObject cto, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException;

    Entity add(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException;

    Entity update(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException;

    void remove(PersistencePackage persistencePackage, DynamicEntityDao dynamicEntityDao, RecordHelper helper) throws ServiceException;
}
