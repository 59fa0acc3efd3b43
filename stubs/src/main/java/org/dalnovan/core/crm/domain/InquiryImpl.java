/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.domain;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Lob;
import javax.persistence.MapKey;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * Entity named "BlcInquiryImpl": the program has its own entity called InquiryImpl.
 */
@Entity(name = "BlcInquiryImpl")
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_INQUIRY")
public class InquiryImpl implements Inquiry {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INQUIRY_ID")
    protected Long id;

    @Column(name = "TITLE")
    protected String title;

    @Lob
    @Column(name = "CONTENTS")
    protected String contents;

    /** the reply written in the legacy mode */
    @Lob
    @Column(name = "LEGACY_REPLY")
    protected String legacyReply;

    @Column(name = "LEGACY_REPLIED")
    protected Boolean legacyReplied = Boolean.FALSE;

    @Column(name = "LEGACY_REPLIED_AT")
    protected LocalDateTime legacyRepliedAt;

    @OneToMany(mappedBy = "inquiry", targetEntity = InquiryAttributeImpl.class, cascade = CascadeType.ALL, orphanRemoval = true)
    @MapKey(name = "name")
    protected Map<String, InquiryAttribute> inquiryAttributes = new HashMap<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Map<String, InquiryAttribute> getInquiryAttributes() {
        return inquiryAttributes;
    }

    @Override
    public boolean isLegacyReplied() {
        return Boolean.TRUE.equals(legacyReplied);
    }

    @Override
    public void setLegacyReplied(boolean legacyReplied) {
        this.legacyReplied = legacyReplied;
    }

    @Override
    public LocalDateTime getLegacyRepliedAt() {
        return legacyRepliedAt;
    }

    @Override
    public void setLegacyRepliedAt(LocalDateTime legacyRepliedAt) {
        this.legacyRepliedAt = legacyRepliedAt;
    }
}
