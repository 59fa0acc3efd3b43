/*
 * Wires custom entities into the admin navigation and their field lists. Each hook first looks for
 * the custom-entity marker in the package's custom criteria and otherwise does nothing. After an
 * add, it gets an admin module and saves an admin section whose key and URL come from the alias.
 * It then stores the section name as a message for the current locale and makes sure the target
 * foreign key field exists; an update repeats only that field step. Removal is split: preRemove
 * records the alias in the package criteria, and postRemove reads it back to archive the section
 * and delete its message.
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
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.framework.admin.cms.entity.service.AdminCustomEntityService;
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
    @Resource(name = "rcmAdminCustomEntityService")
    protected AdminCustomEntityService adminCustomEntityService;

    private static final String SECTION_KEY_SPLIT_CODE = "_";

    /**
     * Only packages whose custom criteria contain the marker string are affected.
     * ArrayUtils.contains returns false for a null criteria array, so such packages fall through
     * to NOT_HANDLED.
     */
    protected boolean canHandle(PersistencePackage persistencePackage) {
        return ArrayUtils.contains(persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_CUSTOM_ENTITY");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        // The navigation steps run only when the submitted entity carries an adminModuleKey
        // property. Without it, the module, section and message are skipped, but the field check
        // below still runs.
        if (canHandle(persistencePackage)) {
            // 1. Create AdminModule if not exist (Use adminModuleKey Value)
            if (entity.getPMap() != null && entity.getPMap().get("adminModuleKey") != null) {
                String adminModuleKey = entity.getPMap().get("adminModuleKey").getValue();
                AdminModule adminModule = getAdminModule(adminModuleKey);
                // 2. Create AdminSection
                AdminSection adminSection = saveAdminSection(entity, adminModule);
                // 3. Create SectionKey to i18n Message
                saveSectionKeyToI18NMessage(adminSection);
            }

            // 4. Create Custom Entity Field Config (Relationship To Target Table)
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
     * Makes sure the stored custom entity with this alias has a required field that points at the
     * chosen target type. Nothing is created when customEntityTargetEntityType is absent or maps
     * to no enum value. A ValidationException thrown here propagates out of postAdd or postUpdate.
     */
    protected void createTargetEntityFieldIfNecessary(Entity entity) throws ValidationException {
        if (entity.getPMap() != null && entity.getPMap().get("customEntityTargetEntityType") != null) {
            String customEntityTargetEntityType = entity.getPMap().get("customEntityTargetEntityType").getValue();
            CustomEntityTargetEntityType entityType = EnumTypeUtil.getEnumType(CustomEntityTargetEntityType.class, customEntityTargetEntityType);
            if (entityType != null) {
                String alias = entity.getPMap().get("alias").getValue();
                // The custom entity is loaded by alias from the service rather than built from the
                // submitted properties, so the alias property must be present.
                CustomEntity customEntity = customEntityService.findCustomEntityByAlias(alias);
                boolean shouldCreate = true;
                if (CollectionUtils.isNotEmpty(customEntity.getFieldConfigs())) {
                    for (FieldConfig config : customEntity.getFieldConfigs()) {
                        // The first config whose name equals the enum's field name decides the
                        // outcome and ends the scan. If the list is empty, shouldCreate stays
                        // true. A match is accepted only if it already has an additional foreign
                        // key class; otherwise the user is told to remove it.
                        if (config.getName().equals(entityType.getFieldName())) {
                            shouldCreate = false;

                            if (StringUtils.isEmpty(config.getAdditionalForeignKeyClass())) {
                                throw new ValidationException(entity, "Field '" + entityType.getFieldName() + "' is already exist. But the field has no additional foreignKeyClass.\nPlease remove the field, and try again.");
                            }
                            break;
                        }
                    }
                }
                // For a target type whose field name is not yet among the configs, a new config is
                // built. It is an ADDITIONAL_FOREIGN_KEY field with the type's class name and
                // translated label, order 0 and the required flag set. It is appended to the
                // entity's list and saved through the service.
                if (shouldCreate) {
                    FieldConfig config = new FieldConfigImpl();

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

        // This runs on every call, even when no target type was given or the field already
        // existed, so the admin custom entity cache is cleared after each handled add or update.
        adminCustomEntityService.purgeCache();
    }

    /**
     * Only the field check runs on update; the module, section and message created on add are left
     * as they are. The response is NOT_HANDLED even when the check did work.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            createTargetEntityFieldIfNecessary(entity);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * Saves the section name as the message text under the section key, for the current request's
     * locale only. Any exception, including a missing request context, is printed and swallowed so
     * the add still completes.
     */
    private void saveSectionKeyToI18NMessage(AdminSection adminSection) {
        String sectionKey = adminSection.getSectionKey();
        String name = adminSection.getName();

        try {
            messagePropertyService.saveMessage(BroadleafRequestContext.getBroadleafRequestContext().getLocale().getLocaleCode(), sectionKey, name);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * Runs before the delete and copies the alias into the package's criteria as
     * removalAlias=<alias>, so postRemove on the same package can rebuild the section key. If the
     * alias property is missing, nothing is recorded and postRemove skips the cleanup.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            Property alias = persistencePackage.getEntity().getPMap().get("alias");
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
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // For alias faq, the criteria value removalAlias=faq yields the key
            // SECTION_CUSTOM_ENTITY_faq. That section is looked up and archived, and its message
            // is removed. A blank or missing alias skips all three steps, but the response is
            // still HANDLED.
            String alias = persistencePackage.getCriteriaFieldValue("removalAlias");
            if (StringUtils.isNotBlank(alias)) {
                String sectionKey = getValidAdminSectionKey(alias);
                AdminSection adminSection = adminNavigationService.findAdminSectionBySectionKey(sectionKey);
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
     * Mirrors saveSectionKeyToI18NMessage: it removes the key only for the current request's
     * locale and prints and swallows any exception.
     */
    private void removeSectionKeyToI18NMessage(String sectionKey) {
        try {
            messagePropertyService.removeMessage(BroadleafRequestContext.getBroadleafRequestContext().getLocale().getLocaleCode(), sectionKey);
        } catch (Exception e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    /**
     * Expects the entity to carry alias, adminSectionName and adminSectionOrder properties, and
     * builds a section inside the given module from them.
     */
    private AdminSection saveAdminSection(Entity entity, AdminModule adminModule) {
        String alias = entity.getPMap().get("alias").getValue();
        String adminSectionName = entity.getPMap().get("adminSectionName").getValue();
        // A blank order becomes 0, so an empty value gives 0 and "5" gives 5. A non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        Integer adminSectionOrder = Integer.valueOf(StringUtils.defaultIfBlank(entity.getPMap().get("adminSectionOrder").getValue(), "0"));
        // The section takes DataRow as its ceiling entity and reuses the permissions already
        // registered for that ceiling entity.
        List<AdminPermission> permissions = adminNavigationService.getAdminPermissionsByCeilingEntity(DataRow.class.getName());
        AdminSection adminSection = new AdminSectionImpl();
        adminSection.setModule(adminModule);
        adminSection.setCeilingEntity(DataRow.class.getName());
        adminSection.setDisplayOrder(adminSectionOrder);
        adminSection.setName(adminSectionName);
        // Alias faq gives the key SECTION_CUSTOM_ENTITY_faq and the URL
        // /section-custom-entity/faq. postRemove rebuilds the same key to find this section.
        adminSection.setSectionKey(getValidAdminSectionKey(alias));
        adminSection.setUrl("/section-custom-entity" + "/" + alias);
        adminSection.setPermissions(permissions);

        return adminNavigationService.save(adminSection);
    }

    /**
     * Builds a module DTO with the submitted key, a fixed name and icon, and Integer.MAX_VALUE as
     * display order. It returns whatever saveOrPersistAdminModule yields for it.
     */
    private AdminModule getAdminModule(String adminModuleKey) {
        AdminModuleDTO adminModuleDTO = AdminModuleDTO.builder()
                .moduleKey(adminModuleKey)
                .name("CustomEntity")
                .icon("fal fa-list-alt")
                .displayOrder(Integer.MAX_VALUE)
                .build();

        return adminNavigationService.saveOrPersistAdminModule(adminModuleDTO);
    }

    /**
     * Used by both add and remove, so each computes the same key for a given alias.
     */
    protected String getValidAdminSectionKey(String alias) {
        return "SECTION_CUSTOM_ENTITY" + SECTION_KEY_SPLIT_CODE + alias;
    }

}
