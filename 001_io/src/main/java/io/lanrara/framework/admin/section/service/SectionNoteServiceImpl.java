/*
 * Section note service that checks the request and the caller's section access before reaching the
 * DAO, then maps entities to DTOs. Each public operation does its work in a try block and reports
 * failures as an ErrorDTO on the returned result instead of throwing. Reads need section view
 * rights; updates and removals also require the caller to be the note's writer or a super admin.
 * The current admin user is resolved from the remote security service at each check.
 */
package io.lanrara.framework.admin.section.service;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.framework.admin.section.dao.SectionNoteDao;
import io.lanrara.framework.admin.section.domain.SectionNote;
import io.lanrara.framework.admin.section.service.dto.SectionNoteDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteOperationResultDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteResultDTO;
import io.lanrara.framework.admin.section.service.exception.SectionNoteException;
import io.lanrara.framework.admin.section.service.type.SectionNoteErrorType;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSectionNoteService")
public class SectionNoteServiceImpl implements SectionNoteService {

	@Resource(name = "rcmSectionNoteDao")
	protected SectionNoteDao sectionNoteDao;
	
	@Resource(name = "blAdminNavigationService")
	protected AdminNavigationService adminNavigationService;
	
	@Resource(name = "blAdminSecurityService")
	protected AdminSecurityService securityService;
	
	@Resource(name = "blAdminSecurityRemoteService")
	protected SecurityVerifier adminRemoteSecurityService;

	/**
	 * Used by validateProcess for the view-permission check and as the writer of newly created
	 * notes.
	 */
	protected AdminUser getPersistentAdminUser() {
		return adminRemoteSecurityService.getPersistentAdminUser();
	}
	

	@Override
	public SectionNoteResultDTO getSectionNotes(String sectionKey, Long entityId, Long lastId, Integer pageSize) {
		SectionNoteResultDTO result = new SectionNoteResultDTO(sectionKey, entityId, lastId, pageSize);
		try {
			
			this.validateProcess(sectionKey, entityId);
			
			// A null page size falls back to five notes; lastId is passed through so the client
			// continues from the smallest id it has already received.
			List<SectionNote> notes = sectionNoteDao.getSectionNotes(sectionKey, entityId, lastId, pageSize == null ? 5 : pageSize);
			for(SectionNote note : CollectionUtils.emptyIfNull(notes)) {
				// Section key and entity id come from the request; they equal the note's own
				// values because the query filters on them.
				SectionNoteDTO dto = new SectionNoteDTO()
														.withSectionKey(sectionKey)
														.withEntityId(entityId)
														.withTitle(note.getTitle())
														.withContents(note.getContent())
														.withTags(note.getTags())
														.withSectionNoteId(note.getId());
				
				result.addSectionNote(dto);
			}
		} catch(Exception e) {
			ErrorDTO error = new ErrorDTO(e);
			result.setError(error);
		}
		
		return result;
	}

	@Transactional("rcmTransactionManager")
	@Override
	public SectionNoteOperationResultDTO saveSectionNote(SectionNoteDTO sectionNoteDTO) {
		SectionNoteOperationResultDTO result = new SectionNoteOperationResultDTO().withSectionNote(sectionNoteDTO);
		try {
			// Runs first so a missing key, an unknown section or a missing view right fails before
			// the DAO is touched. On update these are the DTO's values, not the stored note's.
			this.validateProcess(sectionNoteDTO.getSectionKey(), sectionNoteDTO.getEntityId());
			
			// Null and empty contents are rejected, but whitespace-only text passes because
			// isEmpty does not trim.
			if(StringUtils.isEmpty(sectionNoteDTO.getContents())) {
				throw new SectionNoteException(SectionNoteErrorType.CONTENT_IS_REQUIRED);
			}
			SectionNote sectionNote;
			// A present id means update: only title, contents and tags are copied below, so the
			// stored section key, entity id and writer stay unchanged.
			if(sectionNoteDTO.getSectionNoteId() != null) {
				sectionNote = sectionNoteDao.findSectionNoteById(sectionNoteDTO.getSectionNoteId());
				
				if(sectionNote == null) {
					throw new SectionNoteException(SectionNoteErrorType.SECTION_NOTE_NOT_EXIST);
				}
				
				AdminUser writer = sectionNote.getAdminUser();
				this.checkSecurity(writer);
			} else {
				// New notes get their section, their entity and the current user as writer; that
				// writer is what later update and remove checks compare against.
				sectionNote = sectionNoteDao.create();
				sectionNote.setSectionKey(sectionNoteDTO.getSectionKey());
				sectionNote.setEntityId(sectionNoteDTO.getEntityId());
				sectionNote.setAdminUser(this.getPersistentAdminUser());
			}
			
			sectionNote.setTitle(sectionNoteDTO.getTitle());
			sectionNote.setContent(sectionNoteDTO.getContents());
			sectionNote.setTags(sectionNoteDTO.getTags());
			
			// merge returns the managed instance, so the reference is replaced and the response,
			// including the id, is built from that instance.
			sectionNote = sectionNoteDao.merge(sectionNote);
			
			result.withSectionNote(new SectionNoteDTO()
															.withSectionNoteId(sectionNote.getId())
															.withSectionKey(sectionNote.getSectionKey())
															.withEntityId(sectionNote.getEntityId())
															.withTitle(sectionNote.getTitle())
															.withContents(sectionNote.getContent())
															.withTags(sectionNote.getTags()));
		} catch(Exception e) {
			result.setError(new ErrorDTO(e));
		}
		
		
		return result;
	}

	@Transactional("rcmTransactionManager")
	@Override
	public SectionNoteOperationResultDTO removeSectionNote(Long sectionNoteId) {
		SectionNoteOperationResultDTO result = new SectionNoteOperationResultDTO();
		try {
			// The note is loaded first because the section key, entity id and writer used by the
			// checks come from the stored row, not from the caller.
			SectionNote sectionNote = sectionNoteDao.findSectionNoteById(sectionNoteId);
			
			if(sectionNote == null) {
				throw new SectionNoteException(SectionNoteErrorType.SECTION_NOTE_NOT_EXIST);
			}
			
			this.validateProcess(sectionNote.getSectionKey(), sectionNote.getEntityId());
			this.checkSecurity(sectionNote.getAdminUser());
			
			sectionNoteDao.remove(sectionNote);
		} catch(Exception e) {
			result.setError(new ErrorDTO(e));
		}
		
		
		return result;
	}
	
	protected void validateProcess(String sectionKey, Long entityId) throws SectionNoteException {
		
		// Checks run in order: parameters, then section existence, then view permission, each with
		// its own error type. Example: a non-empty key with a null entityId stops at
		// INVALID_REQUEST_PARAMETER without any lookup.
		if(StringUtils.isEmpty(sectionKey) || entityId == null) {
			throw new SectionNoteException(SectionNoteErrorType.INVALID_REQUEST_PARAMETER);
		}
		
		AdminUser user = this.getPersistentAdminUser();
		AdminSection section = adminNavigationService.findAdminSectionBySectionKey(sectionKey);
		if(section == null) {
			throw new SectionNoteException(SectionNoteErrorType.SECTION_NOT_EXIST);
		}
		
		boolean authorize = adminNavigationService.isUserAuthorizedToViewSection(user, section);
		if(!authorize) {
			throw new SectionNoteException(SectionNoteErrorType.NOT_PERMITTED_SECTION);
		}
	}
	
	protected void checkSecurity(AdminUser writer) throws SectionNoteException {
		AdminUser currentUser = adminRemoteSecurityService.getPersistentAdminUser();
		// Passes when the caller equals the writer or is a super admin; a non-super user changing
		// another user's note gets NOT_PERMITTED_SECTION_NOTE.
		if(!writer.equals(currentUser) && currentUser.isSuperAdmin() == false) {
			throw new SectionNoteException(SectionNoteErrorType.NOT_PERMITTED_SECTION_NOTE);
		}
	}
}
