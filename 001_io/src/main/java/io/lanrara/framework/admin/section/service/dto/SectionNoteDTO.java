/*
 * Carries one note tied to a section key and an entity id, along with the note's id, title,
 * contents and tags. The fluent with* methods and the plain setters write the same fields. Each
 * with* method returns this, so calls can be chained after either constructor. The class is
 * Serializable, so every field type it holds must stay serializable too.
 */
package io.lanrara.framework.admin.section.service.dto;

import java.io.Serializable;

public class SectionNoteDTO
        implements Serializable {

    protected String sectionKey;
    protected Long entityId;

    protected Long sectionNoteId;

    protected String title;
    protected String contents;

    /**
     * Tags are held as a single String, and nothing here splits or checks them.
     */
    protected String tags;

    /**
     * Sets only the owner pair (section key and entity id). The note id, title, contents and tags
     * stay null until a with* method or setter fills them.
     */
    public SectionNoteDTO(String sectionKey, Long entityId) {
        this.sectionKey = sectionKey;
        this.entityId = entityId;
    }

    /**
     * Mutates and returns this same instance rather than a copy, so every reference to the object
     * sees the change.
     */
    public SectionNoteDTO withSectionNoteId(Long sectionNoteId) {
        this.sectionNoteId = sectionNoteId;
        return this;
    }

    public SectionNoteDTO withSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
        return this;
    }

    public SectionNoteDTO withEntityId(Long entityId) {
        this.entityId = entityId;
        return this;
    }

    public SectionNoteDTO withTitle(String title) {
        this.title = title;
        return this;
    }

    public SectionNoteDTO withContents(String contents) {
        this.contents = contents;
        return this;
    }

    public SectionNoteDTO withTags(String tags) {
        this.tags = tags;
        return this;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Long getSectionNoteId() {
        return sectionNoteId;
    }

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getTags() {
        return tags;
    }

    public void setSectionKey(final String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public void setEntityId(final Long entityId) {
        this.entityId = entityId;
    }

    public void setSectionNoteId(final Long sectionNoteId) {
        this.sectionNoteId = sectionNoteId;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setContents(final String contents) {
        this.contents = contents;
    }

    public void setTags(final String tags) {
        this.tags = tags;
    }

    /**
     * Leaves every field null. The section key and entity id must then be supplied through setters
     * or with* calls.
     */
    public SectionNoteDTO() {
    }
}
