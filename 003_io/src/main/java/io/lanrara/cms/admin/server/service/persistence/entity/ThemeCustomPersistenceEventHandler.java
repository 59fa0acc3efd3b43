/*
 * Guards the deletion of themes in the admin persistence flow. Before a Theme entity is removed,
 * it rejects the removal when any site still maps the theme, and it archives the theme first when
 * the theme has templates. canHandleWith limits this to packages that carry the
 * ADMIN_CRITERIA_THEME custom criterion and whose ceiling entity is Theme. Both paths in preRemove
 * return NOT_HANDLED, so the handler only checks and backs up and leaves the delete itself to the
 * rest of the persistence chain.
 */
package io.lanrara.cms.admin.server.service.persistence.entity;

import io.lanrara.cms.admin.site.service.ThemeUploadService;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.service.ThemeService;
import io.lanrara.common.util.ExceptionUtil;

import java.io.IOException;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ThemeCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
    private static final Logger log = LoggerFactory.getLogger(ThemeCustomPersistenceEventHandler.class);

    @Resource(name = "rcmThemeService")
    protected ThemeService themeService;

    @Resource(name = "rcmThemeUploadService")
    protected ThemeUploadService themeUploadService;

    @Resource(name = "blSiteService")
    protected SiteService siteService;


    /**
     * Returns true only when the custom criteria map is non-null, non-empty and holds the theme
     * key, and the ceiling class name equals Theme's exact name; a subclass name does not match.
     */
    protected boolean canHandleWith(PersistencePackage persistencePackage) {
        if (MapUtils.isNotEmpty(persistencePackage.getCustomCriteriaMap()) && persistencePackage.getCustomCriteriaMap()
                .containsKey("ADMIN_CRITERIA_THEME")) {
            return persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Theme.class.getName());
        }

        return false;
    }


    @Override
    public PersistenceManagerEventHandlerResponse preRemove(PersistenceManager persistenceManager, PersistencePackage persistencePackage)
            throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            Entity entity = persistencePackage.getEntity();
            Property idProperty = entity.getPMap().get("id");
            // The id comes from the string value of the "id" property, so a null or non-numeric
            // value makes Long.valueOf throw NumberFormatException before any check runs.
            Long id = Long.valueOf(idProperty.getValue());

            List<Site> sites = siteService.getSitesMappedThemeId(id);
            // If even one site still references this theme, the ValidationException stops the
            // removal and returns the message key for display.
            if (CollectionUtils.isNotEmpty(sites)) {
                throw new ValidationException(persistencePackage.getEntity(), "admin.message.error.theme.has.mapped");
            }

            // 테마에 속한 템플릿이 있을 경우, 해당 테마를 백업해 둔다.
            Theme theme = themeService.findThemeById(id);
            // The archive is made only when the theme has templates; the archive location is
            // logged so the backup can be found after the delete.
            if (CollectionUtils.isNotEmpty(theme.getThemeTemplates())) {
                try {
                    String archivedTheme = themeUploadService.getArchivedTheme(id);
                    log.info("Backup templates of theme(" + theme.getAlias() + ") before deleting it. --> " + archivedTheme);
                } catch (IOException e) {
                    ExceptionUtil.printStackTrace(e);
                }
            }

            return new PersistenceManagerEventHandlerResponse()
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    }
}
