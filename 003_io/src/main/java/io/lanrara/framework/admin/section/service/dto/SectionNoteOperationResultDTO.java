/*
 * Wraps the outcome of a single note operation for the web response. It holds an error holder plus
 * the affected note and the section key and entity id that note belongs to.
 */
package io.lanrara.framework.admin.section.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class SectionNoteOperationResultDTO implements ResponseHolder {

    /**
     * Starts as an empty ErrorDTO rather than null; withError or setError can replace it.
     */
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
    protected SectionNoteDTO sectionNote;

    public SectionNoteOperationResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    /**
     * Also copies the note's section key and entity id, so a later withSectionKey or withEntityId
     * overrides them. A null note clears sectionNote but leaves key and id as they were.
     */
    public SectionNoteOperationResultDTO withSectionNote(SectionNoteDTO sectionNote) {
        this.sectionNote = sectionNote;
        if(sectionNote != null) {
            this.sectionKey = sectionNote.getSectionKey();
            this.entityId = sectionNote.getEntityId();
        }

        return this;
    }

    public SectionNoteOperationResultDTO withSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
        return this;
    }

    public SectionNoteOperationResultDTO withEntityId(Long entityId) {
        this.entityId = entityId;
        return this;
    }
}
