/*
 * Reacts to admin persistence events for custom entities, but only when the package carries the
 * exact custom criterion "ADMIN_CRITERIA_CUSTOM_ENTITY". After an add it registers an admin module
 * and a section for the entity's alias, stores the section name as a localized message, and then
 * makes sure a required foreign-key field exists for the chosen target entity type. After an
 * update only that field check runs. Removal spans two calls that must share one
 * PersistencePackage: preRemove stores the alias in the package's custom criteria, and postRemove
 * reads it back to archive the section and drop its message.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.FieldConfig;
import io.lanrara.cms.entity.domain.FieldConfigImpl;
import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.i18n.service.MessagePropertyService;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.openadmin.server.security.service.AdminModuleRegisterService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.web.BroadleafRequestContext;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.security.domain.AdminModule;
import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminSectionImpl;
import org.dalnovan.openadmin.server.security.domain.dto.AdminModuleDTO;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class CustomEntityPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Resource(name = "blAdminNavigationService")
    protected AdminNavigationService adminNavigationService;

    @Resource(name = "rcmAdminModuleRegisterService")
    protected AdminModuleRegisterService adminModuleRegisterService;

    @Resource(name = "rcmMessagePropertyService")
    protected MessagePropertyService messagePropertyService;

    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    private final static String SECTION_KEY_SPLIT_CODE = "_";

    /**
     * Matches a whole array element, not a substring; a null criteria array gives false, so the
     * package is left to other handlers.
     */
    protected boolean canHandle(final PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_CUSTOM_ENTITY");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(final PersistenceManager persistenceManager, final Entity entity, final PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // The section and its message are created only when an adminModuleKey property is
            // sent; the target-field check below runs either way.
            if (entity.getPMap() != null && entity.getPMap().get("adminModuleKey") != null) {
                final String adminModuleKey = entity.getPMap().get("adminModuleKey").getValue();
                final AdminModule adminModule = getAdminModule(adminModuleKey);
                final AdminSection adminSection = saveAdminSection(entity, adminModule);
                saveSectionKeyToI18NMessage(adminSection);
            }
            // Runs after the section is already saved, so a ValidationException thrown here
            // surfaces after that save has happened.
            createTargetEntityFieldIfNecessary(entity);
            return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withEntity(entity)
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Turns the customEntityTargetEntityType property into an enum value; when the lookup yields
     * null, nothing is created or checked.
     */
    private void createTargetEntityFieldIfNecessary(final Entity entity) throws ValidationException {
        if (entity.getPMap() != null && entity.getPMap().get("customEntityTargetEntityType") != null) {
            final String customEntityTargetEntityType = entity.getPMap().get("customEntityTargetEntityType").getValue();
            final CustomEntityTargetEntityType entityType = (CustomEntityTargetEntityType) EnumTypeUtil.getEnumType(CustomEntityTargetEntityType.class, customEntityTargetEntityType);
            if (entityType != null) {
                // Requires an alias property that resolves to a saved custom entity, since neither
                // the property nor the lookup result is checked for null.
                final String alias = entity.getPMap().get("alias").getValue();
                final CustomEntity customEntity = customEntityService.findCustomEntityByAlias(alias);
                boolean shouldCreate = true;
                // The first config whose name equals the enum's field name decides the outcome:
                // one with a foreign-key class is kept as is, while a plain field of that name is
                // rejected rather than silently reused.
                if (CollectionUtils.isNotEmpty(customEntity.getFieldConfigs())) {
                    for (final FieldConfig config : customEntity.getFieldConfigs()) {
                        if (config.getName().equals(entityType.getFieldName())) {
                            shouldCreate = false;
                            if (StringUtils.isEmpty(config.getAdditionalForeignKeyClass())) {
                                throw new ValidationException(
                                    entity,
                                    "Field '" + entityType.getFieldName() + "' is already exist. But the field has no additional foreignKeyClass.\nPlease remove the field, and try again."
                                );
                            }
                            break;
                        }
                    }
                }
                // A new field is a required ADDITIONAL_FOREIGN_KEY pointing at the enum's class
                // name, placed at order 0 and persisted by saving the owning custom entity.
                if (shouldCreate) {
                    final FieldConfig config = new FieldConfigImpl();
                    config.setCustomEntity(customEntity);
                    config.setFieldType(SupportedFieldType.ADDITIONAL_FOREIGN_KEY);
                    config.setAdditionalForeignKeyClass(entityType.getClassName());
                    config.setName(entityType.getFieldName());
                    config.setFriendlyName(entityType.getTranslatedType());
                    config.setFieldOrder(0);
                    config.setRequiredFlag(true);
                    customEntity.getFieldConfigs().add(config);
                    customEntityService.save(customEntity);
                }
            }
        }
    }

    /**
     * Runs the same field check as postAdd but, unlike postAdd, always reports NOT_HANDLED.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(final PersistenceManager persistenceManager, final Entity entity, final PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            createTargetEntityFieldIfNecessary(entity);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withEntity(entity)
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Stores the section name under the section key for the current request's locale; failures are
     * only printed, so the add still completes.
     */
    private void saveSectionKeyToI18NMessage(final AdminSection adminSection) {
        final String sectionKey = adminSection.getSectionKey();
        final String name = adminSection.getName();
        try {
            messagePropertyService.saveMessage(BroadleafRequestContext.getBroadleafRequestContext().getLocale().getLocaleCode(), sectionKey, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the alias into the criteria for postRemove, which reads it from there rather than
     * from the entity; alias "faq" becomes the criterion "removalAlias=faq".
     */
    @Override
    public PersistenceManagerEventHandlerResponse preRemove(final PersistenceManager persistenceManager, final PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Assumes the package's entity and its property map are present.
            final Property alias = persistencePackage.getEntity().getPMap().get("alias");
            if (alias != null) {
                persistencePackage.addCustomCriteria("removalAlias=" + persistencePackage.getEntity().getPMap().get("alias").getValue());
            }
            return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postRemove(final PersistenceManager persistenceManager, final PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // A blank or absent alias skips all cleanup, yet the response is still HANDLED.
            final String alias = persistencePackage.getCriteriaFieldValue("removalAlias");
            if (StringUtils.isNotBlank(alias)) {
                // The key is built the same way as when the section was added, so "faq" gives
                // "SECTION_CUSTOM_ENTITY_faq".
                final String sectionKey = getValidAdminSectionKey(alias);
                final AdminSection adminSection = adminNavigationService.findAdminSectionBySectionKey(sectionKey);
                adminModuleRegisterService.archiveAdminSection(adminSection);
                removeSectionKeyToI18NMessage(sectionKey);
            }
            return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
            .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Removes the message for the current request's locale, mirroring how it was saved; failures
     * are only printed.
     */
    private void removeSectionKeyToI18NMessage(final String sectionKey) {
        try {
            messagePropertyService.removeMessage(BroadleafRequestContext.getBroadleafRequestContext().getLocale().getLocaleCode(), sectionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a section for the alias whose ceiling entity is DataRow and which takes DataRow's
     * permissions, with URL "/section-custom-entity/faq" for alias "faq".
     */
    private AdminSection saveAdminSection(
        final Entity entity,
        final AdminModule adminModule) {
        final String alias = entity.getPMap().get("alias").getValue();
        final String adminSectionName = entity.getPMap().get("adminSectionName").getValue();
        // An empty or null order becomes 0, while a non-numeric value throws
        // NumberFormatException; the adminSectionOrder property itself must be present.
        final Integer adminSectionOrder = Integer.valueOf(StringUtils.defaultIfEmpty(entity.getPMap().get("adminSectionOrder").getValue(), "0"));
        final List<AdminPermission> permissions = adminNavigationService.getAdminPermissionsByCeilingEntity(DataRow.class.getName());
        final AdminSection adminSection = new AdminSectionImpl();
        adminSection.setModule(adminModule);
        adminSection.setCeilingEntity(DataRow.class.getName());
        adminSection.setDisplayOrder(adminSectionOrder);
        adminSection.setName(adminSectionName);
        adminSection.setSectionKey(getValidAdminSectionKey(alias));
        adminSection.setUrl("/section-custom-entity/" + alias);
        adminSection.setPermissions(permissions);
        return adminNavigationService.save(adminSection);
    }

    /**
     * Describes the module with a fixed name and icon and the largest possible display order, then
     * hands it to the navigation service to save or persist.
     */
    private AdminModule getAdminModule(final String adminModuleKey) {
        final AdminModuleDTO adminModuleDTO = AdminModuleDTO.builder()
            .moduleKey(adminModuleKey)
            .name("CustomEntity")
            .icon("fal fa-list-alt")
            .displayOrder(Integer.MAX_VALUE)
            .build();
        return adminNavigationService.saveOrPersistAdminModule(adminModuleDTO);
    }

    /**
     * Uses the alias verbatim, so add and remove must pass the same alias for the keys to match.
     */
    protected String getValidAdminSectionKey(final String alias) {
        return "SECTION_CUSTOM_ENTITY_" + alias;
    }
}
