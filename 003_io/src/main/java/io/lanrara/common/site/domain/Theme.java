package io.lanrara.common.site.domain;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

/**
 * The program's theme: the host theme (name, path, default) with its templates, media, attributes, and the
 * replacements made while uploading it (so that an archived theme gives back the uploaded files).
 */
public interface Theme extends org.dalnovan.common.site.domain.Theme {

    String getAlias();

    void setAlias(String alias);

    /**
     * When the theme's templates last changed; storefronts refresh their cached templates after it
     */
    LocalDateTime getLastUpdatedAt();

    void setLastUpdatedAt(LocalDateTime lastUpdatedAt);

    List<ThemeTemplate> getThemeTemplates();

    void setThemeTemplates(List<ThemeTemplate> themeTemplates);

    /**
     * Media of the theme by key
     */
    Map<String, ThemeMediaXref> getThemeMediaXrefs();

    void setThemeMediaXrefs(Map<String, ThemeMediaXref> themeMediaXrefs);

    /**
     * Uploaded asset url → path of the asset in the uploaded archive
     */
    Map<String, ThemeMediaReplace> getThemeMediaReplaces();

    void setThemeMediaReplaces(Map<String, ThemeMediaReplace> themeMediaReplaces);

    /**
     * Rewritten template tag → the tag as uploaded
     */
    Map<String, ThemeTemplateReplace> getThemeTemplateReplaces();

    void setThemeTemplateReplaces(Map<String, ThemeTemplateReplace> themeTemplateReplaces);

    /**
     * Settings of the theme (from the uploaded config.json)
     */
    Map<String, String> getThemeAttributes();

    void setThemeAttributes(Map<String, String> themeAttributes);
}
