/*
 * Carries out the admin section note use cases: listing a page of notes, saving, deleting, and
 * uploading a file as a note. Every operation first calls validateProcess, which checks that the
 * section key and entity id are present and that the current admin user may view that section.
 * Edits and deletes also require the author or a super admin, checked by checkSecurity. Exceptions
 * are caught and returned inside the result DTO, so callers read errors from the result instead of
 * catching them. An upload stores the file as a static asset and then reuses saveSectionNote to
 * create a note that points at it.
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

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.file.domain.StaticAsset;
import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.AdminSecurityService;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

/**
 * Section Note 관련 유스케이스를 담당하는 서비스
 */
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

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;


    protected AdminUser getPersistentAdminUser() {
        return adminRemoteSecurityService.getPersistentAdminUser();
    }

    @Override
    public SectionNoteResultDTO getSectionNotes(final String sectionKey, final Long entityId, final Long lastId, final Integer pageSize, final Boolean reverse) {

        final SectionNoteResultDTO result = new SectionNoteResultDTO(sectionKey, entityId, lastId, pageSize);
        try {
            validateProcess(sectionKey, entityId);
            final AdminUser user = getPersistentAdminUser();

            // Counting with a null lastId gives the total number of notes for this section and
            // entity, whatever page is being read.
            Long count = sectionNoteDao.getCountSectionNotes(sectionKey, entityId, null);
            result.setTotalCount(count.intValue());

            // A missing pageSize defaults to 5, and the DAO returns the newest notes below lastId
            // in descending id order.
            final List<SectionNote> notes = sectionNoteDao.getSectionNotes(sectionKey, entityId, lastId, pageSize == null ? 5 : pageSize);

            // reverse 이면 id 내림차순, 아니면 오름차순으로 정렬
            if (BooleanUtils.toBoolean(reverse)) {
                // When reverse is true the page stays in descending order; otherwise it is shown
                // oldest first. BeanComparator reads the id property of each note.
                Collections.sort(notes, new BeanComparator("id", Collections.<Long>reverseOrder()));
            } else {
                Collections.sort(notes, new BeanComparator("id"));
            }

            for (SectionNote note : CollectionUtils.emptyIfNull(notes)) {
                // owned is true only when the note's author equals the current user, so a super
                // admin sees other users' notes as not owned here.
                SectionNoteDTO dto = new SectionNoteDTO()
                        .withSectionKey(sectionKey)
                        .withEntityId(entityId)
                        .withTitle(note.getTitle())
                        .withContents(note.getContent())
                        .withTags(note.getTags())
                        .withAssetUrl(note.getAssetUrl())
                        .withCreatedAt(note.getCreatedAt())
                        .withSectionNoteId(note.getId())
                        .withName(note.getAdminUser().getName())
                        .withMimeType(note.getMimeType())
                        .withOwned(note.getAdminUser().equals(user));
                result.addSectionNote(dto);
            }

            // lastID 값
            if (CollectionUtils.isNotEmpty(result.getSectionNotes())) {
                int size = result.getSectionNotes().size();
                // In both orders the chosen index holds the smallest id on the page. For ids 10 to
                // 6, ascending order puts 6 at index 0 and descending order puts 6 at index size -
                // 1. That smallest id becomes the cursor for the next page. When the page is
                // empty, lastId is not changed here.
                result.setLastId(result.getSectionNotes().get(BooleanUtils.toBoolean(reverse) ? size - 1 : 0).getSectionNoteId());
            }

            // 다음 페이지가 있는지 여부, 다음 페이지 lastId 보다 작은 id 가 있는 유무로 판별.
            Long remainCount = sectionNoteDao.getCountSectionNotes(sectionKey, entityId, result.getLastId());
            // hasNext is true when any note has an id below the new lastId; for the page 10 to 6,
            // this counts the ids under 6.
            result.setHasNext(remainCount.intValue() > 0);
        } catch (Exception e) {
            // Any failure, including a validation error, becomes the result's error, while fields
            // already set, such as totalCount, stay filled.
            ErrorDTO error = new ErrorDTO(e);
            result.setError(error);
        }
        return result;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SectionNoteOperationResultDTO saveSectionNote(final SectionNoteDTO dto) {
        // The incoming DTO is attached first, so a failed save still returns what the caller sent.
        final SectionNoteOperationResultDTO result = new SectionNoteOperationResultDTO().withSectionNote(dto);
        try {
            validateProcess(dto.getSectionKey(), dto.getEntityId());

            // A note must have either text contents or an asset URL, and an upload passes this
            // check through its asset URL alone.
            if (StringUtils.isEmpty(dto.getContents()) && StringUtils.isEmpty(dto.getAssetUrl())) {
                throw new SectionNoteException(SectionNoteErrorType.CONTENT_IS_REQUIRED);
            }

            SectionNote note;
            final AdminUser writer;
            // With an id, the existing note is edited and its author is kept, and only that author
            // or a super admin passes checkSecurity. The note's stored section key and entity id
            // are not changed.
            if (dto.getSectionNoteId() != null) {
                note = sectionNoteDao.findSectionNoteById(dto.getSectionNoteId());
                if (note == null) {
                    throw new SectionNoteException(SectionNoteErrorType.SECTION_NOTE_NOT_EXIST);
                }
                writer = note.getAdminUser();
                // 본인이 작성한 것이거나, superAdmin 계정만 변경
                checkSecurity(writer);
            } else {
                // Without an id, a new note is created with the current user as author and with
                // the section key and entity id from the DTO.
                writer = getPersistentAdminUser();
                note = sectionNoteDao.create();
                note.setSectionKey(dto.getSectionKey());
                note.setEntityId(dto.getEntityId());
                note.setAdminUser(writer);
            }

            note.setTitle(dto.getTitle());
            note.setContent(dto.getContents());
            note.setTags(dto.getTags());
            note.setAssetUrl(dto.getAssetUrl()); // 이미지 필수사항 아님. 빈값일 수 있음.
            note.setMimeType(dto.getMimeType());

            // JPA merge returns the managed copy, so the reference is replaced before the values
            // are read back for the result.
            note = sectionNoteDao.merge(note);

            // UI 내부에 사용될 변수들 세팅.
            result.withSectionNote(new SectionNoteDTO()
                    .withSectionNoteId(note.getId())
                    .withSectionKey(note.getSectionKey())
                    .withEntityId(note.getEntityId())
                    .withTitle(note.getTitle())
                    .withContents(note.getContent())
                    .withAssetUrl(note.getAssetUrl())
                    .withCreatedAt(note.getCreatedAt())
                    .withName(writer.getName())
                    .withOwned(true)
                    .withMimeType(note.getMimeType())
                    .withTags(note.getTags()));
        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return result;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SectionNoteOperationResultDTO removeSectionNote(final Long sectionNoteId) {
        final SectionNoteOperationResultDTO result = new SectionNoteOperationResultDTO();
        try {
            // JPA find throws IllegalArgumentException on a null id, and the catch turns it into
            // the result's error like any other failure.
            final SectionNote note = sectionNoteDao.findSectionNoteById(sectionNoteId);
            if (note == null) {
                throw new SectionNoteException(SectionNoteErrorType.SECTION_NOTE_NOT_EXIST);
            }
            // Validation uses the section key and entity id stored on the note, so the caller
            // supplies only the note id.
            validateProcess(note.getSectionKey(), note.getEntityId());
            // 본인이 작성한 것이거나, superAdmin 계정만 삭제 가능
            checkSecurity(note.getAdminUser());
            // Removal runs only after both the section view check and the author check have
            // passed.
            sectionNoteDao.remove(note);
        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
        }
        return result;
    }


    /**
     * 내부적으로 파일을 업로드하고, 업로드된 Asset 을 SectionNote 으로 작성한다.
     *
     * @param sectionKey
     * @param entityId
     * @param file
     */
    @Override
    @Transactional("rcmTransactionManager")
    public SectionNoteOperationResultDTO uploadSectionNoteAttachment(final String sectionKey, final Long entityId, final MultipartFile file) {
        final SectionNoteOperationResultDTO result = new SectionNoteOperationResultDTO();
        try {
            validateProcess(sectionKey, entityId);

            if (file == null || file.isEmpty()) {
                throw new SectionNoteException(SectionNoteErrorType.NO_FILE_UPLOADED);
            }

            // The section key and entity id are passed to the asset service as the entityType and
            // entityId path properties.
            Map<String, String> assetPathProperty = getAssetPathProperty(sectionKey, entityId);
            StaticAsset staticAsset = staticAssetService.createStaticAssetFromFile(file, assetPathProperty);
            staticAssetStorageService.createStaticAssetStorageFromFile(file, staticAsset);

            String fileName = staticAsset.getFullUrl();
            String cmsPrefix = staticAssetPathService.getStaticAssetUrlPrefix();
            // No separator is added between the prefix and the full URL: a prefix of cmsstatic and
            // a full URL of /note/a.png give /cmsstatic/note/a.png.
            fileName = "/" + cmsPrefix + fileName;

            SectionNoteDTO dto = new SectionNoteDTO(sectionKey, entityId);
            dto.setAssetUrl(fileName);
            dto.setMimeType(staticAsset.getMimeType());
            // The DTO has no note id, so saveSectionNote creates a new note owned by the current
            // user. Because this is a direct call on this object, it runs inside this method's
            // transaction, and its result is returned as it is, including any error.
            return saveSectionNote(dto);
        } catch (Exception e) {
            result.setError(new ErrorDTO(e));
            return result;
        }
    }

    protected Map<String, String> getAssetPathProperty(String sectionKey, Long entityId) {
        Map<String, String> pathProperty = new HashMap<>();
        pathProperty.put("entityType", sectionKey);
        // entityId is stored as text through String.valueOf, and validateProcess has already
        // rejected a null id before this runs.
        pathProperty.put("entityId", String.valueOf(entityId));
        return pathProperty;
    }

    /**
     * The checks run in order: missing parameters first, then an unknown section key, then view
     * permission, and each raises its own error type.
     */
    protected void validateProcess(final String sectionKey, final Long entityId) throws SectionNoteException {
        if (StringUtils.isEmpty(sectionKey) || entityId == null) {
            throw new SectionNoteException(SectionNoteErrorType.INVALID_REQUEST_PARAMETER);
        }

        // 허용된 section 인지 validate.
        final AdminUser user = getPersistentAdminUser();
        final AdminSection section = adminNavigationService.findAdminSectionBySectionKey(sectionKey);
        if (section == null) {
            throw new SectionNoteException(SectionNoteErrorType.SECTION_NOT_EXIST);
        }

        // Permission is judged on viewing the section, so any user who may view it may also add
        // notes to it.
        boolean authorize = adminNavigationService.isUserAuthorizedToViewSection(user, section);
        if (!authorize) {
            throw new SectionNoteException(SectionNoteErrorType.NOT_PERMITTED_SECTION);
        }
    }

    protected void checkSecurity(final AdminUser writer) throws SectionNoteException {
        final AdminUser currentUser = adminRemoteSecurityService.getPersistentAdminUser();
        // The check passes when the writer equals the current user or when the current user is a
        // super admin; either one is enough.
        if (!writer.equals(currentUser) && !currentUser.isSuperAdmin()) {
            throw new SectionNoteException(SectionNoteErrorType.NOT_PERMITTED_SECTION_NOTE);
        }
    }
}
