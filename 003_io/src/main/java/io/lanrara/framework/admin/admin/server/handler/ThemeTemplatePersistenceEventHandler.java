/*
 * Refreshes a theme's date whenever one of its templates is added or updated through the admin.
 * canHandle limits this to ThemeTemplate entities whose package carries the THEME_TEMPLATE custom
 * criterion. postAdd and postUpdate both delegate to postAddOrUpdate. It reads the theme id from
 * the saved entity and calls ThemeService.updateThemeDate before the default post-processing runs.
 */
package io.lanrara.framework.admin.admin.server.handler;

import io.lanrara.common.site.domain.ThemeTemplate;
import io.lanrara.common.site.domain.ThemeTemplateImpl;
import io.lanrara.common.site.service.ThemeService;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;

@Component
public class ThemeTemplatePersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    @Resource(name = "rcmThemeService")
    protected ThemeService themeService;

    protected boolean canHandle(PersistencePackage persistencePackage) {
        if((persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ThemeTemplate.class.getName())
                || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ThemeTemplateImpl.class.getName())) &&
                ArrayUtils.contains(persistencePackage.getCustomCriteria(), "THEME_TEMPLATE")){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Reads the theme property from the persisted entity, not from the request. If the entity has
     * no theme property, nothing is updated; if the value is not a valid long, Long.valueOf throws
     * NumberFormatException out of postAdd or postUpdate.
     */
    protected void postAddOrUpdate(Entity entity, PersistencePackage persistencePackage){
        if(canHandle(persistencePackage)) {
            Property themeId = entity.getPMap().get("theme");
            if(themeId != null){
                Long id = Long.valueOf(themeId.getValue());
                themeService.updateThemeDate(id);
            }
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postAdd(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        postAddOrUpdate(entity, persistencePackage);
        // The theme date is updated first; the response returned is the adapter's default one.
        return super.postAdd(persistenceManager, entity, persistencePackage);
    }

    @Override
    public PersistenceManagerEventHandlerResponse postUpdate(PersistenceManager persistenceManager, Entity entity, PersistencePackage persistencePackage) throws ServiceException {
        postAddOrUpdate(entity, persistencePackage);
        return super.postUpdate(persistenceManager, entity, persistencePackage);
    }
}
