/*
 * Defines the error codes for section-note operations as a fixed set of EnumType constants that
 * also implement ErrorType, so each can be handed to SectionNoteException. Each constant carries a
 * type code, an English friendly text, a Korean description and a translate key. getPrefix
 * supplies the message prefix that the base type requests.
 */
package io.lanrara.framework.admin.section.service.type;

import io.lanrara.common.enumeration.EnumType;
import io.lanrara.common.exception.error.ErrorType;

public class SectionNoteErrorType extends EnumType<SectionNoteErrorType> implements ErrorType {

	public static final SectionNoteErrorType INVALID_REQUEST_PARAMETER = new SectionNoteErrorType("INVALID_REQUEST_PARAMETER", "Invalid Request Parameters", "요청 정보가 올바르지 않습니다.", "invalid.request.parameter");
	public static final SectionNoteErrorType SECTION_NOTE_NOT_EXIST = new SectionNoteErrorType("SECTION_NOTE_NOT_EXIST", "Section Note is not exist", "Section Note 가 존재하지 않습니다.", "section.note.not.exist");
	public static final SectionNoteErrorType NOT_PERMITTED_SECTION_NOTE = new SectionNoteErrorType("NOT_PERMITTED_SECTION_NOTE", "Section Note is not permitted", "Section Note 를 수정하거나 삭제할 권한이 없습니다.", "section.note.not.permitted");
	public static final SectionNoteErrorType NOT_PERMITTED_SECTION = new SectionNoteErrorType("NOT_PERMITTED_SECTION", "Section is not permitted", "Section 에 대한 접근 권한이 없습니다.", "section.not.permitted");
	public static final SectionNoteErrorType CONTENT_IS_REQUIRED = new SectionNoteErrorType("CONTENT_IS_REQUIRED", "Content is required", "저장할 Note 내용이 없습니다.", "content.is.required");
	public static final SectionNoteErrorType SECTION_NOT_EXIST = new SectionNoteErrorType("SECTION_NOT_EXIST", "Section is not exist", "해당 Section 이 존재하지 않습니다.", "section.is.not.exist");
	public static final SectionNoteErrorType NO_FILE_UPLOADED = new SectionNoteErrorType("NO_FILE_UPLOADED", "There is no file uploaded", "업로드된 파일이 존재하지 않습니다.", "no.file.uploaded");

	@Override protected String getPrefix() {
		return "global.type.section.note.error.type.";
	}

	/**
	 * Every error type is built with the same order value 100, so order does not tell these
	 * constants apart.
	 */
	public SectionNoteErrorType(String type, String friendlyType, String description, String translateKey) {
		super(100, type, friendlyType, description, translateKey);
	}
}
