/*
 * Admin entity controller for sites. For front sites it adds a tab of per-site system property
 * values to the site form and saves those values together with the site. Viewing asks
 * SystemPropertyController for its inline form with the SITE exclusive type, prefixes each field
 * name with system||, and fills it with the value whose site discriminator equals the site id.
 * Saving does the reverse. Prefixed fields move into a SystemProperty form, the parent saves the
 * site, and then the properties are saved inline. Their validation errors are copied onto the
 * site's BindingResult. Admin sites lose several list grids in modifyEntityForm.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.config.domain.SystemPropertyValue;
import io.lanrara.common.config.service.SystemPropertyManageService;
import io.lanrara.common.config.service.type.ExclusiveType;
import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.site.service.type.SiteType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import org.springframework.validation.DataBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.thymeleaf.util.StringUtils;

@Controller
@RequestMapping("/site")
public class SiteController extends AdminBasicEntityController {

    /**
     * Fallback key used when the parent finds none in the path variables.
     */
    public static final String SECTION_KEY = "site";

    @Resource(name = "blSiteService")
    protected SiteService siteService;

    @Resource(name = "rcmAdminSystemPropertyController")
    protected SystemPropertyController systemPropertyController;

    @Resource(name = "rcmSystemPropertyManageService")
    protected SystemPropertyManageService systemPropertyManageService;

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The parent is called twice with the same pathVars; the first call only tests for null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        }
        return SECTION_KEY;
    }

    /**
     * 시스템 프로퍼티 정보를 매치 한다.
     */
    @Override
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
                                 @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {

        // The parent places the site form into the model as entityForm; it is read back and only
        // extended.
        final String returnPath = super.viewEntityForm(request, response, model, pathVars, id, false);

        EntityForm siteEntityForm = (EntityForm) model.asMap().get("entityForm");

        // Only front sites get the property tab. siteType is compared as a string with the type of
        // SiteType.FRONT.
        if (siteEntityForm.getFields().get("siteType") != null
                && StringUtils.equals(siteEntityForm.getFields().get("siteType").getValue(), SiteType.FRONT.getType())) {

            // A separate model stops the property view from overwriting this request's entityForm
            // attribute, since the helper reads the property form from that key.
            Model modelView = new ExtendedModelMap();

            siteEntityForm = getSiteExclusiveSystemPropertyField(request, response, modelView, pathVars, siteEntityForm, id);

            // Set again although the helper changed the same instance in place.
            model.addAttribute("entityForm", siteEntityForm);
        }

        return returnPath;
    }

    @Override
    public String saveEntity(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
                             @PathVariable(value = "id") String id, @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result,
                             RedirectAttributes ra) throws Exception {

        // SystemProperty 저장을 위한 폼 정보 재설정.
        EntityForm propertyForm = new EntityForm();
        // Names the form as SystemProperty so the inline save in SystemPropertyController handles
        // it as that entity.
        propertyForm.setMainEntityName(SystemProperty.class.getName());
        propertyForm.setCeilingEntityClassname(SystemPropertyImpl.class.getName());

        List<String> removalFieldKeys = new ArrayList<>();
        // The first pass copies prefixed fields into propertyForm under their full key. Removal
        // waits for a second loop so the field map is not changed while its key set is being
        // iterated.
        for (String key : entityForm.getFields().keySet()) {

            if (key.startsWith("system||")) {

                Field field = entityForm.getFields().get(key);
                field.setName(key); // field name 에 원래 그룹 정보를 임시로 추가한 후, head 명을 다시 반환한다.
                propertyForm.addField(field);

                removalFieldKeys.add(key);
            }

        }

        // The site id travels inside propertyForm as a field, because propertyForm has no other
        // link to the site.
        propertyForm.addField(new Field().withName("INLINE_EDITABLE_SITE_ID").withValue(id));

        for (String key : removalFieldKeys) {

            // Removed before super.saveEntity, so the site save never receives property fields.
            entityForm.removeField(key);

            // Found by the prefixed key it was added under, then renamed to the bare property
            // name, so system||foo becomes foo.
            Field field = propertyForm.findField(key);
            field.setName(StringUtils.substringAfter(key, "system||"));
        }

        // The site is saved first; properties are saved only when that save leaves no binding
        // errors.
        final String returnPath = super.saveEntity(request, response, model, pathVars, id, entityForm, result, ra);

        if (result.hasErrors()) {
            // 프론트 사이트는 다시 보여주는 폼에도 사이트 전용 프로퍼티 탭을 넣는다.
            EntityForm shownForm = (EntityForm) model.asMap().get("entityForm");
            if (shownForm.findField("siteType") != null && StringUtils.equals(shownForm.findField("siteType").getValue(), SiteType.FRONT.getType())) {
                // The return value is ignored because the helper adds the fields to shownForm in
                // place.
                getSiteExclusiveSystemPropertyField(request, response, new ExtendedModelMap(), pathVars, shownForm, id);
            }
            return returnPath;
        }

        Model modelView = new ExtendedModelMap();
        // A fresh BindingResult for propertyForm. Errors from the inline save are read from
        // modelView instead.
        BindingResult bindingResult = new DataBinder(propertyForm).getBindingResult();
        // From here on the form shown is the one the parent left in the model, not the submitted
        // one.
        entityForm = (EntityForm) model.asMap().get("entityForm");
        systemPropertyController.saveInlineEditForm(request, response, modelView, pathVars, propertyForm, bindingResult, ra);

        // The inline save reports failure by putting a validationErrors map into modelView.
        if (modelView.asMap().containsKey("validationErrors")) {

            model.addAttribute("headerFlash", "save.unsuccessful");

            // Rebuilds the property tab so the entered values show again; this path does not check
            // siteType.
            entityForm = getSiteExclusiveSystemPropertyField(request, response, modelView, pathVars, entityForm, id);

            Map<String, List<String>> validationErrors = (Map<String, List<String>>) modelView.asMap().get("validationErrors");
            for (Map.Entry<String, List<String>> errors: validationErrors.entrySet()) {

                String fieldName = errors.getKey();
                // Only the first message per field is kept, and it is added as a global error of
                // the form "field : message".
                String errorMessage = errors.getValue().get(0);

                result.reject(fieldName + " : " + errorMessage);
            }

            model.addAttribute("entityForm", entityForm);

            if (isAjaxRequest(request)) {
                // Ajax saves get a read-only modal view of the form.
                entityForm.setReadOnly();

                model.addAttribute("viewType", "modal/entityView");
                model.addAttribute("modalHeaderType", ModalHeaderType.VIEW_ENTITY.getType());

                return "modules/modalContainer";
            } else{
                // 다시 저장을 유도할 수 있는 서식으로 변경.
                model.addAttribute("useAjaxUpdate", true);
                model.addAttribute("viewType", "entityEdit");

                // Full-page save with errors goes back to the edit view.
                return "modules/defaultContainer";
            }
        }

        // On success the parent's return path is kept.
        return returnPath;
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // 행정용은 다 지우기
        Field siteType = entityForm.findField("siteType");
        // Admin sites drop five list grids; sites of any other type keep them all.
        if (siteType != null && siteType.getValue() != null && siteType.getValue().equals(SiteType.ADMIN.getType())) {
            entityForm.removeListGrid("siteShareSiteXrefs");
            entityForm.removeListGrid("siteRestrictions");
            entityForm.removeListGrid("siteI18NXrefs");
            entityForm.removeListGrid("siteAgreementXrefs");
            entityForm.removeListGrid("siteCatalogXrefs");
        }
    }

    /**
     * Site 의 ID 를 찾아서 site 전용 프로퍼티를 매치 한다.
     */
    protected EntityForm getSiteExclusiveSystemPropertyField(HttpServletRequest request, HttpServletResponse response,
                                                             Model model, Map<String, String> pathVars, EntityForm siteEntityForm,
                                                             String id) throws Exception {


        // The exclusive type rides on the same model that is passed to viewInlineEditForm.
        model.addAttribute("exclusiveType", ExclusiveType.SITE.getType());

        // Called with empty request params; it leaves its form in the model under entityForm,
        // which is read next.
        systemPropertyController.viewInlineEditForm(request, response, model, pathVars, new LinkedMultiValueMap<>());

        final EntityForm propertyForm = (EntityForm) model.asMap().get("entityForm");

        // With no property fields, siteEntityForm comes back unchanged.
        if (MapUtils.isNotEmpty(propertyForm.getFields())) {

            String tabName = "Tab_SystemProperty_ForSite";
            // Large order value so the tab sorts after tabs with smaller orders.
            int tabOrder = 9999900;

            for (Tab tab : propertyForm.getTabs()) {

                for (FieldGroup group : tab.getFieldGroups()) {

                    // Copies each group's title, order and display flags so the fields keep their
                    // grouping inside the new tab.
                    final FieldGroupMetadata groupMetadata = new FieldGroupMetadata(group.getTitle(), group.getOrder())
                            .withCollapsed(group.getCollapsed())
                            .withFullScreen(group.getFullScreen())
                            .withDescription(group.getDescription())
                            .withHalfVisible(group.getHalfVisible());

                    for (Field field : group.getFields()) {

                        String propertyName = field.getName();

                        String fieldName = "system||" + propertyName;

                        // Properties already on the form are skipped, so repeated calls add each
                        // property only once.
                        if (siteEntityForm.findField(fieldName) != null) {
                            continue;
                        }

                        field.setName(fieldName);

                        // 값을 비운 뒤, 해당 사이트의 값이 있으면 그 값으로 채운다.
                        field.setValue("");
                        // Looks up the property by its unprefixed name; if none is found, the
                        // field stays empty.
                        SystemProperty property = systemPropertyManageService.findSystemPropertyByName(propertyName);

                        // id must parse as a long, otherwise Long.valueOf throws
                        // NumberFormatException.
                        Long siteId = Long.valueOf(id);

                        if (property != null) {
                            for (SystemPropertyValue value : systemPropertyManageService.findSystemPropertyValues(property)) {

                                Long valueSiteId = value.getSiteDiscriminator();

                                // If several values carry this site id, the last one in the list
                                // wins.
                                if (Objects.equals(siteId, valueSiteId)) {
                                    field.setValue(value.getValue());
                                }
                            }
                        }

                        // The same Field instance moves into the site form under the prefixed
                        // name, grouped in the site tab.
                        siteEntityForm.addField(field, groupMetadata, tabName, tabOrder);
                    }
                }
            }
        }


        return siteEntityForm;
    }
}
