package io.lanrara.common.site.domain;

import java.io.Serializable;

/**
 * An uploaded asset of a theme: its url (name) and its path in the uploaded archive (value).
 */
public interface ThemeMediaReplace extends Serializable {

    Long getId();

    Theme getTheme();

    void setTheme(Theme theme);

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);
}
