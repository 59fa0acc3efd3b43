/*
 * Serves the admin list and detail screens for return claims on top of the generic entity
 * controller. The list view drops the "ADD" button. The detail form is stripped of its default
 * actions and rebuilt from the claim's return status. modifyEntityForm loads the claim by the form
 * id and casts it to ClaimReturn. It hands the status and exchange flag to
 * buildEntityFormActionsByReturnStatusType, which picks one of three builders per button. The
 * builders share the id and display-text conventions of getActionId and getActionDisplayText, and
 * the URL prefixes in the constants at the end.
 */
package io.lanrara.admin.web.controller.entity;

import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.service.ClaimService;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.type.ResponsibilityType;
import io.lanrara.core.order.service.type.ReturnStatusType;
import io.lanrara.core.setting.workflow.claim.type.ClaimProcessorType;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.web.service.AssetFormBuilderService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

public abstract class AdminAbstractClaimReturnController extends AdminBasicEntityController {

	@Resource(name = "blAssetFormBuilderService")
	protected AssetFormBuilderService assetFormBuilderService;

	@Resource(name = "rcmOrderManagementService")
	protected OrderManagementService orderManagementService;
	
	/**
	 * Used both to load the claim for the form and again inside buildReturnReceiveFormAction, so a
	 * RETURN_RECEIVE button costs a second lookup of the same claim.
	 */
	@Resource(name = "rcmClaimService")
	protected ClaimService claimService;

	/**
	 * Trailing property names that stay visible under the collectAddress. and exchangeAddress.
	 * prefixes; e.g. "exchangeAddress.postalCode" stays shown while "collectAddress.city" would be
	 * hidden.
	 */
	private final static String[] VIEWABLE_ADDRESS_FIELDS = { "fullName", "emailAddress", "addressLine1", "addressLine2",
			"postalCode", "phoneNumber"};

	@Override
	public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model,
			@PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams)
			throws Exception {
		// The superclass fills the model, including the "mainActions" list read below; this code
		// relies on that entry being present.
		String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
		@SuppressWarnings("unchecked")
		List<EntityFormAction> mainActions =(List<EntityFormAction>)model.asMap().get("mainActions");
		// Removing through the iterator edits the list held in the model in place without a
		// ConcurrentModificationException, and the break stops after the first action with id
		// "ADD".
		Iterator<EntityFormAction> iter = mainActions.iterator();
		while(iter.hasNext()) {
			EntityFormAction action = iter.next();
			if("ADD".equals(action.getId())) {
				iter.remove();
				break;
			}
		}
		
		return returnPath;
	}

	@Override
	protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
		// Clears whatever actions the superclass attached, so the form carries only the
		// status-driven buttons added below.
		entityForm.removeAllActions();
		
		String id = entityForm.getId();
		// The form id must parse as a long (Long.valueOf throws NumberFormatException otherwise),
		// and the cast means only ClaimReturn claims can be shown here; any other Claim type
		// throws ClassCastException.
		ClaimReturn claimReturn = (ClaimReturn) claimService.findClaimById(Long.valueOf(id));
		
		ReturnStatusType returnStatusType = claimReturn.getReturnStatusType();
		
		// The exchange flag only changes the display-text key, not the URL or the set of buttons.
		List<EntityFormAction> entityFormActions = buildEntityFormActionsByReturnStatusType(claimReturn.getId(), returnStatusType, claimReturn.isClaimExchange());
		for (EntityFormAction entityFormAction: entityFormActions) {
			entityForm.addAction(entityFormAction);
		}
		
		// Hides the id and address.id fields only when the form has them; findField may return
		// null.
		Field idField = entityForm.findField("id");
		if(idField!=null) {
			idField.setIsVisible(false);
		}
		
		Field addressIdField = entityForm.findField("address.id");
		if(addressIdField!=null) {
			addressIdField.setIsVisible(false);
		}
		
		for (Field field : entityForm.getFields().values()) {
			if (field.getName().startsWith("collectAddress.") || field.getName().startsWith("exchangeAddress.")) {
				// Every name reaching here contains a dot, so this takes the last segment; e.g.
				// "collectAddress.addressLine1" gives "addressLine1", which is in the list and
				// stays visible.
				String propertyName = StringUtils.contains(field.getName(), ".")
						? StringUtils.substringAfterLast(field.getName(), ".") : field.getName();
				if (!ArrayUtils.contains(VIEWABLE_ADDRESS_FIELDS, propertyName)) {
					field.setIsVisible(false);
				}
			}
		}
	}
	
	/**
	 * Each handled status yields its forward step first and RETURN_REQUEST_CANCEL second.
	 * REQUESTED gives approve, APPROVED gives sendback via the reference-number modal, IN_COLLECT
	 * gives receive via the receive modal, and IN_INSPECT gives submit. Any other status returns
	 * an empty list, leaving the form with no actions. The status must be non-null because equals
	 * is called on it.
	 */
	protected List<EntityFormAction> buildEntityFormActionsByReturnStatusType(Long claimId, ReturnStatusType returnStatusType, boolean isExchange) {
		List<EntityFormAction> entityFormActions = new ArrayList<>();
		if(returnStatusType.equals(ReturnStatusType.REQUESTED)) {
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_APPROVE, isExchange));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL, isExchange));
		} else if(returnStatusType.equals(ReturnStatusType.APPROVED)) {
			entityFormActions.add(buildReferenceNumberFormAction(claimId, ClaimProcessorType.RETURN_SENDBACK, isExchange));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL, isExchange));
		} else if (returnStatusType.equals(ReturnStatusType.IN_COLLECT)) {
			entityFormActions.add(buildReturnReceiveFormAction(claimId, ClaimProcessorType.RETURN_RECEIVE, isExchange));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL, isExchange));
		} else if (returnStatusType.equals(ReturnStatusType.IN_INSPECT)) {
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_SUBMIT, isExchange));
			entityFormActions.add(buildFulfillFormAction(claimId, ClaimProcessorType.RETURN_REQUEST_CANCEL, isExchange));
		}
		return entityFormActions;
	}
	
	/**
	 * Builds a hidden link that calls the action path directly and refreshes; e.g. a processor
	 * type string "Approve" and claim 42 give "/return-action/approve/42".
	 */
	protected EntityFormAction buildFulfillFormAction(Long claimId, ClaimProcessorType claimProcessorType, boolean isExchange) {
		EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType)).withButtonType("button")
				.withButtonClass("submit-button")
				.withUrlOverride("/return-action/" + claimProcessorType.getType().toLowerCase() + "/" + claimId).withCustomLink(true)
				.withRefresh(true).withLinkType(LinkType.HIDDEN)
				.withDisplayText(getActionDisplayText(claimProcessorType, isExchange));
		return entityFormAction;
	}

	/**
	 * The modal opens the reference-number form and passes the final action path as the actionUrl
	 * parameter. E.g. type "Sendback" and claim 42 give
	 * "/return-action/referenceNumberForm?actionUrl=/return-action/sendback/42".
	 */
	protected EntityFormAction buildReferenceNumberFormAction(Long claimId, ClaimProcessorType claimProcessorType, boolean isExchange) {
		EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType)).withButtonType("button")
				.withButtonClass("submit-button")
				.withUrlOverride(ACTION_URL_REFERENCE_NUMBER_PREFIX
						+ "actionUrl=" + ACTION_URL_RETURN_PREFIX
								+ claimProcessorType.getType().toLowerCase() + "/" + claimId).
				withCustomLink(true).withRefresh(true)
				.withLinkType(LinkType.MODAL)
				.withDisplayText(getActionDisplayText(claimProcessorType, isExchange));
		return entityFormAction;
	}

	protected EntityFormAction buildReturnReceiveFormAction(Long claimId, ClaimProcessorType claimProcessorType, boolean isExchange) {
		// A null or AMBIGUITY responsibility falls back to BUYER, so the receive form always gets
		// a concrete responsibilityType parameter.
		Claim claim = claimService.findClaimById(claimId);
		ResponsibilityType responsibilityType = ((ClaimReturn)claim).getResponsibilityType();
		if(responsibilityType == null || responsibilityType.equals(ResponsibilityType.AMBIGUITY)) {
			responsibilityType = ResponsibilityType.BUYER;
		}
		
		// E.g. type "Receive" and claim 42 give
		// "/return-action/returnReceiveForm?actionUrl=/return-action/receive/42&responsibilityType="
		// followed by the responsibility's type string.
		String url = ACTION_URL_RETURN_RECEIVE_PREFIX
				+ "actionUrl=" + ACTION_URL_RETURN_PREFIX
				+ claimProcessorType.getType().toLowerCase() + "/" + claimId
				+ "&responsibilityType=" + responsibilityType.getType();
		
		EntityFormAction entityFormAction = new EntityFormAction(getActionId(claimProcessorType)).withButtonType("button")
				.withButtonClass("submit-button")
				.withUrlOverride(url)
				.withCustomLink(true).withRefresh(true)
				.withLinkType(LinkType.MODAL)
				.withDisplayText(getActionDisplayText(claimProcessorType, isExchange));
		return entityFormAction;
	}

	/**
	 * Uses the type string as is; e.g. "X" becomes "X_ACTION_ID".
	 */
	protected String getActionId(ClaimProcessorType claimProcessorType) {
		return claimProcessorType.getType() + "_ACTION_ID";
	}
	
	/**
	 * Exchange claims get an "EX_" prefix so they can show different wording; e.g. type "X" gives
	 * "EX_X_ACTION_DISPLAY_TEXT" for an exchange and "X_ACTION_DISPLAY_TEXT" otherwise.
	 */
	protected String getActionDisplayText(ClaimProcessorType claimProcessorType, boolean isExchange) {
		String prefix = isExchange ? "EX_" : "";
		return prefix + claimProcessorType.getType() + "_ACTION_DISPLAY_TEXT";
	}

	/**
	 * Compile-time string constants, so declaring them after the methods that use them makes no
	 * difference.
	 */
	private static final String ACTION_URL_RETURN_PREFIX = "/return-action/";
	private static final String ACTION_URL_REFERENCE_NUMBER_PREFIX = "/return-action/referenceNumberForm?";
	private static final String ACTION_URL_RETURN_RECEIVE_PREFIX = "/return-action/returnReceiveForm?";
	
}
