package io.lanrara.common.site.service;

import io.lanrara.common.site.domain.Theme;
import io.lanrara.common.site.domain.ThemeMediaReplace;
import io.lanrara.common.site.domain.ThemeMediaXref;
import io.lanrara.common.site.domain.dto.ThemeDTO;

/**
 * Reads and changes themes.
 */
public interface ThemeService {

    Theme findThemeById(Long id);

    /**
     * @return a new, unsaved theme
     */
    Theme createTheme();

    ThemeMediaXref createThemeMediaXref();

    ThemeMediaReplace createThemeMediaReplace();

    /**
     * @return the saved theme
     */
    Theme save(Theme theme);

    /**
     * Applies what an upload made of the theme: name and description (when given), attributes and templates
     * (a template with source is added, or replaces the one of the same path). With reset, attributes and
     * templates not in the upload are removed. The theme's templates count as changed now.
     *
     * @return the saved theme
     */
    Theme updateTheme(Theme theme, ThemeDTO themeDTO);

    /**
     * Marks the theme's templates as changed now (after a template was edited)
     */
    void updateThemeDate(Long themeId);

    /**
     * Marks the theme's templates as changed now, so storefronts render them again
     */
    void renewUpdateDate(Long themeId);
}
