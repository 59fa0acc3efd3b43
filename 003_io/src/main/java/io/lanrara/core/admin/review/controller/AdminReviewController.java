/*
 * Admin controller under /review that extends the generic entity controller with review-specific
 * form data and two JSON actions. Showing a review's form first renders the base form, then
 * fetches the review through the cache service and adds its tags, the review and a view type to
 * the same model. The approve and recommend endpoints convert path strings to enum values and pass
 * them to AdminReviewService, whose ReviewProcessResult is returned as JSON. The remaining
 * overrides give the base controller its section key, admin criteria and default entity class.
 */
package io.lanrara.core.admin.review.controller;

import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.JsonUtil;
import io.lanrara.common.util.StringUtil;
import io.lanrara.core.admin.review.service.AdminReviewService;
import io.lanrara.core.admin.review.service.dto.ReviewProcessResult;
import io.lanrara.core.review.domain.Review;
import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.core.review.dto.ReviewDTO;
import io.lanrara.core.review.service.ReviewCacheService;
import io.lanrara.core.review.service.ReviewService;
import io.lanrara.core.review.service.type.ReviewRecommendType;
import io.lanrara.core.review.service.type.ReviewStatusType;
import io.lanrara.core.review.service.type.ReviewType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("rcmAdminReviewController")
@RequestMapping({"/review"})
public class AdminReviewController extends AdminBasicEntityController {

    @Resource(name = "rcmReviewService")
    protected ReviewService reviewService;

    @Resource(name = "rcmReviewCacheService")
    protected ReviewCacheService reviewCacheService;

    @Resource(name = "rcmAdminReviewService")
    protected AdminReviewService adminReviewService;

    // Fallback section key used when the base controller finds none in the path variables.
    protected static final String SECTION_KEY = "review";

    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
                                 @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {
        // The base form is built first and its return path is kept; the review attributes are then
        // added to the same model.
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);
        // The id path variable is parsed as a Long, so a non-numeric id throws
        // NumberFormatException after the base form was already built.
        ReviewDTO review = reviewCacheService.refreshReview(Long.valueOf(id));
        model.addAttribute("tags", StringUtil.mergeWithWordFix(", ", "#", "", review.getTags()));
        model.addAttribute("review", review);
        // Marks the form as a product review view for the page that renders it.
        model.addAttribute("viewType", "product_review");
        return returnPath;
    }

    @PostMapping(value = "/{reviewId}/approve/{reviewStatusType}", produces = "application/json")
    public ResponseEntity<ReviewProcessResult> approveReview(HttpServletRequest request, HttpServletResponse response,
                                                             @PathVariable Long reviewId, @PathVariable String reviewStatusType,
                                                             @RequestParam(required = false) String reviewType) {
        // reviewType is an optional request parameter; both converted values are passed to the
        // service without a check here.
        ReviewStatusType status = EnumTypeUtil.getEnumType(ReviewStatusType.class, reviewStatusType);
        ReviewType type = EnumTypeUtil.getEnumType(ReviewType.class, reviewType);
        ReviewProcessResult result = adminReviewService.approveReviewStatus(reviewId, status, type);
        return JsonUtil.getResponseToJson(result);
    }

    @PostMapping(value = "/{reviewId}/recommend/{reviewRecommendType}", produces = "application/json")
    public ResponseEntity<ReviewProcessResult> recommendReview(HttpServletRequest request, HttpServletResponse response,
                                                               @PathVariable Long reviewId, @PathVariable String reviewRecommendType) {
        // No null check is made here; the service rejects a null recommend type with
        // REVIEW_RECOMMEND_TYPE_REQUIRED.
        ReviewRecommendType recommendType = EnumTypeUtil.getEnumType(ReviewRecommendType.class, reviewRecommendType);
        ReviewProcessResult result = adminReviewService.changeReviewRecommendType(reviewId, recommendType);
        return JsonUtil.getResponseToJson(result);
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // A section key found in the path variables wins over SECTION_KEY; the base method is
        // called a second time to return it.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        // Adds Review.ADMIN_CRITERIA as the custom criteria for this section.
        return new String[]{Review.ADMIN_CRITERIA};
    }

    @Override
    protected String getDefaultEntityType() {
        // Tells the base controller to use ReviewImpl as its default entity type.
        return ReviewImpl.class.getName();
    }

}
