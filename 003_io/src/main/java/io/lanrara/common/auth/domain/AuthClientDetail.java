package io.lanrara.common.auth.domain;

import java.io.Serializable;

/**
 * An application allowed to call the program's APIs (OAuth client): its id, its secret (kept encoded, see
 * AuthUserService), what it may ask for, and how long its tokens live.
 */
public interface AuthClientDetail extends Serializable {

    Long getId();

    String getClientId();

    void setClientId(String clientId);

    String getClientSecret();

    void setClientSecret(String clientSecret);

    String getName();

    void setName(String name);

    /**
     * Comma separated scopes
     */
    String getScope();

    void setScope(String scope);

    /**
     * Comma separated grant types (e.g. client_credentials,password,refresh_token)
     */
    String getAuthorizedGrantTypes();

    void setAuthorizedGrantTypes(String authorizedGrantTypes);

    String getRedirectUri();

    void setRedirectUri(String redirectUri);

    Integer getAccessTokenValiditySeconds();

    void setAccessTokenValiditySeconds(Integer accessTokenValiditySeconds);

    Integer getRefreshTokenValiditySeconds();

    void setRefreshTokenValiditySeconds(Integer refreshTokenValiditySeconds);

    boolean isActive();

    void setActive(boolean active);
}
