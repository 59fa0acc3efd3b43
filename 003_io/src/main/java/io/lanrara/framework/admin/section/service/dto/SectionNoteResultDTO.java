/*
 * Holds one page of section notes for a section key and entity id. Alongside the notes it keeps
 * the request's paging values and the total count and next-page flag set by whoever builds the
 * result. Every with* method returns this for chaining, and addSectionNote appends to whatever
 * list is current.
 */
package io.lanrara.framework.admin.section.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

public class SectionNoteResultDTO implements ResponseHolder {

    @Getter
    @Setter
    protected ErrorDTO error = new ErrorDTO();

    @Getter
    @Setter
    protected String sectionKey;

    @Getter
    @Setter
    protected Long entityId;

    @Getter
    @Setter
    protected Long lastId;

    @Getter
    @Setter
    protected Integer pageSize;

    @Getter
    @Setter
    protected Integer totalCount;

    @Getter
    @Setter
    protected Boolean hasNext;

    /**
     * Begins as an empty ArrayList, so addSectionNote works without first calling
     * withSectionNotes.
     */
    @Getter
    @Setter
    protected List<SectionNoteDTO> sectionNotes = new ArrayList<>();

    /**
     * This is the only constructor; there is no no-argument form, so every instance starts with
     * the request's key, id, lastId and pageSize.
     */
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
     * Keeps the caller's list itself, not a copy, so later addSectionNote calls change that list.
     * A null or unmodifiable list makes addSectionNote fail.
     */
    public SectionNoteResultDTO withSectionNotes(List<SectionNoteDTO> sectionNotes) {
        this.sectionNotes = sectionNotes;
        return this;
    }

    public SectionNoteResultDTO withTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
        return this;
    }

    public SectionNoteResultDTO addSectionNote(SectionNoteDTO dto) {
        this.sectionNotes.add(dto);
        return this;
    }

    public SectionNoteResultDTO withHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
        return this;
    }
}
