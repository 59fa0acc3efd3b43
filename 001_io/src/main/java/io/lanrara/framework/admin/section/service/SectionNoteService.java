/*
 * Admin-facing note operations: paged reading, create-or-update and removal, each returning a
 * result object that carries either the data or an error.
 */
package io.lanrara.framework.admin.section.service;

import io.lanrara.framework.admin.section.service.dto.SectionNoteDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteOperationResultDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteResultDTO;

public interface SectionNoteService {

	public SectionNoteResultDTO getSectionNotes(String sectionKey, Long entityId, Long lastId, Integer pageSize);
	
	public SectionNoteOperationResultDTO saveSectionNote(SectionNoteDTO sectionNote);
	
	public SectionNoteOperationResultDTO removeSectionNote(Long sectionNoteId);
	
}
