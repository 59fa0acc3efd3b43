/*
 * Maps to table T_SITE_SHARE how a site's pages appear when shared on one social network: a title,
 * a description, and an image URL. Each row may point to one SiteImpl through SITE_ID, so a site
 * can hold one row per network. Only the network type is required. A new row starts active.
 */
package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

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
@Table(name = "T_SITE_SHARE")
@Description(name = "Site share", comment = "How a site's pages show when shared on a social network")
public class SiteShareImpl implements SiteShare {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "SiteShare", columnName = "SHARE_ID")
    protected Long id;

    /**
     * targetEntity is needed because the field is typed by the Site interface. The join column is
     * not declared as required, so a share setting may exist without a site.
     */
    @ManyToOne(targetEntity = SiteImpl.class)
    @JoinColumn(name = "SITE_ID")
    @Description(name = "Site")
    protected Site site;

    /**
     * The only required column besides the id. It is free text, so "FACEBOOK" and "facebook" count
     * as different networks.
     */
    @Column(name = "SHARE_TYPE", nullable = false)
    @Description(name = "Network", comment = "e.g. FACEBOOK, KAKAO, TWITTER")
    protected String shareType;

    @Column(name = "TITLE")
    @Description(name = "Title")
    protected String title;

    @Column(name = "DESCRIPTION", length = 1000)
    @Description(name = "Description")
    protected String description;

    /**
     * Holds only the image's address, up to 1000 characters, and not the image itself.
     */
    @Column(name = "IMAGE_URL", length = 1000)
    @Description(name = "Image URL")
    protected String imageUrl;

    /**
     * Defaults to true, so a share setting built with new is active until set otherwise.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Not declared on SiteShare, so code that holds only the interface cannot change the id.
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
    public String getShareType() {
        return shareType;
    }

    @Override
    public void setShareType(final String shareType) {
        this.shareType = shareType;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(final String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setImageUrl(final String imageUrl) {
        this.imageUrl = imageUrl;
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
