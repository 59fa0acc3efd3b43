/*
 * JPA entity for an API client application, one row in T_AUTH_CLIENT_DETAIL. It holds the client
 * id, secret, display name, allowed scopes and grant types, redirect URI, token lifetimes and an
 * active flag. Each accessor only stores or returns its field. Scopes and grant types are single
 * comma-separated strings, and splitting them, encoding the secret and applying the lifetimes all
 * happen in code that uses this entity.
 */
package io.lanrara.common.auth.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import org.dalnovan.common.presentation.AdminPresentation;
import org.dalnovan.common.presentation.client.SupportedFieldType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_AUTH_CLIENT_DETAIL")
@Description(name = "API client", comment = "Applications allowed to call the program's APIs")
public class AuthClientDetailImpl implements AuthClientDetail {

    private static final long serialVersionUID = 1L;

    /**
     * The IdGenerator annotation fills this surrogate key under the name "AuthClientDetail". It is
     * separate from clientId, the identifier a client presents.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "AuthClientDetail", columnName = "CLIENT_DETAIL_ID")
    protected Long id;

    /**
     * Non-null and unique across rows, so the database rejects a second client with the same id on
     * insert or update.
     */
    @Column(name = "CLIENT_ID", nullable = false, unique = true)
    @Description(name = "Client id")
    protected String clientId;

    /**
     * Holds the secret in encoded form, per the column description, and the setter stores whatever
     * it is given, so pass an already encoded value. The PASSWORD field type marks it as a
     * password field for the admin presentation.
     */
    @Column(name = "CLIENT_SECRET")
    @Description(name = "Client secret", comment = "encoded")
    @AdminPresentation(fieldType = SupportedFieldType.PASSWORD)
    protected String clientSecret;

    @Column(name = "NAME")
    @Description(name = "Name")
    protected String name;

    /**
     * All scopes sit in one string, for example "read,write" for two scopes, in a column sized for
     * 1000 characters. Grant types below use the same format in 500 characters.
     */
    @Column(name = "SCOPE", length = 1000)
    @Description(name = "Scopes", comment = "comma separated")
    protected String scope;

    @Column(name = "GRANT_TYPES", length = 500)
    @Description(name = "Grant types", comment = "comma separated")
    protected String authorizedGrantTypes;

    /**
     * A single string sized for 1000 characters, stored as given with no format check here.
     */
    @Column(name = "REDIRECT_URI", length = 1000)
    @Description(name = "Redirect URI")
    protected String redirectUri;

    /**
     * Both lifetimes are in seconds, for example 3600 for one hour. They are nullable Integers, so
     * a client can have no lifetime set in this row.
     */
    @Column(name = "ACCESS_TOKEN_VALIDITY")
    @Description(name = "Access token validity", comment = "seconds")
    protected Integer accessTokenValiditySeconds;

    @Column(name = "REFRESH_TOKEN_VALIDITY")
    @Description(name = "Refresh token validity", comment = "seconds")
    protected Integer refreshTokenValiditySeconds;

    /**
     * New clients start out active; set false to switch one off without deleting its row.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Public on this class only; the AuthClientDetail interface exposes no id setter.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getClientId() {
        return clientId;
    }

    @Override
    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public void setClientSecret(final String clientSecret) {
        this.clientSecret = clientSecret;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getScope() {
        return scope;
    }

    @Override
    public void setScope(final String scope) {
        this.scope = scope;
    }

    @Override
    public String getAuthorizedGrantTypes() {
        return authorizedGrantTypes;
    }

    @Override
    public void setAuthorizedGrantTypes(final String authorizedGrantTypes) {
        this.authorizedGrantTypes = authorizedGrantTypes;
    }

    @Override
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public void setRedirectUri(final String redirectUri) {
        this.redirectUri = redirectUri;
    }

    @Override
    public Integer getAccessTokenValiditySeconds() {
        return accessTokenValiditySeconds;
    }

    @Override
    public void setAccessTokenValiditySeconds(final Integer accessTokenValiditySeconds) {
        this.accessTokenValiditySeconds = accessTokenValiditySeconds;
    }

    @Override
    public Integer getRefreshTokenValiditySeconds() {
        return refreshTokenValiditySeconds;
    }

    @Override
    public void setRefreshTokenValiditySeconds(final Integer refreshTokenValiditySeconds) {
        this.refreshTokenValiditySeconds = refreshTokenValiditySeconds;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
