/*
 * Customizes the admin screens for fulfillment groups. It drops the "ADD" button from the list
 * view and adds an image thumbnail column to the "fulfillmentGroupItems" grid on the detail form.
 * It also replaces every form action with buttons chosen from the group's current status and
 * fulfillment type. Each button targets "/fulfillment-action/<status lowercased>/<group id>",
 * either as a direct hidden link or through a modal form that asks for a reference number. Each
 * override first calls the base class, because the model entries and form it edits are filled by
 * that call.
 */
package io.lanrara.admin.web.controller.entity;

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
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.service.FulfillmentGroupService;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.dalnovan.core.order.service.type.FulfillmentType;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestParam;

public abstract class AdminAbstractOrderController extends AdminBasicEntityController {
	
	@Resource(name = "blFulfillmentGroupService")
    protected FulfillmentGroupService fulfillmentGroupService;
	
	@Resource(name = "blAssetFormBuilderService")
    protected AssetFormBuilderService assetFormBuilderService;
	
	private static final String ACTION_URL_FULFILL_PREFIX = "/fulfillment-action/";
	private static final String ACTION_URL_REFERENCE_NUMBER_PREFIX = "/fulfillment-action/referenceNumberForm?";
	private static final String FULFILLMENT_GROUP_STATUS_REVERT="REVERT";
	

	@Override
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // The base call puts "mainActions" into the model, and this method relies on that list
        // being there.
        String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
        
    	List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
    	Iterator<EntityFormAction> iter = mainActions.iterator();
    	while (iter.hasNext()) {
    		EntityFormAction action = iter.next();
    		//remove the "ADD" button
    		if ("ADD".equals(action.getId())) {
    			// Removing through the iterator is what lets the list change during the walk
    			// without a ConcurrentModificationException. The break means only the first action
    			// with id "ADD" is removed.
    			iter.remove();
    			break;
    		}
    	}
        return returnPath;
    }

	@Override
	public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable("id") String id) throws Exception {
		String returnPath = super.viewEntityForm(request, response, model, pathVars, id);

		// The "entityForm" entry was put in the model by the base call above.
		EntityForm entityForm = (EntityForm) model.asMap().get("entityForm");
		
        ListGrid fulfillmentGroupItems = entityForm.findListGrid("fulfillmentGroupItems");
        if (fulfillmentGroupItems != null){
			// Adds a thumbnail column fed from each item's "item.imageUrl". The grid's
			// header-field setting for that same property is then adjusted; this happens only when
			// the form has that grid.
			assetFormBuilderService.addImageThumbnailField(entityForm.findListGrid("fulfillmentGroupItems"), "item.imageUrl");
        	OpenAdminHelper.setOffHeaderFieldVisiable(fulfillmentGroupItems, "item.imageUrl");
        }
        return returnPath;
	}
	
	/**
     * 更新
     */
	@Override
	protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
		// Clears the actions the base class built, so only the status-driven buttons below remain.
		entityForm.removeAllActions();
		String id = entityForm.getId();
		
		// The form id is the group's numeric key, and Long.valueOf throws NumberFormatException if
		// it is not numeric. The group's status decides which buttons are built.
		FulfillmentGroup fulfillmentGroup = fulfillmentGroupService.findFulfillmentGroupById(Long.valueOf(id));
		FulfillmentGroupStatusType status = fulfillmentGroup.getStatus();
		
        // Buttons are added in the order the builder returns them.
        for (EntityFormAction entityFormAction : buildEntityFormActionsByFulfillmentGroupStatus(fulfillmentGroup.getId(), fulfillmentGroup.getType(), status)){
            entityForm.addAction(entityFormAction);
        }
        
        // Hide the id field
        Field idField = entityForm.findField("id");
        // The field may be absent from the form, so it is hidden only when found.
        if (idField != null) {
            idField.setIsVisible(false);
        }
        
        // Hide the address id field
        Field addressIdField = entityForm.findField("address.id");
        if (addressIdField != null) {
            addressIdField.setIsVisible(false);
        }
    }
	
	//fulfillmentgroup status ===> actions
	protected List<EntityFormAction> buildEntityFormActionsByFulfillmentGroupStatus(Long fulfillmentGroupId, FulfillmentType fulfillmentType, FulfillmentGroupStatusType status) {
		List<EntityFormAction> entityFormActions = new ArrayList<EntityFormAction>();
		// A group with no status yet gets REQUESTED and REJECTED buttons and no revert button.
		if (status==null) {
			//请求之前
			entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.REQUESTED.getType()));
			entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.REJECTED.getType()));
		}  else {
			// After the status-specific buttons, a REVERT button is always appended for any
			// non-null status. A non-null status not matched here (for example DELIVERED)
			// therefore yields only REVERT. In PROCESSING, a PHYSICAL_PICKUP group gets a direct
			// FULFILLED button, while other types get a FULFILLED modal that asks for a reference
			// number.
			if (status.equals(FulfillmentGroupStatusType.REQUESTED)) {
				//接受请求、拒绝请求
				entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.PROCESSING.getType()));
				entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.REJECTED.getType()));
			} else if (status.equals(FulfillmentGroupStatusType.PROCESSING)) {
				//处理中: 发货、确认提货 两种操作
				if (FulfillmentType.PHYSICAL_PICKUP.equals(fulfillmentType)) {
					//确认提货
					entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.FULFILLED.getType()));
				} else {
					//发货
					entityFormActions.add(buildReferenceNumberFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.FULFILLED.getType()));
				}
			} else if (status.equals(FulfillmentGroupStatusType.FULFILLED)) {
				//确认收货
				entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FulfillmentGroupStatusType.DELIVERED.getType()));
			}
					
			//任何状态都可以回退
			entityFormActions.add(buildFulfillFormAction(fulfillmentGroupId, fulfillmentType, FULFILLMENT_GROUP_STATUS_REVERT));
		}
		
		return entityFormActions;
	}
    
	/**
	 * 触发请求的按钮
	 * 点击按钮之后，触发ajax请求，刷新页面
	 * 
	 * @param fulfillmentGroupId
	 * @param fulfillmentType
	 * @param status
	 * @return the action
	 */
	protected EntityFormAction buildFulfillFormAction(Long fulfillmentGroupId, FulfillmentType fulfillmentType, String status) {
        // Trace: type code T, status "REVERT", group 42 gives id "T_REVERT_ACTION_ID" and URL
        // "/fulfillment-action/revert/42". A hidden link means the button fires the request
        // directly, and withRefresh(true) reloads the page afterwards.
        EntityFormAction entityFormAction = new EntityFormAction(getActionId(fulfillmentType, status));
        entityFormAction
        	.withButtonType("button")
        	.withButtonClass("submit-button")
        	.withUrlOverride(ACTION_URL_FULFILL_PREFIX + status.toLowerCase() + "/" + fulfillmentGroupId)
        	.withCustomLink(true)
        	.withRefresh(true)
        	.withLinkType(LinkType.HIDDEN)
        	.withDisplayText(getActionDisplayText(fulfillmentType, status));
        return entityFormAction;
    }
	
	/**
	 * 触发发货的按钮
	 * 点击按钮后是弹出一个对话框需要输入物流单号
	 * <p>
	 * "actionUrl"是一个RequestParameter
	 * 
	 * @param fulfillmentGroupId
	 * @param fulfillmentType
	 * @param status
	 * @return the action
	 */
	protected EntityFormAction buildReferenceNumberFormAction(Long fulfillmentGroupId, FulfillmentType fulfillmentType, String status) {
        // Opens a modal at the reference-number form and hands it the real target as its
        // "actionUrl" query parameter. Trace: group 42 with status S gives
        // "/fulfillment-action/referenceNumberForm?actionUrl=/fulfillment-action/<S
        // lowercased>/42".
        EntityFormAction entityFormAction = new EntityFormAction(getActionId(fulfillmentType, status));
        entityFormAction
        	.withButtonType("button")
        	.withButtonClass("submit-button")
        	.withUrlOverride(ACTION_URL_REFERENCE_NUMBER_PREFIX + "actionUrl=" + ACTION_URL_FULFILL_PREFIX + status.toLowerCase() + "/" + fulfillmentGroupId)
        	.withCustomLink(true)
        	.withRefresh(true)
        	.withLinkType(LinkType.MODAL)
        	.withDisplayText(getActionDisplayText(fulfillmentType, status));
        return entityFormAction;
    }
	
	protected String getActionId(FulfillmentType fulfillmentType, String status) {
		// Because of the upper-casing, "revert" and "REVERT" give the same id.
		// getActionDisplayText uses the same pattern with a different suffix.
		return fulfillmentType.getType()+"_"+status.toUpperCase()+"_ACTION_ID";
	}
	
	protected String getActionDisplayText(FulfillmentType fulfillmentType, String status) {
		return fulfillmentType.getType()+"_"+status.toUpperCase()+"_ACTION_DISPLAY_TEXT";
	}
	
}
