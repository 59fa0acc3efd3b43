/*
 * Admin web endpoints for chat rooms: listing rooms, opening a room, searching messages, creating
 * a room and posting a message. Most URLs come in pairs, one returning the shared container view
 * and one, picked by a JSON produces condition, returning the service result as JSON. Every
 * handler first resolves the current admin user through the remote security service and passes it
 * to ChatRoomService, which does the actual work. HTML handlers finish in getResultView, which
 * fills the model with the result, page type, section key and user list.
 */
package io.lanrara.common.admin.chat.controller;

import io.lanrara.common.chat.service.ChatRoomService;
import io.lanrara.common.chat.service.dto.ChatInputForm;
import io.lanrara.common.chat.service.dto.ChatOperationResultDTO;
import io.lanrara.common.chat.service.dto.ChatRoomDTO;
import io.lanrara.common.chat.service.dto.ChatRoomListDTO;
import io.lanrara.common.chat.service.dto.ChatSearchResultDTO;
import io.lanrara.common.util.JsonUtil;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.web.controller.AdminAbstractController;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/chat")
public class AdminChatController extends AdminAbstractController {

    /**
     * Used both as the model's viewType and as the section passed to setModelAttributes.
     */
    public static final String SECTION_KEY = "chat";

    @Resource(name = "rcmAdminChatRoomService")
    protected ChatRoomService chatRoomService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;


    /**
     * HTML room list; lastId is passed through as the paging cursor, and the page size defaults to
     * 100 rooms, unlike the 10 of the JSON variant.
     */
    @RequestMapping("")
    public String getViewList(HttpServletRequest request, HttpServletResponse response, Model model,
                              @PathVariable Map<String, String> pathVars,
                              @RequestParam MultiValueMap<String, String> requestParams,
                              @RequestParam(required = false) Long lastId,
                              @RequestParam(required = false, defaultValue = "100") Integer pageSize) throws Exception {
        AdminUser adminUser = getAdminUser();
        ChatRoomListDTO result = chatRoomService.getChatRooms(adminUser, lastId, pageSize);
        return getResultView(model, result, "list");
    }

    /**
     * Shares its path with getViewList; the produces condition lets Spring route requests that
     * accept JSON here, and no model attributes are filled.
     */
    @RequestMapping(value = "", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ChatRoomListDTO> getViewListToJson(HttpServletRequest request, HttpServletResponse response, Model model,
                                                         @PathVariable Map<String, String> pathVars,
                                                         @RequestParam MultiValueMap<String, String> requestParams,
                                                         @RequestParam(required = false) Long lastId,
                                                         @RequestParam(required = false, defaultValue = "10") Integer pageSize) {

        AdminUser adminUser = getAdminUser();
        ChatRoomListDTO result = chatRoomService.getChatRooms(adminUser, lastId, pageSize);
        // Always answered with status 200, so any error has to travel inside the DTO.
        return new ResponseEntity<>(result, HttpStatus.OK);
    }

    /**
     * Loads the room named by the path id with null for the last two getChatMessages arguments,
     * then refreshes this admin's reader state using the first returned message.
     */
    @RequestMapping("/{chatRoomId}")
    public String viewChatRoom(HttpServletRequest request, HttpServletResponse response, Model model,
                               @PathVariable Map<String, String> pathVars,
                               @PathVariable Long chatRoomId,
                               @RequestParam MultiValueMap<String, String> requestParams) {

        AdminUser adminUser = getAdminUser();
        ChatRoomDTO result = chatRoomService.getChatMessages(adminUser, chatRoomId, null, null);
        model.addAttribute("result", result);
        // The count check guards the get(0) below; a room with no messages leaves the reader state
        // untouched.
        if (result.getTotalCount() > 0) {
            chatRoomService.refreshChatRoomReader(adminUser, result.getMessages().get(0).getChatMessageId());
        }
        return getResultView(model, result, "view");
    }

    /**
     * Shared HTML tail: every view handler returns the same container template and tells it which
     * chat page to render through chatPageType ("list", "view" or "search"), fetching the full
     * user list on each call.
     */
    protected String getResultView(Model model, Object result, String chatPageType) {
        model.addAttribute("result", result);
        model.addAttribute("chatPageType", chatPageType);
        model.addAttribute("viewType", SECTION_KEY);
        model.addAttribute("minifyLeftMenuBar", true);
        model.addAttribute("adminUsers", chatRoomService.getAllUsers());
        setModelAttributes(model, SECTION_KEY);
        return "modules/defaultContainer";
    }

    /**
     * searchTerm is required, so a request without it fails binding before the handler runs;
     * receive is optional and reaches the service unchanged, possibly null.
     */
    @RequestMapping("/search")
    public String getSearchViewList(HttpServletRequest request,
                                    HttpServletResponse response,
                                    Model model,
                                    @PathVariable Map<String, String> pathVars,
                                    @RequestParam MultiValueMap<String, String> requestParams,
                                    @RequestParam String searchTerm,
                                    @RequestParam(required = false) Long lastId,
                                    @RequestParam(required = false) Boolean receive,
                                    @RequestParam(required = false, defaultValue = "10") Integer pageSize) throws Exception {

        AdminUser adminUser = getAdminUser();
        ChatSearchResultDTO result = chatRoomService.getSearchChatMessages(adminUser, lastId, pageSize, searchTerm, receive);
        // Added so the search view receives the term alongside the result.
        model.addAttribute("searchTerm", searchTerm);
        return getResultView(model, result, "search");
    }

    /**
     * JSON twin of getSearchViewList with the same parameters and defaults, returning the result
     * through JsonUtil instead of a view.
     */
    @RequestMapping(value = "/search",produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ChatSearchResultDTO> getSearchViewListToJson(HttpServletRequest request,
                                    HttpServletResponse response,
                                    Model model,
                                    @PathVariable Map<String, String> pathVars,
                                    @RequestParam MultiValueMap<String, String> requestParams,
                                    @RequestParam String searchTerm,
                                    @RequestParam(required = false) Long lastId,
                                    @RequestParam(required = false) Boolean receive,
                                    @RequestParam(required = false, defaultValue = "10") Integer pageSize) throws Exception {

        AdminUser adminUser = getAdminUser();
        ChatSearchResultDTO result = chatRoomService.getSearchChatMessages(adminUser, lastId, pageSize, searchTerm, receive);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Creates a room from the form, then re-reads that room so the view shows its messages; on
     * failure it renders the same view with an empty ChatRoomDTO that only carries the error.
     */
    @PostMapping("/create")
    public String createChatRoom(HttpServletRequest request, HttpServletResponse response, Model model,
                                 @ModelAttribute ChatInputForm chatInputForm) throws Exception {
        AdminUser adminUser = getAdminUser();
        ChatOperationResultDTO createResult = chatRoomService.create(adminUser, chatInputForm);

        ChatRoomDTO result;
        if (createResult.isError()) {
            result = new ChatRoomDTO();
            result.setError(createResult.getError());
        } else {
            // The room id comes from the message returned by create, so the reload shows the room
            // that was just created.
            result = chatRoomService.getChatMessages(adminUser, createResult.getMessage().getChatRoomId(), null, null);
        }

        model.addAttribute("result", result);
        /**
         * use resultView
         */
        return getResultView(model, result, "view");
    }

    /**
     * JSON twin of createChatRoom; returns the raw operation result, error or not, without
     * reloading the room.
     */
    @RequestMapping(value = "/create", produces = MediaType.APPLICATION_JSON_VALUE, method = RequestMethod.POST)
    public ResponseEntity<ChatOperationResultDTO> createChatRoomToJson(HttpServletRequest request,
                                                                       HttpServletResponse response,
                                                                       @ModelAttribute ChatInputForm chatInputForm) throws Exception {
        AdminUser adminUser = getAdminUser();
        ChatOperationResultDTO result = chatRoomService.create(adminUser, chatInputForm);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Same flow as createChatRoom but calls addMessage; on success the reloaded room is the one
     * the returned message belongs to.
     */
    @PostMapping("/add")
    public String addMessage(HttpServletRequest request, HttpServletResponse response, Model model,
                             @ModelAttribute ChatInputForm chatInputForm) throws Exception {
        AdminUser adminUser = getAdminUser();
        ChatOperationResultDTO addResult = chatRoomService.addMessage(adminUser, chatInputForm);
        ChatRoomDTO result;
        if (addResult.isError()) {
            result = new ChatRoomDTO();
            result.setError(addResult.getError());
        } else {
            result = chatRoomService.getChatMessages(adminUser, addResult.getMessage().getChatRoomId(), null, null);
        }
        model.addAttribute("result", result);

        return getResultView(model, result, "view");
    }

    /**
     * JSON twin of addMessage, returning the operation result without reloading the room.
     */
    @PostMapping(value = "/add", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<ChatOperationResultDTO> addMessageToJson(HttpServletRequest request,
                                                               HttpServletResponse response,
                                                               @ModelAttribute ChatInputForm chatInputForm) throws Exception {
        AdminUser adminUser = getAdminUser();
        ChatOperationResultDTO result = chatRoomService.addMessage(adminUser, chatInputForm);
        return JsonUtil.getResponseToJson(result);
    }

    /**
     * Looks up the persistent admin user through the remote security service; every handler passes
     * this user to the chat service.
     */
    private AdminUser getAdminUser() {
        AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
        return adminUser;
    }
}
