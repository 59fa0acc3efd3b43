package io.lanrara.common.site.domain;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * How a site's pages show when shared on a social network (title, description, image), per network.
 */
public interface SiteShare extends Serializable {

    Long getId();

    Site getSite();

    void setSite(Site site);

    /**
     * The network, e.g. FACEBOOK, KAKAO, TWITTER
     */
    String getShareType();

    void setShareType(String shareType);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getImageUrl();

    void setImageUrl(String imageUrl);

    boolean isActive();

    void setActive(boolean active);
}
