package io.lanrara.common.site.domain;

import java.io.Serializable;

/**
 * A template tag rewritten while uploading a theme (its asset url replaced): the tag as rewritten (name) and as uploaded (value).
 */
public interface ThemeTemplateReplace extends Serializable {

    Long getId();

    Theme getTheme();

    void setTheme(Theme theme);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
