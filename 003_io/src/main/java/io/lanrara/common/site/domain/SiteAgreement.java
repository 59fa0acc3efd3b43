package io.lanrara.common.site.domain;

import java.io.Serializable;

import org.dalnovan.common.site.domain.Site;

/**
 * A terms text a site's customers agree to (terms of use, privacy policy, marketing consent ...).
 */
public interface SiteAgreement extends Serializable {

    Long getId();

    Site getSite();

    void setSite(Site site);

    String getName();

    void setName(String name);

    /**
     * The kind of agreement, e.g. TERMS, PRIVACY, MARKETING
     */
    String getAgreementType();

    void setAgreementType(String agreementType);

    String getContent();

    void setContent(String content);

    /**
     * Whether a customer must agree to sign up
     */
    boolean isRequired();

    void setRequired(boolean required);

    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);
}
