/*
 * Maps a terms text that a site's customers agree to, to table T_SITE_AGREEMENT. Each agreement
 * may point to one SiteImpl through SITE_ID, and one site may hold many agreements. Only the name
 * is required. The type is free text, the content is long text, and the flags start as not
 * required and active, so a new agreement is optional and shown until it is changed.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.Text;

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
@Table(name = "T_SITE_AGREEMENT")
@Description(name = "Site agreement", comment = "Terms texts a site's customers agree to")
public class SiteAgreementImpl implements SiteAgreement {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "SiteAgreement", columnName = "AGREEMENT_ID")
    protected Long id;

    /**
     * targetEntity is needed because the field is typed by the Site interface. The join column is
     * not declared as required, so an agreement may have no site.
     */
    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    @Description(name = "Site")
    protected Site site;

    @Column(name = "NAME", nullable = false)
    @Description(name = "Name")
    protected String name;

    /**
     * Free text with no fixed set of values, so "TERMS" and "terms" are stored as different types.
     */
    @Column(name = "AGREEMENT_TYPE")
    @Description(name = "Agreement type", comment = "e.g. TERMS, PRIVACY, MARKETING")
    protected String agreementType;

    @Column(name = "CONTENT")
    @Text
    @Description(name = "Content")
    protected String content;

    /**
     * A primitive defaulting to false, so a new agreement does not block sign-up until it is
     * marked as required.
     */
    @Column(name = "IS_REQUIRED")
    @Description(name = "Required", comment = "a customer must agree to sign up")
    protected boolean required = false;

    /**
     * Integer rather than int, so an agreement without a priority stays null instead of becoming
     * 0.
     */
    @Column(name = "PRIORITY")
    @Description(name = "Priority")
    protected Integer priority;

    /**
     * Defaults to true, so a newly created agreement is active until it is switched off.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not on SiteAgreement, so code typed by the interface cannot change the id.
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
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getAgreementType() {
        return agreementType;
    }

    @Override
    public void setAgreementType(final String agreementType) {
        this.agreementType = agreementType;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(final String content) {
        this.content = content;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void setRequired(final boolean required) {
        this.required = required;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(final Integer priority) {
        this.priority = priority;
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
