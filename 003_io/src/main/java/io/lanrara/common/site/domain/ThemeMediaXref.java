package io.lanrara.common.site.domain;

import java.io.Serializable;

import org.dalnovan.common.media.domain.Media;

/**
 * A media (asset) of a theme, under a key.
 */
public interface ThemeMediaXref extends Serializable {

    Long getId();

    Theme getTheme();

    void setTheme(Theme theme);

    String getKey();

    void setKey(String key);

    Media getMedia();

    void setMedia(Media media);
}
