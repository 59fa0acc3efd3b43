/*
 * An admin entity controller under "/notification-queue" that adds a manual send action for
 * notification queues. When an entity form is viewed, the parent controller builds it and this
 * class then appends a "Send Message" button. That button's URL points to the POST "/{id}/send"
 * handler, which loads the queue by id and passes it to the notify service. The handler answers
 * with a JSON result flag, plus an error message key when the queue is not found.
 */
package io.lanrara.message.admin.controller;

import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.service.NotificationService;
import io.lanrara.common.notification.service.NotifyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller("rcmAdminMessageController")
@RequestMapping("/notification-queue")
public class AdminMessageQueueController extends AdminBasicEntityController {

    @Resource(name = "rcmNotifyService")
    protected NotifyService notifyService;

    @Resource(name = "rcmNotificationService")
    protected NotificationService notificationService;
    /**
     * Section key used when the parent controller resolves none from the path variables.
     */
    protected static final String SECTION_KEY = "notification-queue";

    /**
     * Message key, not display text; it is sent to the client as "errorMsg" when no queue matches
     * the id.
     */
    protected static final String MESSAGE_QUEUE_NOT_EXIST = "platform.message.message.admin.queue.not.exist";

    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id) throws Exception {
        // The parent must run first because it builds the form and puts it into the model under
        // "entityForm", which is read just below.
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        EntityForm ef = (EntityForm) model.asMap().get("entityForm");

        List<EntityFormAction> mainActions = ef.getActions();

        List<EntityFormAction> newActions = new ArrayList<>();

        newActions.addAll(mainActions);

        // Inserting at index mainActions.size() places the button after every existing action. For
        // id "42" the postfix is "/42/send", which matches the send mapping in this class.
        newActions.add(mainActions.size(), new EntityFormAction("SEND_MESSAGE").withButtonClass("send-message").withUrlPostfix("/" + id + "/send").withIconClass("icon-mail-reply").withDisplayText("Send Message"));

        ef.setActions(newActions);

        return returnPath;
    }

    @PostMapping(value = "/{id}/send", produces = "application/json")
    @ResponseBody
    public String send(HttpServletRequest request, HttpServletResponse response, @PathVariable("id") Long id) {
        // The response starts with result false, so every path except a successful notify reports
        // failure.
        JsonResponse jsonResponse = new JsonResponse(response)
                .with("result", false);

        NotificationQueue notificationQueue = notificationService.findNotificationQueueById(id);

        // An unknown id ends here with result false and the error key, and notify is never called.
        if(notificationQueue == null){
            return jsonResponse
                    .with("errorMsg", MESSAGE_QUEUE_NOT_EXIST)
                    .done();
        }

        notifyService.notify(notificationQueue);

        return jsonResponse
                .with("result", true)
                .done();
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {

        // Prefers the parent's section key; the constant is only a fallback when the parent
        // returns null.
        if (super.getSectionKey(pathVars) != null) return super.getSectionKey(pathVars);
        return SECTION_KEY;
    }
}
