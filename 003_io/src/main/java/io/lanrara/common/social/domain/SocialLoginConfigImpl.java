/*
 * JPA entity that holds one social login provider's settings for a site, mapped to
 * T_SOCIAL_LOGIN_CONFIG. Joined inheritance lets subclasses add their own tables that share this
 * one's key. Each row points to one SiteImpl through SITE_ID. The accessors only get and set
 * fields and do no validation.
 */
package io.lanrara.common.social.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.common.site.domain.Site;
import org.dalnovan.common.site.domain.SiteImpl;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_SOCIAL_LOGIN_CONFIG")
@Description(name = "Social login config", comment = "Settings of a social login provider per site")
public class SocialLoginConfigImpl implements SocialLoginConfig {

    private static final long serialVersionUID = 1L;

    /**
     * The id comes from the project's IdGenerator annotation, keyed SocialLoginConfig with column
     * CONFIG_ID; there is no GeneratedValue here.
     */
    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "SocialLoginConfig", columnName = "CONFIG_ID")
    protected Long id;

    /**
     * Many configs can share one site. The target entity is named as SiteImpl because the field is
     * typed as the Site interface.
     */
    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    @Description(name = "Site")
    protected Site site;

    /**
     * PROVIDER is required in the database and marked with IndexField, but nothing here stops the
     * same provider from being stored twice for one site.
     */
    @Column(name = "PROVIDER", nullable = false)
    @IndexField
    @Description(name = "Provider", comment = "social login provider code, e.g. KAKAO")
    protected String provider;

    @Column(name = "CLIENT_ID")
    @Description(name = "Client id")
    protected String clientId;

    @Column(name = "CLIENT_SECRET")
    @Description(name = "Client secret")
    protected String clientSecret;

    /**
     * Allows up to 1000 characters, longer than the JPA default of 255 that the other string
     * columns get.
     */
    @Column(name = "REDIRECT_URI", length = 1000)
    @Description(name = "Redirect URI")
    protected String redirectUri;

    /**
     * Defaults to true, so a newly built config counts as active until setActive(false) is called.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not part of the SocialLoginConfig interface; only code holding the implementation type can
     * set the id.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public Site getSite() {
        return site;
    }

    @Override
    public void setSite(final Site site) {
        this.site = site;
    }

    @Override
    public String getProvider() {
        return provider;
    }

    @Override
    public void setProvider(final String provider) {
        this.provider = provider;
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
    public String getRedirectUri() {
        return redirectUri;
    }

    @Override
    public void setRedirectUri(final String redirectUri) {
        this.redirectUri = redirectUri;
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
