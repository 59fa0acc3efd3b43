/*
 * Adds a default sort to admin fetches whose criteria carry no sort direction and no id criterion.
 * The default sort is priority ascending when the package has a section entity field and the
 * entity implements Priority. Otherwise it is created.createdAt descending for AuditCreated
 * entities, and id descending for all others. getOrder returns Integer.MIN_VALUE for ordering
 * against other handlers. The response is HANDLED for every unsorted request, even when no sort
 * was added, and NOT_HANDLED when a sort was already present.
 */
package io.lanrara.openadmin.server.service.persistence;

import io.lanrara.common.jpa.domain.template.AuditCreated;
import io.lanrara.common.jpa.domain.template.Priority;

import java.util.Map;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.extension.DefaultPersistenceEventHandlerExtensionManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DefaultSortPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected DefaultPersistenceEventHandlerExtensionManager extensionManager;

    @Override
    public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        // Filter-only criteria have no sort direction, so they do not count as sorting.
        boolean sorted = isSortedRequest(cto);
        try {
            // Any existing id criterion, even a filter, suppresses the default sort. The criteria
            // map must be non-null at this point.
            if (!sorted && !cto.getCriteriaMap().containsKey("id")) {
                String entityClassName = persistencePackage.getCeilingEntityFullyQualifiedClassname();
                // If the class cannot be loaded, the catch below prints the error and leaves the
                // criteria unchanged.
                Class<?> entityClass = Class.forName(entityClassName);
                // A Priority entity without a section entity field falls through to the
                // AuditCreated and id checks.
                if (persistencePackage.getSectionEntityField() != null && Priority.class.isAssignableFrom(entityClass)) {
                    FilterAndSortCriteria sort = new FilterAndSortCriteria("priority");
                    sort.setSortAscending(true);
                    cto.getCriteriaMap().put("priority", sort);
                } else if (AuditCreated.class.isAssignableFrom(entityClass)) {
                    String createdAt = "created.createdAt";
                    // An existing createdAt criterion, such as a filter, is left untouched rather
                    // than replaced with a sort.
                    if (cto.getCriteriaMap() == null || !cto.getCriteriaMap().containsKey(createdAt)) {
                        FilterAndSortCriteria sort = new FilterAndSortCriteria(createdAt);
                        sort.setSortAscending(false);
                        cto.getCriteriaMap().put(createdAt, sort);
                    }
                } else {
                    FilterAndSortCriteria sort = new FilterAndSortCriteria("id");
                    sort.setSortAscending(false);
                    cto.getCriteriaMap().put("id", sort);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // The status depends only on whether the request was sorted beforehand, not on whether a
        // default sort was actually added.
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(sorted ? PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED : PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
    }

    /**
     * Returns true on the first criterion with a non-null sort direction; a null or empty map
     * yields false.
     */
    private boolean isSortedRequest(CriteriaTransferObject cto) {
        Map<String, FilterAndSortCriteria> criteriaMap = cto.getCriteriaMap();
        if (MapUtils.isNotEmpty(criteriaMap)) {
            for (FilterAndSortCriteria fasc : criteriaMap.values()) {
                if (fasc.getSortDirection() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getOrder() {
        return Integer.MIN_VALUE;
    }
}
