package io.lanrara.common.social.domain;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * The settings of one social login provider (e.g. KAKAO, NAVER, GOOGLE) for a storefront site.
 */
public interface SocialLoginConfig extends Serializable {

    Long getId();

    Site getSite();

    void setSite(Site site);

    /**
     * The provider's code, e.g. KAKAO
     */
    String getProvider();

    void setProvider(String provider);

    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    String getRedirectUri();

    void setRedirectUri(String redirectUri);

    boolean isActive();

    void setActive(boolean active);
}
