/*
 * JSON endpoints under /section-note/{sectionKey}/{entityId} that list, add, update and delete
 * notes and upload note attachments. Each handler forwards to SectionNoteService and passes the
 * returned DTO to JsonUtil.getResponseToJson. No handler uses the request, response or model it
 * receives. Add and update call the same saveSectionNote, so what separates them must come from
 * the bound SectionNoteDTO, not from the URL.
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
import org.springframework.web.multipart.MultipartFile;

@Controller
public class SectionNoteController {

    /**
     * Named bean that every endpoint delegates to.
     */
    @Resource(name = "rcmSectionNoteService")
    protected SectionNoteService sectionNoteService;

    /**
     * 섹션 노트 목록을 제공한다.
     */
    @RequestMapping(value = "/section-note/{sectionKey}/{entityId}", produces = "application/json")
    public ResponseEntity<SectionNoteResultDTO> getNoteList(HttpServletRequest request, HttpServletResponse response,
                               Model model, @PathVariable String sectionKey, @PathVariable Long entityId,
                               @RequestParam(required = false) Boolean reverse,
                               @RequestParam(required = false) Long lastId,
                               @RequestParam(required = false) Integer pageSize) {

        // All three paging parameters are optional and passed through as received, possibly null,
        // so any defaulting happens in the service. The mapping sets no method, so any HTTP method
        // reaches this list.
        SectionNoteResultDTO result = sectionNoteService.getSectionNotes(sectionKey, entityId, lastId, pageSize, reverse);

        // The result DTO is serialized as the JSON body.
        return JsonUtil.getResponseToJson(result);
    }


    @RequestMapping(
            value = "/section-note/{sectionKey}/{entityId}/add",
            produces = "application/json",
            method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> addNote(HttpServletRequest request, HttpServletResponse response,
                                                        Model model, @PathVariable String sectionKey,
                                                        @PathVariable Long entityId, @ModelAttribute SectionNoteDTO sectionNoteDTO) {

        // The saved note is built only from form fields bound into sectionNoteDTO; the service
        // receives nothing from the path.
        SectionNoteOperationResultDTO result = sectionNoteService.saveSectionNote(sectionNoteDTO);

        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Shares its prefix with the add path. Spring prefers the literal add segment over the
     * {sectionNoteId} variable, so /add never lands here, and /delete has an extra segment.
     */
    @RequestMapping(
            value = "/section-note/{sectionKey}/{entityId}/{sectionNoteId}",
            produces = "application/json", method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> updateNote(HttpServletRequest request, HttpServletResponse response,
                                                                Model model, @PathVariable String sectionKey,
                                                                @PathVariable Long entityId,
                                                                @ModelAttribute SectionNoteDTO sectionNoteDTO) {

        // Same call as addNote; any difference between an update and an add has to be carried by
        // the DTO.
        final SectionNoteOperationResultDTO result = sectionNoteService.saveSectionNote(sectionNoteDTO);

        return JsonUtil.getResponseToJson(result);
    }

    /**
     * 입력 받은 노트 아이디에 해당 하는 노트를 삭제 한다.
     * 삭제에 성공하면 결과에 섹션 키와 엔티티 아이디를 담는다.
     */
    @RequestMapping(
            value = "/section-note/{sectionKey}/{entityId}/{sectionNoteId}/delete",
            produces = "application/json", method = RequestMethod.POST)
    public ResponseEntity<SectionNoteResultDTO> deleteNote(HttpServletRequest request, HttpServletResponse response,
                                               Model model, @PathVariable Long sectionNoteId, @PathVariable String sectionKey,
                                               @PathVariable Long entityId) {

        // removeSectionNote receives only the note id.
        final SectionNoteOperationResultDTO result = sectionNoteService.removeSectionNote(sectionNoteId);

        // The return values of the with… calls are dropped, so these calls rely on changing result
        // itself. On error the DTO goes back exactly as the service built it.
        if (result.isError() == false) {
            result.withSectionKey(sectionKey).withEntityId(entityId);
        }

        return JsonUtil.getResponseToJson(result);
    }

    /**
     * 첨부 파일 저장 요청. 업로드 된 파일을 섹션 노트 첨부 파일로 저장 한다.
     */
    @RequestMapping(
            value = "/section-note/{sectionKey}/{entityId}/upload",
            method = RequestMethod.POST, produces = "application/json"
    )
    public ResponseEntity<SectionNoteResultDTO> saveUploadTemplateForm(HttpServletRequest request,
                         @RequestParam("file") MultipartFile uploadedFile,
                         @PathVariable Long entityId, @PathVariable String sectionKey) throws Exception {

        // The file is bound from the multipart part named file. Since @RequestParam is required by
        // default, Spring rejects a request without that part before this call. Any exception from
        // the service leaves the method through throws Exception.
        final SectionNoteOperationResultDTO result = sectionNoteService.uploadSectionNoteAttachment(sectionKey, entityId, uploadedFile);

       // Wraps the upload result like the other endpoints.
       return JsonUtil.getResponseToJson(result);
    }
    
}
