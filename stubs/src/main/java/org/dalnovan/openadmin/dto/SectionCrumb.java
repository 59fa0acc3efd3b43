/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;

/**
 * One screen a request came through: the section's entity class (identifier) and the id of its record.
 */
public class SectionCrumb implements Serializable {

    private String sectionIdentifier;
    private String sectionId;
    private String originalSectionIdentifier;

    public SectionCrumb() {
    }

    public SectionCrumb(String sectionIdentifier, String sectionId) {
        this.sectionIdentifier = sectionIdentifier;
        this.sectionId = sectionId;
    }

    public String getSectionIdentifier() {
        return sectionIdentifier;
    }

    public void setSectionIdentifier(String sectionIdentifier) {
        this.sectionIdentifier = sectionIdentifier;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    /**
     * @return the section identifier the crumb had before the screen replaced it (e.g. by an entity class), or null
     */
    public String getOriginalSectionIdentifier() {
        return originalSectionIdentifier;
    }

    public void setOriginalSectionIdentifier(String originalSectionIdentifier) {
        this.originalSectionIdentifier = originalSectionIdentifier;
    }

    @Override
    public String toString() {
        return sectionIdentifier + "--" + sectionId;
    }
}
