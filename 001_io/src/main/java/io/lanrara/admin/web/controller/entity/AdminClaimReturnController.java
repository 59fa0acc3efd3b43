/*
 * Admin controller mapped under "/return" for ClaimReturnImpl entities. It follows the
 * fulfillment-group pattern: it hides the list's "ADD" button and adds thumbnails to the
 * "claimItems" grid. It also rebuilds the form actions from the return's status. Buttons target
 * "/return-action/<processor type lowercased>/<claim id>" in one of three ways: directly, through
 * a reference-number modal, or through a receive modal that also passes the responsibility type.
 * Claims are loaded through OrderManagementService, both to pick the buttons and to read the
 * responsibility type. The section key falls back to "return" when the base class yields none.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.cms.admin.web.service.AssetFormBuilderService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller("blAdminClaimReturnController")
@RequestMapping("/return")
public class AdminClaimReturnController extends AdminBasicEntityController {
	@Resource(name = "blAssetFormBuilderService")
    protected AssetFormBuilderService assetFormBuilderService;
	
	@Resource(name = "rcmOrderManagementService")
    protected OrderManagementService orderManagementService;

    public static final String PERSISTENCE_FILTER_KEY = "admin-return";

    protected static final String SECTION_KEY = "return";

	private static final String ACTION_URL_RETURN_PREFIX = "/return-action/";
	private static final String ACTION_URL_REFERENCE_NUMBER_PREFIX = "/return-action/referenceNumberForm?";
	private static final String ACTION_URL_RETURN_RECEIVE_PREFIX = "/return-action/returnReceiveForm?";
	

	/**
     * 该方法不允许添加ClaimReturn
     */
	@Override
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // The base call fills "mainActions" in the model. Only the first action with id "ADD" is
        // then removed, which leaves no create button on the list.
        String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
        
    	List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
    	Iterator<EntityFormAction> iter = mainActions.iterator();
    	while (iter.hasNext()) {
    		EntityFormAction action = iter.next();
    		//remove the "ADD" button
    		if ("ADD".equals(action.getId())) {
    			iter.remove();
    			break;
    		}
    	}
        return returnPath;
    }

	/**
	 * 准备Entity Form
	 */
	@Override
	public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id) throws Exception {
		String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

		EntityForm entityForm = (EntityForm) model.asMap().get("entityForm");
		
        ListGrid claimItems = entityForm.findListGrid("claimItems");
        if (claimItems != null){
			// Adds an "item.imageUrl" thumbnail column to the claim items grid, only when the form
			// contains that grid.
			assetFormBuilderService.addImageThumbnailField(entityForm.findListGrid("claimItems"), "item.imageUrl");
        	OpenAdminHelper.setOffHeaderFieldVisiable(claimItems, "item.imageUrl");
        }
        return returnPath;
	}
	
	/**
     * 更新Entity Form
     */
	@Override
	protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
		// Drops the base-built actions, so that only the buttons for the return's status are
		// shown.
		entityForm.removeAllActions();
		String id = entityForm.getId();
		
		// The cast requires the claim loaded by this form id to be a ClaimReturn; any other Claim
		// type throws ClassCastException.
		ClaimReturn claimReturn = (ClaimReturn) orderManagementService.findClaimById(Long.valueOf(id));
		ReturnStatusType returnStatusType = claimReturn.getReturnStatusType();
		
        // The return's status decides the buttons, which are added in the order the builder
        // returns them.
        for (EntityFormAction entityFormAction : buildEntityFormActionsByReturnStatusType(claimReturn.getId(), returnStatusType)){
            entityForm.addAction(entityFormAction);
        }
        
        // Hide the id field
        Field idField = entityForm.findField("id");
        // The id and address id fields are hidden only if the form contains them.
        if (idField != null) {
            idField.setIsVisible(false);
        }
        
        // Hide the address id field
        Field addressIdField = entityForm.findField("address.id");
        if (addressIdField != null) {
            addressIdField.setIsVisible(false);
        }
        
    }
	
	//return status ===> actions
	protected List<EntityFormAction> buildEntityFormActionsByReturnStatusType(Long claimId, ReturnStatusType returnStatusType) {
		List<EntityFormAction> entityFormActions = new ArrayList<EntityFormAction>();
		// The status must be non-null, because equals is called on it. Each of the four handled
		// statuses gets one forward step followed by RETURN_REQUEST_CANCEL. Any other status
		// yields an empty list, so the form then shows no actions.
		if (returnStatusType.equals(ReturnStatusType.REQUESTED)) {
			//请求
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_APPROVE));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL));
		} else if (returnStatusType.equals(ReturnStatusType.APPROVED)) {
			//同意请求
			entityFormActions.add(buildReferenceNumberFormAction(claimId, ClaimProcessorType.RETURN_SENDBACK));
			// For APPROVED, the send-back step opens the reference-number modal instead of firing
			// directly.
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL));
		} else if (returnStatusType.equals(ReturnStatusType.IN_COLLECT)) {
			//处理中: 收货 
			entityFormActions.add(buildReturnReceiveFormAction(claimId, ClaimProcessorType.RETURN_RECEIVE));
			// For IN_COLLECT, receiving goes through the receive modal, which needs the claim's
			// responsibility type.
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL));
				
		} else if (returnStatusType.equals(ReturnStatusType.IN_INSPECT)) {
			//已收货，等待审核
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_SUBMIT));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL));
		}
		
		return entityFormActions;
	}
	
	/**
	 * 触发请求的按钮
	 * 点击按钮之后，触发ajax请求
	 * 
	 * @param claimId
	 * @param claimProcessorType
	 * @return the action
	 */
	protected EntityFormAction buildFulfillFormAction(Long claimId, ClaimProcessorType claimProcessorType) {
        // Trace: processor type code P and claim 7 give URL "/return-action/<P lowercased>/7" and
        // id "P_ACTION_ID". Unlike the fulfillment buttons, no refresh flag is set here.
        EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType));
        entityFormAction
        	.withButtonType("button")
        	.withButtonClass("submit-button")
        	.withUrlOverride(ACTION_URL_RETURN_PREFIX + claimProcessorType.getType().toLowerCase() + "/" + claimId)
        	.withCustomLink(true)
        	.withLinkType(LinkType.HIDDEN)
        	.withDisplayText(getActionDisplayText(claimProcessorType));
        return entityFormAction;
    }
	
	/**
	 * 触发退货发出的按钮
	 * 点击按钮后是弹出一个对话框需要输入物流单号
	 * <p>
	 * "actionUrl"是一个RequestParameter
	 * 
	 * @param claimId
	 * @param claimProcessorType
	 * @return the action
	 */
	protected EntityFormAction buildReferenceNumberFormAction(Long claimId, ClaimProcessorType claimProcessorType) {
        // The modal receives the real action URL as "actionUrl". Trace: claim 7 gives
        // "/return-action/referenceNumberForm?actionUrl=/return-action/<P lowercased>/7".
        EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType));
        entityFormAction
        	.withButtonType("button")
        	.withButtonClass("submit-button")
        	.withUrlOverride(ACTION_URL_REFERENCE_NUMBER_PREFIX + "actionUrl=" + ACTION_URL_RETURN_PREFIX + claimProcessorType.getType().toLowerCase() + "/" + claimId)
        	.withCustomLink(true)
        	.withLinkType(LinkType.MODAL)
        	.withDisplayText(getActionDisplayText(claimProcessorType));
        return entityFormAction;
    }
	
	/**
	 * 触发确认收货的按钮
	 * 点击按钮后弹出一个对话框
	 * <p>
	 * "actionUrl"是一个RequestParameter
	 * @param claimId
	 * @param claimProcessorType
	 * @return the action
	 */
	protected EntityFormAction buildReturnReceiveFormAction(Long claimId, ClaimProcessorType claimProcessorType) {
		// Loads the claim again by id to read its responsibility type; the cast assumes it is a
		// ClaimReturn.
		Claim claim = orderManagementService.findClaimById(claimId);
		ResponsibilityType responsibilityType = ((ClaimReturn)claim).getResponsibilityType();

		// A missing or AMBIGUITY responsibility is sent to the form as BUYER.
		if (responsibilityType == null || responsibilityType.equals(ResponsibilityType.AMBIGUITY)) {
			responsibilityType = ResponsibilityType.BUYER; //责任未定时，统一按照买方责任处理
		}
		
		// Trace: claim 7 with BUYER gives
		// "/return-action/returnReceiveForm?actionUrl=/return-action/<P
		// lowercased>/7&responsibilityType=<BUYER code>". The second "&" parameter therefore sits
		// in the same query string as actionUrl.
		String url = ACTION_URL_RETURN_RECEIVE_PREFIX + "actionUrl=" + ACTION_URL_RETURN_PREFIX + claimProcessorType.getType().toLowerCase() + "/" + claimId + "&responsibilityType=" + responsibilityType.getType();
		
        EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType));
        entityFormAction
        	.withButtonType("button")
        	.withButtonClass("submit-button")
        	.withUrlOverride(url)
        	.withCustomLink(true)
        	.withLinkType(LinkType.MODAL)
        	.withDisplayText(getActionDisplayText(claimProcessorType));
        return entityFormAction;
    }

	protected String getActionId(ClaimProcessorType claimProcessorType) {
		// Uses the processor type code unchanged, with no case change, unlike the lowercased URL
		// segment.
		return claimProcessorType.getType()+"_ACTION_ID";
	}
	
	protected String getActionDisplayText(ClaimProcessorType claimProcessorType) {
		return claimProcessorType.getType()+"_ACTION_DISPLAY_TEXT";
	}
	
	@Override
	protected String getSectionKey(Map<String, String> pathVars) {
        // Prefers the base class's key and calls it a second time to return it. "return" is used
        // only when the base class gives null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

	@Override
	protected String getDefaultEntityType() {
        // The fully qualified class name tells the base class which entity this screen manages
        // when the request does not name one.
        return ClaimReturnImpl.class.getName();
	}
	
	
}
