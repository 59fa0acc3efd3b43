/*
 * Ties custom entity records to admin navigation for packages carrying the
 * "ADMIN_CRITERIA_CUSTOM_ENTITY" criterion. Adding one obtains its admin module, creates an admin
 * section pointing at DataRow screens and registers the section name as a translated message.
 * Removing one deletes that section. Removal runs in two steps that share state through the
 * package's custom criteria: preRemove copies the alias into a "removalAlias=..." criterion, and
 * postRemove reads it back. Save and removal both build section keys through
 * getValidAdminSectionKey, so they stay in step.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.common.i18n.service.MessagePropertyService;

import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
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
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomEntityPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

    @Autowired
    protected AdminNavigationService adminNavigationService;

    @Autowired
    protected MessagePropertyService messagePropertyService;

    /**
     * Separator placed between the fixed section-key prefix and the alias.
     */
    private static final String SECTION_KEY_SPLIT_CODE = "_";

    protected boolean canHandle(PersistencePackage persistencePackage) {
        return ArrayUtils.contains (persistencePackage.getCustomCriteria(), "ADMIN_CRITERIA_CUSTOM_ENTITY");
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // adminModule 이 지정되지 않은 경우에는 처리하지 않는다.
            if (entity.getPMap() != null
                    && entity.getPMap().get("adminModuleKey") != null) {
                String adminModuleKey = entity.getPMap().get("adminModuleKey").getValue();
                // The module returned here is attached to the new section, so it is obtained
                // before the section is saved.
                AdminModule adminModule = getAdminModule(adminModuleKey);

                AdminSection adminSection = saveAdminSection(entity, adminModule);
                // Runs after saveAdminSection because the message uses the saved section's key and
                // name.
                saveSectionKeyToI18NMessage(adminSection);
            }
            // HANDLED is returned for any custom-entity package, even when no adminModuleKey was
            // given and nothing was created.
            return new PersistenceManagerEventHandlerResponse()
                    .withEntity(entity)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withEntity(entity)
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    private void saveSectionKeyToI18NMessage(AdminSection adminSection) {
        // AdminSection 추가 이후 번역 메시지를 등록한다.
        String sectionKey = adminSection.getSectionKey();
        String name = adminSection.getName();

        // Stores the section name as the message for the section key, under the current request's
        // locale code. Any exception is printed and not rethrown, so a failed message save does
        // not fail the add.
        try {
            messagePropertyService.saveMessage(
                    BroadleafRequestContext
                            .getBroadleafRequestContext()
                            .getLocale()
                            .getLocaleCode(), sectionKey, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 커스텀 엔티티를 삭제하기 위해 삭제 전에 이벤트를 가로채고
     * alias 를 custom criteria 로 추가하는 작업을 진행한다.
     */
    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // Only adds the criterion when the alias property exists; otherwise no removalAlias
            // criterion is added for postRemove to read.
            Property alias = persistencePackage.getEntity().getPMap().get("alias");
            if (alias != null) {
                // For example, alias "notice" yields the criterion "removalAlias=notice", which
                // postRemove looks up by the name removalAlias.
                persistencePackage.addCustomCriteria("removalAlias=" + persistencePackage.getEntity().getPMap().get("alias").getValue());
            }
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    /**
     * 커스텀 엔티티의 삭제 이벤트 처리가 되면 DataRow 를 처리하기 위한 AdminSection 을 삭제한다.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage) throws ServiceException {
        if (canHandle(persistencePackage)) {
            // alias 가 설정되지 않은 경우에는 처리하지 않는다.
            String alias = persistencePackage.getCriteriaFieldValue("removalAlias");
            if ( StringUtils.isNotBlank( alias ) ) {
                // DataRow 에 해당하는 AdminSection 삭제 처리
                String sectionKey = getValidAdminSectionKey(alias);
                AdminSection adminSection = adminNavigationService.findAdminSectionBySectionKey(sectionKey);
                adminNavigationService.remove(adminSection);
            }
            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }
        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }

    private AdminSection saveAdminSection(Entity entity, AdminModule adminModule) {
        // Each lookup is dereferenced directly, so the entity must carry alias, adminSectionName
        // and adminSectionOrder properties.
        String alias = entity.getPMap().get("alias").getValue();
        String adminSectionName = entity.getPMap().get("adminSectionName").getValue();
        // defaultIfEmpty maps a null or empty order to "0", so a missing order becomes 0. Any
        // other text must be a valid integer, or Integer.valueOf throws NumberFormatException.
        Integer adminSectionOrder = Integer.valueOf(StringUtils.defaultIfEmpty(
                entity.getPMap().get("adminSectionOrder").getValue(), "0"));
        // The section reuses the permissions already registered for the DataRow ceiling entity, so
        // custom entity sections share DataRow's access rules.
        List<AdminPermission> permissions = adminNavigationService.getAdminPermissionsByCeilingEntity(DataRow.class.getName());

        AdminSection adminSection = new AdminSectionImpl();
        adminSection.setModule(adminModule);
        adminSection.setCeilingEntity(DataRow.class.getName());
        adminSection.setDisplayOrder(adminSectionOrder);
        adminSection.setName(adminSectionName);
        adminSection.setSectionKey(getValidAdminSectionKey(alias));
        // For example, alias "notice" routes the section to "/section-custom-entity/notice".
        adminSection.setUrl("/section-custom-entity/" + alias);
        adminSection.setPermissions(permissions);
        return adminNavigationService.save(adminSection);
    }

    private AdminModule getAdminModule(String adminModuleKey) {
        // Every custom entity module gets the name "CustomEntity", the icon-list-alt icon and
        // display order Integer.MAX_VALUE; only the module key comes from the entity.
        AdminModuleDTO adminModuleDTO = AdminModuleDTO.builder()
                .moduleKey(adminModuleKey)
                .name("CustomEntity")
                .icon("icon-list-alt")
                .displayOrder(Integer.MAX_VALUE).build();

        return adminNavigationService.saveOrPersistAdminModule(adminModuleDTO);
    }

    protected String getValidAdminSectionKey(String alias) {
        // Shared by save and removal. Changing the prefix or separator would stop postRemove from
        // finding sections saved under the old form.
        return "SECTION_CUSTOM_ENTITY" + SECTION_KEY_SPLIT_CODE + alias;
    }
}
