package io.lanrara.framework.admin.section.service;

import io.lanrara.framework.admin.section.service.dto.SectionNoteDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteOperationResultDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteResultDTO;

import org.springframework.web.multipart.MultipartFile;

/**
 * Each operation first checks that the current admin may view the given section. Failures come
 * back as an error inside the result object instead of being thrown.
 */
public interface SectionNoteService {

    /**
     * Section Note 를 불러온다.
     *
     * @param sectionKey
     * @param entityId
     * @param lastId
     * @param pageSize  per page
     * @param reverse  TRUE일경우 id 역순으로 정렬한다.
     */
    SectionNoteResultDTO getSectionNotes(String sectionKey, Long entityId, Long lastId, Integer pageSize, Boolean reverse);

    /**
     * Section Note 를 저장한다.
     *
     * @param dto
     */
    SectionNoteOperationResultDTO saveSectionNote(SectionNoteDTO dto);

    /**
     * Section Note 를 삭제한다.
     *
     * @param sectionNoteId
     */
    SectionNoteOperationResultDTO removeSectionNote(Long sectionNoteId);

    /**
     * 파일을 업로드하여 Note 로 남긴다.
     *
     * @param sectionKey
     * @param entityId
     * @param file
     */
    SectionNoteOperationResultDTO uploadSectionNoteAttachment(String sectionKey, final Long entityId, MultipartFile file);
}
