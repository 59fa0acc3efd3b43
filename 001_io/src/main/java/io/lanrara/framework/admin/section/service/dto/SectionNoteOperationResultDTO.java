/*
 * Holds the outcome of a single note operation as a ResponseHolder: an error, a note, or both. The
 * with* methods return this for chaining, and the setters assign the same fields.
 */
package io.lanrara.framework.admin.section.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

public class SectionNoteOperationResultDTO
        implements ResponseHolder {

    /**
     * Both fields start null. Nothing in this class requires either one or keeps them mutually
     * exclusive, so callers must check each.
     */
    protected ErrorDTO error;
    protected SectionNoteDTO sectionNote;

    public SectionNoteOperationResultDTO withError(ErrorDTO error) {
        this.error = error;
        return this;
    }

    public SectionNoteOperationResultDTO withSectionNote(SectionNoteDTO sectionNote) {
        this.sectionNote = sectionNote;
        return this;
    }

    public ErrorDTO getError() {
        return error;
    }

    public SectionNoteDTO getSectionNote() {
        return sectionNote;
    }

    public void setError(final ErrorDTO error) {
        this.error = error;
    }

    public void setSectionNote(final SectionNoteDTO sectionNote) {
        this.sectionNote = sectionNote;
    }
}
