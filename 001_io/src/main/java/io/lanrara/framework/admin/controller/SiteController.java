/*
 * Extends the generic admin edit screen for site records so that system properties scoped to sites
 * appear and save on the same form. When a site is viewed, the property controller's inline edit
 * form is built in a scratch model with the site exclusive type. Its fields are renamed with a
 * "system||" prefix and grafted onto the site form in an extra tab. On save, the prefixed fields
 * are split back out, the site entity is saved first, and then the properties are saved through
 * the property controller. If the properties fail validation, the edit or modal view is rebuilt.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.config.service.type.ExclusiveType;
import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.site.service.type.SiteType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.MapUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.dalnovan.common.site.service.SiteService;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.controller.modal.ModalHeaderType;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.form.entity.FieldGroup;
import org.dalnovan.openadmin.web.form.entity.Tab;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ExtendedModelMap;
import org.springframework.ui.Model;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.thymeleaf.util.StringUtils;

@Controller
@RequestMapping("/site")
public class SiteController extends AdminBasicEntityController {

    public static final String SECTION_KEY = "site";

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmAdminSystemPropertyController")
    protected SystemPropertyController systemPropertyController;

    @Resource(name = "rcmSystemPropertyManageService")
    protected SystemPropertyManageService systemPropertyManageService;


    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // Uses the section key resolved by the base controller whenever there is one, and falls
        // back to "site" only when that lookup returns null.
        if (super.getSectionKey(pathVars) != null) return super.getSectionKey(pathVars);
        return SECTION_KEY;
    }

    @Override
    public String viewEntityForm(HttpServletRequest request,
                                 HttpServletResponse response,
                                 Model model,
                                 @PathVariable Map<String, String> pathVars,
                                 @PathVariable(value = "id") String id) throws Exception {
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id, false);
        EntityForm siteEntityForm = (EntityForm) model.asMap().get("entityForm");
        // A separate model is used because the property controller writes its own "entityForm",
        // "viewType" and "currentUrl" attributes, which would otherwise replace the site view's
        // attributes.
        Model modelView = new ExtendedModelMap();
        siteEntityForm = getSiteExclusiveSystemPropertyField(request, response, modelView, pathVars, siteEntityForm);
        // Re-adds the form because the helper returns the same site form object after appending
        // the prefixed property fields to it.
        model.addAttribute("entityForm", siteEntityForm);
        return returnPath;
    }

    @Override
    public String saveEntity(HttpServletRequest request,
                             HttpServletResponse response,
                             Model model,
                             @PathVariable Map<String, String> pathVars,
                             @PathVariable("id") String id,
                             @ModelAttribute("entityForm") EntityForm entityForm,
                             BindingResult result,
                             RedirectAttributes ra) throws Exception {

        // SiteEntityForm 에서 SystemProperty 제외 처리.
        EntityForm propertyForm = new EntityForm();
        // This holder form takes the type names of system properties so the property controller
        // can save it like its own inline edit form.
        propertyForm.setMainEntityName(SystemProperty.class.getName());
        propertyForm.setCeilingEntityClassname(SystemPropertyImpl.class.getName());
        List<String> removalFieldKeys = new ArrayList<>();
        for (String key : entityForm.getFields().keySet()) {
            // The "system||" prefix marks fields that were grafted in by
            // getSiteExclusiveSystemPropertyField, so only those leave the site form.
            if (key.startsWith("system||")) {
                Field field = entityForm.getFields().get(key);
                field.setName(key);
                propertyForm.addField(field);
                removalFieldKeys.add(key);
            }
        }
        // Removal happens in a second pass so the site form's field map is not changed while its
        // key set is still being iterated.
        for (String key : removalFieldKeys) {
            entityForm.removeField(key);
            Field propertyField = propertyForm.findField(key);
            // Each moved field is looked up by its prefixed key and then renamed to the bare
            // property name, so "system||x" becomes "x".
            propertyField.setName(StringUtils.substringAfter(key, "system||"));
        }

        // The site entity is saved before the properties, and an error here returns at once, so
        // the properties are not saved when the site save fails.
        String returnPath = super.saveEntity(request, response, model, pathVars, id, entityForm, result, ra);
        if (result.hasErrors()) {
            return returnPath;
        }
        // Save SystemProperty
        Model modelView = new ExtendedModelMap();
        // The scratch model keeps the property controller's success redirect and error attributes
        // apart from the site view; the binding result is shared, so its errors are checked below.
        systemPropertyController.saveInlineEditForm(request, response, modelView, pathVars, propertyForm, result, ra);
        if (result.hasErrors() || modelView.asMap().containsKey("validationErrors")) {
            // The property fields were removed from the site form before saving, so they are
            // grafted back in before the form is shown again.
            entityForm = getSiteExclusiveSystemPropertyField(request, response, modelView, pathVars, entityForm);
            model.addAttribute("entityForm", entityForm);
            // Ajax saves get a read-only modal view of the entity, and other saves get the normal
            // full-page edit container.
            if (isAjaxRequest(request)) {
                entityForm.setReadOnly();
                model.addAttribute("viewType", "modal/entityView");
                model.addAttribute("modalHeaderType", ModalHeaderType.VIEW_ENTITY.getType());
                return "modules/modalContainer";
            } else {
                model.addAttribute("useAjaxUpdate", true);
                model.addAttribute("viewType", "entityEdit");
                return "modules/defaultContainer";
            }
        } else {
            return returnPath;
        }
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        Field siteType = entityForm.findField("siteType");

        // Remove specific lists from the ADMIN type forms.
        if (siteType != null && siteType.getValue() != null && siteType.getValue().equals(SiteType.ADMIN.getType())) {
            entityForm.removeListGrid("siteShareSiteXrefs");
            entityForm.removeListGrid("siteRestrictions");
            entityForm.removeListGrid("siteI18NXrefs");
            entityForm.removeListGrid("siteAgreementXrefs");
            entityForm.removeListGrid("siteCatalogXrefs");
        }
    }


    protected EntityForm getSiteExclusiveSystemPropertyField(HttpServletRequest request,
                                                             HttpServletResponse response,
                                                             Model model,
                                                             Map<String, String> pathVars,
                                                             EntityForm siteEntityForm) throws Exception {
        // The property controller reads this attribute in setRequestedExclusiveType and turns it
        // into an "exclusiveType=..." criterion, which limits the records to site-scoped
        // properties.
        model.addAttribute("exclusiveType", ExclusiveType.SITE.getType());

        systemPropertyController.viewInlineEditForm(request, response, model, pathVars, new LinkedMultiValueMap<String, String>());
        // viewInlineEditForm stores its form under "entityForm" in the model it is given, so the
        // form is read back from that same model.
        EntityForm propertyForm = (EntityForm) model.asMap().get("entityForm");

        if (MapUtils.isNotEmpty(propertyForm.getFields())) {
            String tabName = "Tab_SystemProperty_ForSite";
            // All grafted property fields share this single tab name and this large fixed tab
            // order, whatever tab they had on the property screen.
            int tabOrder = 9999900;
            for (Tab tab : propertyForm.getTabs()) {
                for (FieldGroup group : tab.getFieldGroups()) {
                    // The group's title, order and display flags are copied so each property group
                    // keeps its layout inside the site tab.
                    FieldGroupMetadata groupMetadata = new FieldGroupMetadata(group.getTitle(), group.getOrder())
                            .withCollapsed(group.getCollapsed())
                            .withFullScreen(group.getFullScreen())
                            .withDescription(group.getDescription())
                            .withHalfVisible(group.getHalfVisible());
                    for (Field field : group.getFields()) {
                        String fieldName = "system||" + field.getName();
                        // A field that is already on the site form under its prefixed name is
                        // skipped, so calling this again on the same form adds no duplicates.
                        if (siteEntityForm.findField(fieldName) != null) {
                            continue;
                        }
                        field.setName(fieldName);
                        siteEntityForm.addField(field, groupMetadata, tabName, tabOrder);
                    }
                }
            }
        }
        return siteEntityForm;
    }
}
