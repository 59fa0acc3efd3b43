/*
 * Exception carrying a SectionNoteErrorType, which is passed to the base class and also kept in a
 * field typed to the note-specific error type.
 */
package io.lanrara.framework.admin.section.service.exception;

import io.lanrara.common.exception.ErrorTypeException;
import io.lanrara.framework.admin.section.service.type.SectionNoteErrorType;

public class SectionNoteException extends ErrorTypeException {
    protected SectionNoteErrorType errorType;

    public SectionNoteException(SectionNoteErrorType errorType) {
        super(errorType);
        this.errorType = errorType;
    }
}
