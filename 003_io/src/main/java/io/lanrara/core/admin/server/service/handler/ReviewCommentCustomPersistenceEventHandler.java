/*
 * After an admin fetch that carries the ADMIN_CRITERIA_REVIEW_COMMENT custom criterion, rewrites
 * the customer column of each returned comment whose creator user type is the admin code,
 * replacing it with the admin type's description. Records are changed in place. The same result
 * set is returned, tagged HANDLED for matching packages and NOT_HANDLED otherwise.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.domain.type.AuditUserType;
import io.lanrara.core.review.service.ReviewService;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class ReviewCommentCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected ReviewService reviewService;


    /**
     * Only the custom criteria marker decides; the entity type is not checked, and a null criteria
     * array gives false.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_REVIEW_COMMENT");
    }


    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto)
            throws ServiceException {
        if( canHandleWith(persistencePackage) ) {
            // A total record count of zero skips the loop entirely but still reports HANDLED.
            if( resultSet.getTotalRecords() > 0 ) {
                for (Entity entity : resultSet.getRecords()) {
                    Property pUserType = entity.findProperty("created.createdByUserType");
                    // Records without the created-by user type property are left alone. For
                    // example, a comment created with the admin type code shows the admin
                    // description in its customer column, while customer-created comments keep
                    // their original value.
                    if( pUserType != null && pUserType.getValue().equals(AuditUserType.ADMIN.getType()) ) {
                        Property pCustomer = entity.findProperty("customer");
                        // Without a customer property there is nothing to overwrite, so the record
                        // is skipped.
                        if(pCustomer != null) {
                            pCustomer.setValue(AuditUserType.ADMIN.getDescription());
                        }
                    }
                }
            }
            return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse().withDynamicResultSet(resultSet).withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }


}
