/*
 * Adds a comment to a review in two steps. The GET handler renders a modal whose form action is
 * its own URL with "-form" removed, which is the POST mapping. The POST handler creates a comment
 * for the review id and sets its contents from the "contents" request parameter. It then saves the
 * comment and answers with JSON.
 */
package org.dalnovan.admin.web.controller.action;

import io.lanrara.core.review.domain.ReviewComment;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.exception.ReviewException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.openadmin.web.controller.AdminAbstractController;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
public class AdminReviewActionController extends AdminAbstractController {

    @Autowired
    public ReviewService reviewService;

    @RequestMapping(value= "/review/{reviewId}/{commentsFieldName}/add-review-comment-form", method= RequestMethod.GET)
    public String viewAddReviewComment(
            HttpServletRequest request,
            HttpServletResponse response, Model model,
            @PathVariable("reviewId") Long reviewId,
            @PathVariable("commentsFieldName") String commentsFieldName) {
        // For example, ".../review/5/reviewComments/add-review-comment-form" becomes
        // ".../review/5/reviewComments/add-review-comment". Every occurrence of "-form" in the URL
        // is removed, not only the last one.
        String actionUrl = StringUtils.replace(request.getRequestURL().toString(), "-form", "");
        model.addAttribute("actionUrl", actionUrl);
        return "modules/reviewCommentModalContainer";
    }

    @RequestMapping(value= "/review/{reviewId}/{commentsFieldName}/add-review-comment", method= RequestMethod.POST)
    public String generateInventories(
            HttpServletRequest request,
            HttpServletResponse response, Model model,
            @PathVariable("reviewId") Long reviewId,
            @PathVariable("commentsFieldName") String commentsFieldName) {

        JsonResponse jsonResponse = new JsonResponse(response);
        String contents = request.getParameter("contents");

        try {
            // A ReviewException from creating or from saving is caught and reported in the JSON. A
            // missing "contents" parameter is passed on as null.
            ReviewComment reviewComment = reviewService.createReviewComment(reviewId);
            reviewComment.setContents(contents);
            reviewService.saveReviewComment(reviewComment);
        } catch (ReviewException e) {
            // The "error" and "message" keys appear only on failure; a successful save returns the
            // JSON without them.
            jsonResponse.with("error", "no-allowed-value-error");
            jsonResponse.with("message", e.getMessage());
        }

        return jsonResponse.done();
    }
}
