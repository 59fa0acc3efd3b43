/*
 * Spring service that reads and saves themes through PlatformEntityManager inside
 * rcmTransactionManager transactions. findThemeById loads a theme, and the create methods return
 * new, unsaved entities. updateTheme copies a ThemeDTO onto the managed theme's attribute map and
 * template list, matching templates by path through findTemplate, then stamps lastUpdatedAt and
 * saves. updateThemeDate and renewUpdateDate both go through touch, which reloads the theme and
 * only renews its date.
 */
package io.lanrara.common.site.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.ThemeImpl;
import io.lanrara.common.site.domain.ThemeMediaReplace;
import io.lanrara.common.site.domain.ThemeMediaReplaceImpl;
import io.lanrara.common.site.domain.ThemeMediaXref;
import io.lanrara.common.site.domain.ThemeMediaXrefImpl;
import io.lanrara.common.site.domain.ThemeTemplate;
import io.lanrara.common.site.domain.ThemeTemplateImpl;
import io.lanrara.common.site.domain.dto.ThemeDTO;
import io.lanrara.common.site.domain.dto.ThemeTemplateDTO;
import io.lanrara.common.sitemap.service.type.TemplateFileType;
import io.lanrara.common.util.EnumTypeUtil;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmThemeService")
public class ThemeServiceImpl implements ThemeService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Theme findThemeById(Long id) {
        // A null id returns null without a query, so touch does nothing for a null id.
        return id == null ? null : em.find(ThemeImpl.class, id);
    }

    @Override
    public Theme createTheme() {
        return new ThemeImpl();
    }

    @Override
    public ThemeMediaXref createThemeMediaXref() {
        return new ThemeMediaXrefImpl();
    }

    @Override
    public ThemeMediaReplace createThemeMediaReplace() {
        return new ThemeMediaReplaceImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Theme save(Theme theme) {
        return em.save(theme, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Theme updateTheme(Theme theme, ThemeDTO themeDTO) {
        if (themeDTO != null) {
            if (StringUtils.isNotBlank(themeDTO.getName())) {
                theme.setName(themeDTO.getName());
            }
            if (StringUtils.isNotBlank(themeDTO.getDescription())) {
                theme.setDescription(themeDTO.getDescription());
            }
            // With reset, the attributes are cleared before putAll so that only the uploaded keys
            // remain. For example, a theme with {a:1, b:2} and an upload of {b:3} ends as {a:1,
            // b:3} without reset and as {b:3} with reset.
            if (themeDTO.isReset()) {
                theme.getThemeAttributes().clear();
            }
            theme.getThemeAttributes().putAll(themeDTO.getAttributes());

            // Every listed path is recorded, even for a template without source, so a reset keeps
            // a template that the upload lists without source.
            Set<String> uploadedPaths = new HashSet<>();
            for (ThemeTemplateDTO templateDTO : themeDTO.getTemplates()) {
                uploadedPaths.add(templateDTO.getTemplatePath());
                if (templateDTO.getSourceCode() == null) {
                    continue;
                }
                ThemeTemplate template = findTemplate(theme, templateDTO.getTemplatePath());
                if (template == null) {
                    template = new ThemeTemplateImpl();
                    template.setTheme(theme);
                    template.setTemplatePath(templateDTO.getTemplatePath());
                    theme.getThemeTemplates().add(template);
                }
                // A blank name falls back to the path, so path "layout/main" with no name gets the
                // name "layout/main".
                template.setName(StringUtils.defaultIfBlank(templateDTO.getName(), templateDTO.getTemplatePath()));
                template.setSourceCode(templateDTO.getSourceCode());
                // When the conversion gives null, the template keeps its current file type.
                TemplateFileType fileType = EnumTypeUtil.getEnumType(TemplateFileType.class, templateDTO.getTemplateFileType());
                if (fileType != null) {
                    template.setTemplateFileType(fileType);
                }
            }
            // Removal runs after the loop so that templates just added or updated, whose paths are
            // in uploadedPaths, survive. Iterator.remove avoids a ConcurrentModificationException.
            // For example, with templates a and b stored and an upload listing a and c, b is
            // removed.
            if (themeDTO.isReset()) {
                Iterator<ThemeTemplate> iterator = theme.getThemeTemplates().iterator();
                while (iterator.hasNext()) {
                    if (!uploadedPaths.contains(iterator.next().getTemplatePath())) {
                        iterator.remove();
                    }
                }
            }
        }
        // The date is stamped even when themeDTO is null, so a null DTO still marks the templates
        // as changed.
        theme.setLastUpdatedAt(LocalDateTime.now());
        return em.save(theme, true);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void updateThemeDate(Long themeId) {
        touch(themeId);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void renewUpdateDate(Long themeId) {
        touch(themeId);
    }

    /**
     * touch is called from inside this class, so the read-only setting on findThemeById does not
     * apply and the load runs in the caller's transaction.
     */
    protected void touch(Long themeId) {
        Theme theme = findThemeById(themeId);
        if (theme != null) {
            theme.setLastUpdatedAt(LocalDateTime.now());
            em.save(theme, false);
        }
    }

    /**
     * The list is scanned in order and the first match is returned. StringUtils.equals treats two
     * nulls as equal, so a null path matches a template whose path is null.
     */
    protected ThemeTemplate findTemplate(Theme theme, String templatePath) {
        for (ThemeTemplate template : theme.getThemeTemplates()) {
            if (StringUtils.equals(template.getTemplatePath(), templatePath)) {
                return template;
            }
        }
        return null;
    }
}
