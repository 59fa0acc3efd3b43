/*
 * Admin controller for system property records that adds an inline edit screen, where each visible
 * property is one field on a single form. A GET loads the property records under the inline edit
 * criterion, and optionally an exclusive type taken from the model. It builds one field per
 * record, grouped into tabs and groups from each record's metadata. A POST splits the submitted
 * form into one small update form per property, saves and validates each one, and then either
 * shows the form again with errors or redirects back to the inline screen. SiteController calls
 * both entry points directly, with its own model, to embed site-scoped properties.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.openadmin.web.form.entity.LinkType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.dalnovan.common.config.service.type.SystemPropertyFieldType;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.entity.DefaultEntityFormActions;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller("rcmAdminSystemPropertyController")
@RequestMapping("/system-properties")
public class SystemPropertyController extends AdminBasicEntityController {

    protected static final String SECTION_KEY = "system-properties";
    private static final String LIST_VIEW_MODE = "list";

    /**
     * This criterion is added to both the inline load request and the inline save request.
     */
    public static final String INLINE_EDIT_CRITERIA = "INLINE_EDIT_CRITERIA";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // Falls back to "system-properties" only when the base controller finds no section key in
        // the path variables.
        if (super.getSectionKey(pathVars) != null) return super.getSectionKey(pathVars);
        return SECTION_KEY;
    }

    @Override
    @RequestMapping(value = "", method = RequestMethod.GET)
    public String viewEntityList(HttpServletRequest request,
                                 HttpServletResponse response,
                                 Model model,
                                 @PathVariable Map<String, String> pathVars,
                                 @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String returnUrl = super.viewEntityList(request, response, model, pathVars, requestParams);

        List<EntityFormAction> mainActions = new ArrayList<>();

        // When the base list view already put a mainActions list in the model, that same list is
        // reused, so the added button appears on the page.
        if (model.asMap().containsKey("mainActions")) {
            mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
        }

        // This button links to this controller's "/inline-edit" page.
        mainActions.add(new EntityFormAction("EDIT_SYSTEM_PROPERTY")
                .withButtonClass("SystemPropertyEdit")
                .withIconClass("icon-edit")
                .withUrlPostfix("/inline-edit")
                .withCustomLink(true)
                .withLinkType(LinkType.PAGE)
                .withDisplayText("Button_SystemPropertyEdit"));
        return returnUrl;
    }

    @RequestMapping(value = "/inline-edit", method = RequestMethod.GET)
    public String viewInlineEditForm(HttpServletRequest request,
                                     HttpServletResponse response,
                                     Model model,
                                     @PathVariable Map<String, String> pathVars,
                                     @RequestParam MultiValueMap<String, String> requestParams) throws Exception {

        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);
        // The criterion is added after the base request is built and before the exclusive type
        // criterion, so the record query carries both.
        ppr.addCustomCriteria(INLINE_EDIT_CRITERIA);

        // The exclusive type criterion is present only when a caller such as SiteController put
        // "exclusiveType" into the model before calling.
        setRequestedExclusiveType(model, ppr);

        // No submitted forms are passed, so every field shows the value loaded from storage.
        EntityForm ef = createEntityFormWithSystemProperty(ppr, new EntityForm(), null);
        ef.addAction(new EntityFormAction("CACHE_RELOAD")
                .withButtonClass("CacheReload")
                .withIconClass("icon-camera")
                .withUrlPostfix("/reload-cache")
                .withCustomLink(true)
                .withLinkType(LinkType.HIDDEN)
                .withDisplayText("Button_ReloadCache"));

        ef.addAction(new EntityFormAction("REGISTER_SYSTEM_PROPERTY")
                .withButtonClass("SystemPropertyRegister")
                .withIconClass("icon-pencil")
                .withUrlOverride("/system-properties")
                .withCustomLink(true)
                .withLinkType(LinkType.PAGE)
                .withDisplayText("Button_SystemPropertyRegister"));

        // Without any fields, drop the save action
        if (MapUtils.isEmpty(ef.getFields())) {
            List<EntityFormAction> mainActions = new ArrayList<>();
            Iterator<EntityFormAction> iters = ef.getActions().iterator();
            while (iters.hasNext()) {
                EntityFormAction action = iters.next();
                if (!action.getId().equals("SAVE")) {
                    mainActions.add(action);
                }
            }
            // The action list is replaced only if something other than SAVE is left, so the form
            // never ends up with an empty action list.
            if (CollectionUtils.isNotEmpty(mainActions)) {
                ef.setActions(mainActions);
            }
        }

        model.addAttribute("entityForm", ef);
        model.addAttribute("viewType", "entityEdit");
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        setModelAttributes(model, SECTION_KEY);
        return "modules/defaultContainer";
    }

    private void setRequestedExclusiveType(Model model, PersistencePackageRequest ppr) {
        if (model.asMap().containsKey("exclusiveType")) {
            // The criterion is built as the literal "exclusiveType=" followed by the attribute's
            // string value.
            ppr.addCustomCriteria("exclusiveType" + "=" + model.asMap().get("exclusiveType"));
        }
    }

    private String getSystemPropertyClassName() {
        return getClassNameForSection(SECTION_KEY);
    }

    @RequestMapping(value = "/reload-cache", method = RequestMethod.GET)
    public String reloadSystemPropertyCache(HttpServletRequest request,
                                            HttpServletResponse response,
                                            @PathVariable Map<String, String> pathVars,
                                            @RequestParam MultiValueMap<String, String> requestParams,
                                            @PathVariable(value = "menuGroup", required = false) String menuGroup)
            throws Exception {

        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // Loads the class metadata for the section's entity class, then always redirects to the
        // list page.
        ClassMetadata cmd = service.getClassMetadata(getSectionPersistencePackageRequest(sectionClassName,
                sectionCrumbs, pathVars)).getDynamicResultSet().getClassMetaData();

        String entityType = "";
        if (cmd.getPolymorphicEntities().getChildren().length == 0) {
            entityType = cmd.getPolymorphicEntities().getFullyQualifiedClassname();
        } else {
            entityType = getDefaultEntityType();
        }

        return "redirect:/system-properties";
    }

    @RequestMapping(value = "/inline-edit", method = RequestMethod.POST)
    public String saveInlineEditForm(HttpServletRequest request,
                                     HttpServletResponse response,
                                     Model model,
                                     @PathVariable Map<String, String> pathVars,
                                     @ModelAttribute("entityForm") EntityForm entityForm,
                                     BindingResult result,
                                     RedirectAttributes ra) throws Exception {

        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // The same inline edit criterion is used for the save, and it is used again when the form
        // must be rebuilt after a validation error.
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, null, sectionCrumbs, pathVars);
        ppr.addCustomCriteria(INLINE_EDIT_CRITERIA);

        Map<String, List<String>> validationErrors = new HashMap<>();
        List<EntityForm> efs = new ArrayList<>();
        for (Map.Entry<String, Field> entry : entityForm.getFields().entrySet()) {
            // Keys ending in "-id" or "-type" are companion fields; a value field is handled only
            // when a "<key>-id" field names the record it belongs to.
            if (entry.getKey().endsWith("-id") || entry.getKey().endsWith("-type")) {
                // do nothing
            } else if (entityForm.getFields().get(entry.getKey() + "-id") != null) {
                // Build Apply Specified Entity Form
                String id = entityForm.getFields().get(entry.getKey() + "-id").getValue();
                String value = entry.getValue().getValue();
                EntityForm ef = new EntityForm();
                ef.setCeilingEntityClassname(entityForm.getCeilingEntityClassname());
                ef.setEntityType(entityForm.getEntityType());
                ef.setId(id);
                ef.getFields().put("id", new Field().withName("id").withValue(id));
                // Values longer than 255 characters go to lobValue, and value is sent empty. A
                // 300-character string lands in lobValue, and a 10-character string lands in
                // value. A null value has length 0 and goes to value.
                if (StringUtils.length(value) > 255) {
                    ef.getFields().put("lobValue", new Field().withName("lobValue").withValue(value));
                    ef.getFields().put("value", new Field().withName("value"));
                } else {
                    ef.getFields().put("value", new Field().withName("value").withValue(value));
                    ef.getFields().put("lobValue", new Field().withName("lobValue"));
                }
                efs.add(ef);
            }
        }

        for (EntityForm ef : efs) {
            // Each property is updated on its own; the error count before and after validation
            // shows whether this record added errors to the shared binding result.
            Entity entity = service.updateEntity(ef, getSectionCustomCriteria(), sectionCrumbs).getEntity();
            int errorCountBefore = result.getErrorCount();
            entityFormValidator.validate(ef, entity, result);
            if (result.getErrorCount() > errorCountBefore) {
                // Errors are recorded under each update form's main entity name with the single
                // message key "valueIllegalForPropertyType".
                validationErrors.put(ef.getMainEntityName(), Collections.singletonList("valueIllegalForPropertyType"));
            }
        }

        if (!validationErrors.isEmpty()) {
            model.addAttribute("headerFlash", "save.unsuccessful");
            model.addAttribute("headerFlashAlert", true);
            // The rejected forms are passed on, so the re-rendered fields keep the submitted
            // values instead of the stored ones.
            entityForm = createEntityFormWithSystemProperty(ppr, entityForm, efs);
            model.addAttribute("validationErrors", validationErrors);
            model.addAttribute("entityForm", entityForm);
            model.addAttribute("viewType", "entityEdit");
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            setModelAttributes(model, SECTION_KEY);
            model.addAttribute("hideTopLevelErrors", hideTopLevelErrors);
            return "modules/defaultContainer";
        }

        // On success, a flash message is set and the browser is redirected to the inline GET, so
        // reloading the page does not post the form again.
        ra.addFlashAttribute("headerFlash", "save.successful");

        return "redirect:" + "/system-properties/inline-edit";
    }

    /**
     * Create entity form for inline editing system property configuration values
     *
     * @param ppr request used to load the system property records
     * @param ef form the fields are added to
     * @param efs submitted forms whose values override the loaded ones, may be null
     * @return the filled form
     * @throws ServiceException
     */
    protected EntityForm createEntityFormWithSystemProperty(PersistencePackageRequest ppr, EntityForm ef, List<EntityForm> efs) throws ServiceException {

        // Records come from the request's criteria, so the inline and exclusive type filters
        // decide which properties become fields.
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();

        ef.setCeilingEntityClassname(SystemProperty.class.getName());
        ef.setEntityType(SystemPropertyImpl.class.getName());

        // The SAVE action is added every time the form is built; viewInlineEditForm removes it
        // later when no fields result.
        ef.addAction(DefaultEntityFormActions.SAVE);

        for (Entity entity : drs.getRecords()) {

            // Skip Hidden Properties
            if (entity.findProperty("hidden") != null && BooleanUtils.toBoolean(entity.findProperty("hidden").getValue())) continue;

            String groupName = StringUtils.defaultIfBlank(entity.findProperty("friendlyGroup").getValue(), "Group_General");
            String tabName = StringUtils.defaultIfBlank(entity.findProperty("friendlyTab").getValue(), "Tab_General");
            // Blank order values default to 100. A non-numeric value makes Integer.parseInt throw
            // NumberFormatException, which fails the whole form.
            Integer fieldOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("fieldOrder").getValue(), "100"));
            Integer tabOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("tabOrder").getValue(), String.valueOf(100)));
            Integer groupOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("groupOrder").getValue(), String.valueOf(100)));

            String friendlyName = entity.findProperty("friendlyName").getValue();
            String id = entity.findProperty("id").getValue();
            String fieldName = entity.findProperty("name").getValue();
            // The property type is mapped to a field type enum, so unknown types fall back to the
            // string type.
            String fieldType = getFieldType(entity).getType();
            String fieldFriendlyType = getFieldType(entity).getFriendlyType();
            String helpText = entity.findProperty("helpText").getValue();
            String hint = entity.findProperty("hint").getValue();
            String tooltip = entity.findProperty("tooltip").getValue();
            boolean largeEntry = BooleanUtils.toBoolean(entity.findProperty("largeEntry").getValue());
            boolean htmlField = BooleanUtils.toBoolean(entity.findProperty("htmlField").getValue());
            String value = entity.findProperty("value").getValue();
            String lobValue = entity.findProperty("lobValue").getValue();

            // Found Field
            Field field = new Field()
                    .withFieldType("systemPropertyInline")
                    .withName(fieldName)
                    .withIdOverride(id)
                    .withFriendlyName(friendlyName)
                    .withAttribute("fieldType", fieldType)
                    .withAttribute("fieldFriendlyType", fieldFriendlyType)
                    .withHelp(helpText)
                    .withHint(hint)
                    .withLargeEntry(largeEntry)
                    .withTooltip(tooltip)
                    .withOrder(fieldOrder)
                    .withValue(value);

            // For large entries, the htmlField flag is stored as a field attribute, and an empty
            // short value falls back to the lob value.
            if (largeEntry) {
                Map<String, Object> attrMap = field.getAttributes();
                attrMap.put("htmlField", htmlField);
                field.setAttributes(attrMap);

                if (field.getValue() == null || StringUtils.length(field.getValue()) < 1) {
                    field.setValue(lobValue);
                }
            }

            if (CollectionUtils.isNotEmpty(efs)) {
                for (EntityForm entityform : efs) {
                    // A submitted form whose id matches this record replaces the stored value with
                    // the submitted "value" field.
                    if (field.getIdOverride().equals(entityform.getId())) {
                        // Sync
                        field.setValue(entityform.getFields().get("value").getValue());
                        break;
                    }
                }
            }

            ef.addField(field, new FieldGroupMetadata(groupName, groupOrder), tabName, tabOrder);
        }

        return ef;
    }

    protected String getPropertyValue(Entity entity, String propName) {
        // Returns an empty string instead of null when the property's value is null.
        return StringUtils.defaultString(entity.findProperty(propName).getValue(), "");
    }

    protected SystemPropertyFieldType getFieldType(Entity entity) {
        // Looks up the enum by the record's "propertyType" value and passes STRING_TYPE as the
        // fallback.
        return (SystemPropertyFieldType) EnumTypeUtil.getEnumType(SystemPropertyFieldType.class, entity.findProperty("propertyType").getValue(), SystemPropertyFieldType.STRING_TYPE);
    }
}
