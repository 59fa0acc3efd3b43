/*
 * Checks notification provider records before the admin adds or updates them. A request qualifies
 * when it carries the ADMIN_CRITERIA_NOTIFICATION_PROVIDER criteria, has no section entity field
 * and has the NotificationProvider ceiling class. Both preAdd and preUpdate call addOrUpdate,
 * which looks only at records being saved with active set to "true". Such a record must name a
 * known NotificationProviderType. If that type lists required attributes, a new record is forced
 * back to inactive, and an existing record must already have every required attribute stored with
 * a non-empty value. A failed check adds a validation error and answers HANDLED; any other outcome
 * answers NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.service.NotificationService;
import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class NotificationProviderCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    private static final String RULE_FIELD_NULL_VALUE = "{\"data\":[]";

    @Resource(name = "rcmNotificationService")
    protected NotificationService notificationService;

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    protected boolean canHandle(PersistencePackage persistencePackage) {
        // containsCriteria returns a position, with -1 meaning absent. A non-empty section entity
        // field also rules the request out.
        boolean canHandle = persistencePackage.containsCriteria("ADMIN_CRITERIA_NOTIFICATION_PROVIDER") > -1 &&
            StringUtils.isEmpty(persistencePackage.getSectionEntityField());
        if (!canHandle) {
            return false;
        }
        // The ceiling class name is looked up only after the two cheaper checks pass.
        String ceilingClassName = PlatformSessionFactoryBuilderFactory.getCeilingEntityClassName(persistencePackage.getCeilingEntityFullyQualifiedClassname());
        return ceilingClassName.equals(NotificationProvider.class.getName());
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, persistencePackage, true);
    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        return addOrUpdate(persistenceManager, persistencePackage, false);
    }

    /**
     * isAdd is true from preAdd and false from preUpdate, and it matters only in the
     * required-attributes branch.
     */
    protected PersistenceManagerEventHandlerResponse addOrUpdate(PersistenceManager persistenceManager, PersistencePackage persistencePackage, boolean isAdd) throws ServiceException {
        if (canHandle(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property active = entity.getPMap().get("active");
            // Only the exact string "true" starts validation. An absent or inactive active
            // property lets the save go through unchecked.
            if (active != null && StringUtils.equals(active.getValue(), "true")) {
                Property notificationProviderType = entity.getPMap().get("notificationProviderType");
                if (notificationProviderType == null || StringUtils.isEmpty(notificationProviderType.getValue())) {
                    entity.addValidationError("notificationProviderType", "error.message.field.required");
                    return new PersistenceManagerEventHandlerResponse()
                        .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                }
                // A value that maps to no NotificationProviderType gets the same required-field
                // error as a blank one.
                NotificationProviderType type = EnumTypeUtil.getEnumType(NotificationProviderType.class, notificationProviderType.getValue());
                if (type == null) {
                    entity.addValidationError("notificationProviderType", "error.message.field.required");
                    return new PersistenceManagerEventHandlerResponse()
                        .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                }
                if (ArrayUtils.isNotEmpty(type.getRequiredAttributes())) {
                    // On add, the record is saved with active "false" whenever its type has
                    // required attributes. A later update can then activate it, once its
                    // attributes are stored.
                    if (isAdd) {
                        active.setValue("false");
                        entity.addProperty(active);
                    } else {
                        Property id = entity.getPMap().get("id");
                        // Attributes are read from storage by the record's id, not from the
                        // submitted entity. Long.valueOf throws NumberFormatException on a
                        // non-numeric id.
                        Map<String, String> attrs = notificationService.getNotificationProviderAttributes(Long.valueOf(id.getValue()));
                        for (String required : type.getRequiredAttributes()) {
                            // Example: with required attributes [a, b] and stored values {a: "x",
                            // b: ""}, the check fails on b. The loop returns at the first missing
                            // or empty attribute, so at most one attribute error is reported.
                            if (!attrs.containsKey(required) || StringUtils.isEmpty(attrs.get(required))) {
                                entity.addValidationError(
                                    "notificationProviderAttrs",
                                    BLCMessageUtils.getMessage("NotificationProviderImpl_Attributes") + "에 '" + required + "' " + BLCMessageUtils.getMessage("error.message.value.required")
                                );
                                return new PersistenceManagerEventHandlerResponse()
                                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
                            }
                        }
                    }
                }
            }
        }
        // NOT_HANDLED is returned both for requests this handler ignores and for records that pass
        // every check.
        return new PersistenceManagerEventHandlerResponse()
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public int getOrder() {
        // Returns the largest int as this handler's order value.
        return Integer.MAX_VALUE;
    }

}
