/*
 * Validates admin add and update requests for notification templates before they are persisted,
 * acting only when the package's ceiling entity is NotificationTemplate and otherwise passing the
 * call to the adapter. Both preAdd and preUpdate run one shared check. CUSTOM templates must carry
 * a name, alias and templatePath typed by the admin. Any other template type is resolved to a
 * NotificationTemplateType and combined with a notification type, taken directly or from the
 * chosen provider, to fill those three fields. preAdd also requires the
 * dedicateNotificationProvider flag and, depending on it, a provider or a notification type.
 * Problems are recorded as validation errors on the entity rather than thrown.
 */
package io.lanrara.common.admin.notification.service.handler;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.service.NotificationService;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.BooleanUtil;
import io.lanrara.common.util.EnumTypeUtil;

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

/**
 * 관리자용 Notification Template 관련 EntityPersistence 핸들러
 */
@Component
public class NotificationTemplateCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    /**
     * Used to look up existing templates by alias and providers by id during validation.
     */
    @Resource(name = "rcmNotificationService")
    protected NotificationService notificationService;

    /**
     * Matches the exact class name string, so a package whose ceiling entity names a different
     * class, subclasses included, falls through to the adapter.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(NotificationTemplate.class.getName());
    }

    @Override
    public PersistenceManagerEventHandlerResponse preAdd(PersistenceManager persistenceManager,
                                                         PersistencePackage persistencePackage) throws ServiceException {

        if (canHandle(persistencePackage)) {
            // The shared checks run first, so their errors and derived field values are already on
            // the entity before the add-only checks below.
            validatePreAddOrUpdate(persistencePackage);
            Entity entity = persistencePackage.getEntity();
            Property dedicateNotificationProvider = entity.findProperty("dedicateNotificationProvider");
            if (dedicateNotificationProvider == null) {
                entity.addValidationError("dedicateNotificationProvider", "requiredValidationFailure");
            } else {
                // The flag chooses the required field: true requires notificationProvider, false
                // requires notificationType, and an unreadable value falls back to false.
                boolean dedicated = BooleanUtil.getBooleanValue(dedicateNotificationProvider.getValue(), false);
                String validateType = dedicated ? "notificationProvider" : "notificationType";
                Property property = entity.findProperty(validateType);
                if (property == null || StringUtils.isEmpty(property.getValue())) {
                    entity.addValidationError(validateType, "requiredValidationFailure");
                }
            }
            // HANDLED is returned even when validation errors were added; the errors travel on the
            // entity, not in the response status.
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return super.preAdd(persistenceManager, persistencePackage);
        }

    }

    @Override
    public PersistenceManagerEventHandlerResponse preUpdate(PersistenceManager persistenceManager,
                                                            PersistencePackage persistencePackage) throws ServiceException {
        // Updates skip the dedicateNotificationProvider checks that preAdd performs.
        if (canHandle(persistencePackage)) {
            validatePreAddOrUpdate(persistencePackage);
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return super.preUpdate(persistenceManager, persistencePackage);
        }
    }

    /**
     * <p>Template 추가 및 수정에 대한 공통 유효성 검증 로직
     */
    protected void validatePreAddOrUpdate(PersistencePackage persistencePackage) {
        // notificationTemplateType, notificationType, name, alias, templatePath and id are
        // dereferenced without null checks here or in getNotificationType, so those properties
        // must be present in the submitted entity; only notificationProvider may be absent.
        Entity entity = persistencePackage.getEntity();
        Property notificationTemplateType = entity.findProperty("notificationTemplateType");
        Property notificationType = entity.findProperty("notificationType");
        Property pName = entity.findProperty("name");
        Property pAlias = entity.findProperty("alias");
        Property pTemplatePath = entity.findProperty("templatePath");
        Property notificationProvider = entity.findProperty("notificationProvider");

        // The literal "CUSTOM" means the admin supplies name, alias and templatePath by hand, so
        // nothing is derived and no alias uniqueness lookup is made.
        if (notificationTemplateType.getValue().equals("CUSTOM")) {
            if (StringUtils.isEmpty(pName.getValue())) {
                entity.addValidationError("name", "requiredValidationFailure");
            }
            if (StringUtils.isEmpty(pAlias.getValue())) {
                entity.addValidationError("alias", "requiredValidationFailure");
            }
            if (StringUtils.isEmpty(pTemplatePath.getValue())) {
                entity.addValidationError("templatePath", "requiredValidationFailure");
            }
        } else {
            // Any other value must match a NotificationTemplateType; a null result is reported as
            // a template type that is not pre-configured.
            NotificationTemplateType type = EnumTypeUtil.getEnumType(NotificationTemplateType.class, notificationTemplateType.getValue());
            if (type == null) {
                entity.addValidationError("notificationTemplateType",
                        "error.message.notification.template.type.is.not.pre.configured");
            } else {
                // Resolves from notificationType first and falls back to the provider's type, so a
                // dedicated template without a notificationType can still be resolved.
                NotificationType notification = getNotificationType(notificationType, notificationProvider);

                if (notification == null) {
                    entity.addValidationError("notification",
                            "error.message.notification.type.is.not.pre.configured");
                } else {
                    // Example: a template type described as "Welcome" and a notification type
                    // described as "SMS" give the name "Welcome(SMS)"; alias and templatePath come
                    // from the template type for that notification type.
                    String name = type.getDescription() + "(" + notification.getDescription() + ")";
                    String alias = type.getTemplateAlias(notification);
                    String templatePath = type.getTemplatePath(notification);

                    Property id = entity.findProperty("id");
                    boolean failed = false;
                    // A null id marks a new record, and only then is the derived alias checked
                    // against existing templates, so an existing record is not compared with
                    // itself.
                    if (id.getValue() == null) {
                        NotificationTemplate template = notificationService.findNotificationTemplateByAlias(alias);
                        if (template != null) {
                            entity.addValidationError("notificationTemplateType",
                                    "error.message.notification.template.type.is.already.exist");
                            failed = true;
                        }
                    }
                    // When the alias is already taken, the submitted name, alias and templatePath
                    // are left as they were sent and the validation error is the only change.
                    if (!failed) {
                        pName.setValue(name);
                        pAlias.setValue(alias);
                        pTemplatePath.setValue(templatePath);
                    }

                }
            }
        }
    }

    /**
     * <p>Template 처리를 위한 Notification Type 정보를 획득
     * <p>{@link NotificationType} 값이 없으면 {@link NotificationProvider}의 NotificationType 사용
     */
    private NotificationType getNotificationType(Property notificationType, Property notificationProvider) {
        // The notificationType value is tried first; the provider is consulted only when that
        // lookup yields null.
        NotificationType notification = EnumTypeUtil.getEnumType(NotificationType.class, notificationType.getValue());
        if (notification == null && notificationProvider != null && notificationProvider.getValue() != null) {
            // The provider value is parsed as a Long id, so a non-numeric value throws
            // NumberFormatException.
            Long providerId = Long.valueOf(notificationProvider.getValue());
            NotificationProvider provider = notificationService.findNotificationProviderById(providerId);
            // If no provider is found, null is returned and the caller records the notification
            // type as not pre-configured.
            if (provider != null) {
                notification = provider.getNotificationType();
            }
        }
        return notification;
    }
}
