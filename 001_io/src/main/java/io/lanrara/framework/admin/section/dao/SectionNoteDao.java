/*
 * Persistence contract for section notes: cursor-paged listing by section key and entity id,
 * lookup by id, merge, removal and creation of new instances.
 */
package io.lanrara.framework.admin.section.dao;

import io.lanrara.framework.admin.section.domain.SectionNote;

import java.util.List;

public interface SectionNoteDao {

	public List<SectionNote> getSectionNotes(String sectionKey, Long entityId, Long lastId, int pageSize);
	
	public SectionNote findSectionNoteById(Long sectionNoteId);
	
	public SectionNote merge(SectionNote sectionNote);
	
	public void remove(SectionNote sectionNote);
	
	public SectionNote create();
}
