/*
 * Checks dynamic price saves made from the admin and, once they are persisted, pushes the stored
 * record back through the price service. preAdd and preUpdate both run preAddOrUpdate, which
 * rejects an active price whose product and customer rule fields are both empty. postAdd and
 * postUpdate both run addOrUpdate, which reloads the saved price by id, wraps it with
 * DynamicPriceInfoImpl and saves that. Both paths act only when the package carries the
 * ADMIN_CRITERIA_DYNAMIC_PRICE criterion; other admin saves pass through as NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.price.domain.DynamicPrice;
import io.lanrara.core.price.domain.DynamicPriceInfo;
import io.lanrara.core.price.domain.DynamicPriceInfoImpl;
import io.lanrara.core.price.service.DynamicPriceService;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class DynamicPriceCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Prefix of a rule field's JSON when its data array is empty. A value counts as having no
     * rules when it starts with this text, so whatever follows the empty array does not matter.
     */
    private static final String RULE_FIELD_NULL_VALUE = "{\"data\":[]";

    @Resource(name = "rcmDynamicPriceService")
    protected DynamicPriceService dynamicPriceService;

    protected boolean canHandle(PersistencePackage persistencePackage) {
        // containsCriteria returns a position, with -1 meaning the criterion is absent, so any
        // index of zero or more enables this handler.
        return persistencePackage.containsCriteria("ADMIN_CRITERIA_DYNAMIC_PRICE") > -1;
    }

    protected PersistenceManagerEventHandlerResponse preAddOrUpdate(PersistenceManager persistenceManager,
                                                                    PersistencePackage persistencePackage) throws ServiceException {

        if (canHandle(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property active = entity.getPMap().get("active");

            // The check runs only for an active price. StringUtils.equals is null-safe and
            // case-sensitive, so a null value or "TRUE" skips it.
            if (active != null && StringUtils.equals(active.getValue(), "true")) {
                Property productRule = entity.getPMap().get("dynamicPriceProductRuleXrefs---PRODUCTJson");
                Property customerRule = entity.getPMap().get("dynamicPriceRuleXrefs---CUSTOMERJson");

                // The save is rejected only when both rule fields are empty; one product rule or
                // one customer rule is enough. A rule property missing from the map counts as
                // filled, because isRuleFieldNullValue returns false for null.
                if (isRuleFieldNullValue(productRule) && isRuleFieldNullValue(customerRule)) {
                    entity.addGlobalValidationError("platform.message.error.active.dynamic.price.must.has.rule.field.value");
                    // The error is attached to the entity and the response is marked HANDLED;
                    // every other path falls through to NOT_HANDLED below.
                    return new PersistenceManagerEventHandlerResponse()
                            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                }
            }
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    private boolean isRuleFieldNullValue(Property rule) {
        return (
                rule != null &&
                        StringUtils.startsWith(rule.getValue(), RULE_FIELD_NULL_VALUE));
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager,
                                                         PersistencePackage persistencePackage) throws ServiceException {
        return preAddOrUpdate(persistenceManager, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager,
                                                            PersistencePackage persistencePackage) throws ServiceException {
        return preAddOrUpdate(persistenceManager, persistencePackage);
    }

    private PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) {
        if (canHandle(persistencePackage)) {
            Property property = entity.getPMap().get("id");
            // The id comes from the entity produced by the save, so the price is reloaded in its
            // persisted form before it is rebuilt as an info object and saved again through the
            // service.
            DynamicPrice dynamicPrice = dynamicPriceService.findDynamicPriceById(Long.valueOf(property.getValue()));
            DynamicPriceInfo info = new DynamicPriceInfoImpl().build(dynamicPrice);
            dynamicPriceService.save(info);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, entity, persistencePackage);
    }

    @Override
    public int getOrder() {
        // Sits 1000 below Integer.MAX_VALUE, which is the order used by the rule field eviction
        // handler.
        return Integer.MAX_VALUE - 1000;
    }
}
