/*
 * Supplies the dropdown choices for a webhook's endpoint type in the admin form. On
 * ApplicationReadyEvent the child endpoint types are sorted by their order property and cached in
 * a static list as (type, translated type) pairs. For Webhook packages carrying
 * ADMIN_CRITERIA_WEBHOOK, postInspect copies those pairs into the enumeration values of the
 * webhookEndpointType property's metadata. postFetch passes results through unchanged.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.webhook.event.type.WebhookEndpointType;
import io.lanrara.event.webhook.domain.Webhook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.Tuple;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Component;

@Component
public class WebhookEndpointTypeCustomPersistenceHandler extends PersistenceManagerEventHandlerAdapter implements ApplicationListener<ApplicationReadyEvent> {
    /**
     * Static, so every instance shares it; only onApplicationEvent fills it, so an inspect that
     * runs before the application is ready sees it empty and gets a zero-row enumeration.
     */
    protected final static List<Tuple<String, String>> endpointTypes = new ArrayList<>();

    protected boolean canHandle(PersistencePackage persistencePackage) {
        if (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Webhook.class.getName())
                && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_WEBHOOK")
        ) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            List<Property> properties = new ArrayList<>();

            for (Property property : resultSet.getClassMetaData().getProperties()) {
                // Only this property's metadata is altered; every property, changed or not, is
                // re-added in its original order. The cast requires its metadata to be
                // BasicFieldMetadata, otherwise it throws ClassCastException.
                if (property.getName().equals("webhookEndpointType")) {
                    BasicFieldMetadata metadata = (BasicFieldMetadata) property.getMetadata();
                    // Each row is [type, translated label]; e.g. two cached pairs give a 2-by-2
                    // array in the list's sorted order.
                    String[][] enumerationValues = new String[endpointTypes.size()][2];
                    int j = 0;
                    for (Tuple<String, String> t : endpointTypes) {
                        enumerationValues[j][0] = t.getFirst();
                        enumerationValues[j][1] = t.getSecond();
                        j++;
                    }
                    metadata.setEnumerationValues(enumerationValues);
                }
                properties.add(property);
            }
            // Writes the rebuilt array back into the class metadata of the same result set, which
            // is then returned in the response.
            resultSet.getClassMetaData().setProperties(properties.toArray(new Property[0]));
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
        // Returns the fetched rows unchanged, with status NOT_HANDLED.
        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public void onApplicationEvent(ApplicationReadyEvent applicationReadyEvent) {
        // CHILD_TYPES is sorted in place, so the shared list itself is reordered.
        List<EnumType<? extends WebhookEndpointType>> types = WebhookEndpointType.CHILD_TYPES;
        // Sorts ascending by each type's order bean property in its natural ordering; types with
        // order 2 and order 1 are cached with the order-1 type first.
        BeanComparator fieldCompare = new BeanComparator("order");
        Collections.sort(types, fieldCompare);
        for (EnumType type : types) {
            endpointTypes.add(new Tuple(type.getType(), type.getTranslatedType()));
        }
    }


}
