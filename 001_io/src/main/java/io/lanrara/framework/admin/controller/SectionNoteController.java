/*
 * Exposes JSON endpoints for notes attached to an entity within an admin section, addressed by
 * section key and entity id in the path. Notes can be listed, added, updated or removed. Each
 * endpoint delegates to SectionNoteService and wraps the result with JsonUtil.getResponseToJson.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.util.JsonUtil;
import io.lanrara.framework.admin.section.service.SectionNoteService;
import io.lanrara.framework.admin.section.service.dto.SectionNoteDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteOperationResultDTO;
import io.lanrara.framework.admin.section.service.dto.SectionNoteResultDTO;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
public class SectionNoteController {

    @Resource(name = "rcmSectionNoteService")
    protected SectionNoteService sectionNoteService;

    public SectionNoteController() {
    }

    /**
     * lastId and pageSize are optional and are passed on as null when absent; how they page the
     * notes is decided by getSectionNotes.
     */
    @RequestMapping(value = "/section-note/{sectionKey}/{entityId}", produces = "application/json")
    public ResponseEntity<SectionNoteResultDTO> getNoteList(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable String sectionKey,
            @PathVariable Long entityId,
            @RequestParam(required = false) Long lastId,
            @RequestParam(required = false) Integer pageSize
    ) {

        SectionNoteResultDTO result = this.sectionNoteService.getSectionNotes(sectionKey, entityId, lastId, pageSize);

        return JsonUtil.getResponseToJson(result);
    }


    /**
     * Only the bound DTO reaches the service; the section key and entity id in the path are not
     * passed to saveSectionNote.
     */
    @RequestMapping(value = "/section-note/{sectionKey}/{entityId}/add", produces = "application/json", method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> addNote(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable String sectionKey,
            @PathVariable Long entityId,
            @ModelAttribute SectionNoteDTO sectionNoteDTO
    ) {

        SectionNoteOperationResultDTO result = this.sectionNoteService.saveSectionNote(sectionNoteDTO);

        return JsonUtil.getResponseToJson(result);
    }

    /**
     * This makes the same save call as add; the note id in the path is not bound, so the note to
     * update is identified only through the DTO.
     */
    @RequestMapping(value = "/section-note/{sectionKey}/{entityId}/{sectionNoteId}", produces = "application/json", method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> updateNote(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable String sectionKey,
            @PathVariable Long entityId,
            @ModelAttribute SectionNoteDTO sectionNoteDTO
    ) {

        SectionNoteOperationResultDTO result = this.sectionNoteService.saveSectionNote(sectionNoteDTO);

        return JsonUtil.getResponseToJson(result);
    }


    @RequestMapping(value = "/section-note/{sectionKey}/{entityId}/{sectionNoteId}/delete", produces = "application/json", method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> deleteNote(
            HttpServletRequest request,
            HttpServletResponse response,
            Model model,
            @PathVariable Long sectionNoteId,
            @PathVariable String sectionKey,
            @PathVariable Long entityId
    ) {
        // Removal goes by note id alone; the section key and entity id from the path are then
        // applied to the note in the result, so the response says where it was removed from.
        SectionNoteOperationResultDTO result = this.sectionNoteService.removeSectionNote(sectionNoteId);

        result.getSectionNote()
                .withSectionKey(sectionKey)
                .withEntityId(entityId);

        return JsonUtil.getResponseToJson(result);
    }

}
