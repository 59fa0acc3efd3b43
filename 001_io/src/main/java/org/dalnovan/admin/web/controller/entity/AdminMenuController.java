/*
 * Serves the admin menu section and adds a tree view of top-level menus beside the standard entity
 * list. viewEntityList picks one of several outcomes. With the "tree" request parameter it returns
 * a modal tree. Otherwise it returns the standard list, extended by two system properties into an
 * inline tree or a button that opens the modal. addCollectionItem sends the user back to the
 * section when the section crumbs show the request came from the tree view.
 */
package org.dalnovan.admin.web.controller.entity;

import io.lanrara.menu.dto.MenuDTO;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.BLCSystemProperty;
import org.dalnovan.menu.service.MenuService;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.controller.modal.ModalHeaderType;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Custom controller to provide a tree view of the data
 */

@Controller("blAdminMenuController")
@RequestMapping("/menu")
public class AdminMenuController extends AdminBasicEntityController {

    @Resource(name = "blMenuService")
    protected MenuService menuService;
    /**
     * Fallback section key, used only when the superclass resolves none from the path variables.
     */
    protected static final String SECTION_KEY = "menu";
    /**
     * Serves both as the request parameter that asks for the modal and as the prefix looked for in
     * section crumb identifiers.
     */
    protected static final String TREE_KEY = "tree";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    protected boolean getTreeViewEnabled() {
        return BLCSystemProperty.resolveBooleanSystemProperty("admin.menu.treeViewEnabled", true);
    }

    protected boolean getTreeViewAsync() {
        return BLCSystemProperty.resolveBooleanSystemProperty("admin.menu.treeView.async", false);
    }

    @Override
    @RequestMapping(value = "", method = RequestMethod.GET)
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Only the presence of the parameter matters; any value, even an empty one, selects the
        // modal.
        if (requestParams.containsKey(TREE_KEY)) {
            String sectionKey = getSectionKey(pathVars);
            setModelAttributes(model, sectionKey);
            return entityListWithTreeViewModal(model);
        } else {
            String returnPath = super.viewEntityList(request, response, model, pathVars, requestParams);
            boolean treeViewAsync = getTreeViewAsync();
            // Enabled and not async gives the inline tree, which is the default (true, false).
            // Async gives only the modal button, whatever the enabled flag says. Both false leaves
            // the plain list.
            if (getTreeViewEnabled() && !treeViewAsync) {
                return entityListWithTreeView(model);
            } else if (treeViewAsync) {
                // This relies on the superclass call above having put a modifiable "mainActions"
                // list into the model.
                List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
                mainActions.add(new EntityFormAction("MenuTreeView").withButtonClass("show-menu-tree-view-modal").
                        withDisplayText("Menu_Tree_View"));
            }

            return returnPath;
        }
    }

    /**
     * The four attributes tell the modal container which view to include and which header and
     * title to show.
     */
    protected String entityListWithTreeViewModal(Model model) {
        List<MenuDTO> menuList = menuService.getTopLevelMenuDTO();

        model.addAttribute("menuList", menuList);
        model.addAttribute("viewType", "modal/menuTreeModal");
        model.addAttribute("modalHeaderType", ModalHeaderType.CUSTOM.getType());
        model.addAttribute("modalTitle", "Menu_Tree_View");

        return "modules/modalContainer";
    }

    /**
     * Replaces the superclass's view with the default container, which renders "menuTree". It adds
     * tree and list toggle buttons, and the list button carries the "active" class.
     */
    protected String entityListWithTreeView(Model model) {
        List<MenuDTO> menuList = menuService.getTopLevelMenuDTO();

        model.addAttribute("menuList", menuList);

        List<EntityFormAction> mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
        mainActions.add(new EntityFormAction("MenuTreeView").withButtonClass("show-menu-tree-view").
                withDisplayText("Menu_Tree_View"));
        mainActions.add(new EntityFormAction("MenuListView").withButtonClass("show-menu-list-view active").
                withDisplayText("Menu_List_View"));

        model.addAttribute("viewType", "menuTree");

        return "modules/defaultContainer";
    }

    @Override
    @RequestMapping(value = "/{id}/{collectionField:.*}/add", method = RequestMethod.POST)
    public String addCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        // The crumbs are read from the request before the superclass handles the add.
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, id);

        super.addCollectionItem(request, response, model, pathVars, id, collectionField, entityForm, result);

        // when opened from the tree view, go back to the tree instead of the list grid
        for (SectionCrumb sc : sectionCrumbs) {
            // StringUtils.startsWith returns false for a null identifier, so crumbs without one
            // never trigger the redirect.
            if (StringUtils.startsWith(sc.getSectionIdentifier(), TREE_KEY)) {
                return "ajaxredirect:" + getContextPath(request) + sectionKey;
            }
        }
        // When no crumb matches, the standalone grid view is returned and the superclass's view
        // name is ignored.
        return "views/standaloneListGrid";
    }

}
