/*
 * Holds one page of notes for a section key and entity, with an optional error. It also keeps the
 * lastId and pageSize values it was built with, stored as given and not applied to the list here.
 * Notes are either appended one at a time through addSectionNote or replaced wholesale through
 * withSectionNotes or setSectionNotes. The with* methods return this for chaining.
 */
package io.lanrara.framework.admin.section.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

public class SectionNoteResultDTO
        implements ResponseHolder {

    protected ErrorDTO error;

    protected String sectionKey;

    protected Long entityId;

    /**
     * Stored and returned unchanged. This class does not use it to filter or order sectionNotes.
     */
    protected Long lastId;

    protected Integer pageSize;

    /**
     * Starts as an empty ArrayList so that addSectionNote works without any prior setup. Replacing
     * it stores the caller's list reference, not a copy.
     */
    protected List<SectionNoteDTO> sectionNotes = new ArrayList<>();

    public SectionNoteResultDTO(String sectionKey, Long entityId, Long lastId, Integer pageSize) {
        this.sectionKey = sectionKey;
        this.entityId = entityId;
        this.lastId = lastId;
        this.pageSize = pageSize;
    }

    public SectionNoteResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public SectionNoteResultDTO withSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
        return this;
    }

    public SectionNoteResultDTO withEntityId(Long entityId) {
        this.entityId = entityId;
        return this;
    }

    public SectionNoteResultDTO withLastId(Long lastId) {
        this.lastId = lastId;
        return this;
    }

    public SectionNoteResultDTO withPageSize(Integer pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    /**
     * After this call, addSectionNote appends into the caller's list. A null list makes later adds
     * throw NullPointerException, and an unmodifiable list makes them throw
     * UnsupportedOperationException.
     */
    public SectionNoteResultDTO withSectionNotes(List<SectionNoteDTO> sectionNotes) {
        this.sectionNotes = sectionNotes;
        return this;
    }

    /**
     * Appends to whichever list is currently held: either the initial ArrayList or the one last
     * passed in. It does not check for null entries or duplicates.
     */
    public SectionNoteResultDTO addSectionNote(SectionNoteDTO dto) {
        this.sectionNotes.add(dto);
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public String getSectionKey() {
        return sectionKey;
    }

    public Long getEntityId() {
        return entityId;
    }

    public Long getLastId() {
        return lastId;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public List<SectionNoteDTO> getSectionNotes() {
        return sectionNotes;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setSectionKey(final String sectionKey) {
        this.sectionKey = sectionKey;
    }

    public void setEntityId(final Long entityId) {
        this.entityId = entityId;
    }

    public void setLastId(final Long lastId) {
        this.lastId = lastId;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setSectionNotes(final List<SectionNoteDTO> sectionNotes) {
        this.sectionNotes = sectionNotes;
    }
}
