/*
 * Strips the property named product from the class metadata that an admin inspect builds for the
 * Inquiry entity. postInspect runs on the already built result set. When canHandle matches the
 * Inquiry ceiling class, it rebuilds the property array without product and answers HANDLED with
 * that same result set. Any other entity falls through to the superclass unchanged.
 */
package io.lanrara.crm.admin.inquiry.service.handler;

import io.lanrara.crm.inquiry.domain.Inquiry;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class AdminInquiryCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    public boolean canHandle(PersistencePackage persistencePackage) {
        // Only an exact match on the ceiling class name counts, so an Inquiry subclass used as
        // ceiling is not handled here.
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Inquiry.class.getName())) {
            return true;
        }
        return false;
    }

    /**
     * 문의 화면에서 product 필드를 보이지 않도록 제외
     */
    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            List<Property> properties = new ArrayList<>();
            for (final Property property : resultSet.getClassMetaData().getProperties()) {
                // The name comparison is exact and case-sensitive, and every other property keeps
                // its original order.
                if (property.getName().equals("product")) continue;
                else properties.add(property);
            }
            // The array is replaced on the metadata object in place, so the returned result set is
            // the one passed in, now without product.
            resultSet.getClassMetaData().setProperties(properties.toArray(new Property[0]));
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return super.postInspect(persistenceManager, resultSet, persistencePackage);
    }
}
