/*
 * Adjusts the review section's entity form after the default form is built. The reviewComments
 * grid becomes editable and keeps only an add-comment modal button and an update row action. The
 * reviewFieldValues grid is dropped, and the reviewAssets grid gains a thumbnail column. The
 * add-comment action's path suffix matches the GET mapping that serves the comment modal.
 */
package org.dalnovan.admin.web.controller.entity;

import io.lanrara.core.review.domain.ReviewImpl;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.cms.admin.web.service.AssetFormBuilderService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.DefaultListGridActions;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridAction;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller("blAdminReviewController")
@RequestMapping("/review")
public class AdminReviewController extends AdminBasicEntityController {

    @Resource(name="blAssetFormBuilderService")
    protected AssetFormBuilderService assetFormBuilderService;

    /**
     * Fallback section key, used only when the superclass resolves none from the path variables.
     */
    protected static final String SECTION_KEY = "review";

    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {

        // The superclass stores the built form in the model under "entityForm", which is read back
        // below.
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

        EntityForm entityForm = (EntityForm) model.asMap().get("entityForm");

        // The "/add-review-comment-form" suffix leads to the modal form handler. Refresh reloads
        // the grid once the modal's work is done.
        ListGridAction addReviewComment = new ListGridAction("add-review-comment").
                withDisplayText("Add_Review_Comment").
                withIconClass("icon-pencil-square").
                withUrlPostfix("/add-review-comment-form").
                withUrlOverride("/add-review-comment-form").
                withCustomLink(true).
                withRefresh(true).
                withLinkType(LinkType.MODAL).
                withButtonClass("submit-button");

        ListGrid reviewComments = entityForm.findListGrid("reviewComments");

        if (reviewComments != null) {
            // All existing toolbar and row actions are cleared first, so the add-comment button
            // and the update row action are the only ones left.
            reviewComments.setReadOnly(false);
            reviewComments.removeAllToolbarActions();
            reviewComments.removeAllRowActions();
            reviewComments.addToolbarAction(addReviewComment);
            reviewComments.getRowActions().add(DefaultListGridActions.UPDATE);
        }

        // This removal runs whether or not the grid exists on the form.
        entityForm.removeListGrid("reviewFieldValues");

        ListGrid reviewAssets = entityForm.findListGrid("reviewAssets");

        if (reviewAssets != null) {
            // The thumbnail is taken from each asset's "item.imageUrl" property.
            assetFormBuilderService.addImageThumbnailField(reviewAssets, "item.imageUrl");
            OpenAdminHelper.setOffHeaderFieldVisiable(reviewAssets, "item.imageUrl");
        }

        return returnPath;
    }

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }
    /**
     * Entities in this section are ReviewImpl unless a more specific type is given.
     */
    @Override
    protected String getDefaultEntityType() {
        return ReviewImpl.class.getName();
    }

}
