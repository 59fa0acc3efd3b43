/*
 * Serves the system-property admin section, where the list view gets an extra button that leads to
 * an inline editor. The editor shows every system property record as one field of a single form,
 * placed by tab and group. On POST, the combined form is split back into one small form per
 * property, each carrying its record id and either a short value or a long value. Each of these is
 * updated and validated in turn. If any validation fails, the combined form is rebuilt from the
 * stored records with the submitted values laid over it and shown again; otherwise the browser is
 * redirected back to the editor.
 */
package io.lanrara.framework.admin.controller;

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
import org.dalnovan.openadmin.web.form.entity.LinkType;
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

@Controller
@RequestMapping("/system-properties")
public class SystemPropertyController extends AdminBasicEntityController {

    /**
     * Fallback section key when the base controller derives none from the path; also used to look
     * up this section's entity class name and model attributes.
     */
    protected static final String SECTION_KEY = "system-properties";

    private static final String LIST_VIEW_MODE = "list";

    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        // The key the base controller derives from the path variables wins; the fixed key applies
        // only when that lookup returns null.
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
    @RequestMapping(value = "", method = RequestMethod.GET)
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // The base list rendering runs first so the model already holds its main actions; the edit
        // button is then appended to that same list.
        String returnUrl = super.viewEntityList(request, response, model, pathVars, requestParams);
        List<EntityFormAction> mainActions = new ArrayList<>();
        // Reuses the list stored under "mainActions" so the added button sits alongside the base
        // actions; the cast assumes the attribute holds form actions.
        if (model.asMap().containsKey("mainActions")) {
            mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
        }
        // A page link whose URL ends in /inline-edit, which reaches the inlineEdit handler below.
        mainActions.add(new EntityFormAction("EDIT_SYSTEM_PROPERTY")
                .withButtonClass("SystemPropertyEdit")
                .withIconClass("icon-edit")
                .withUrlPostfix("/inline-edit")
                .withCustomLink(true)
                .withLinkType(LinkType.PAGE)
                .withDisplayText("Button_SystemPropertyEdit")
        );
        return returnUrl;
    }


    /**
     * Renders all system properties as a single inline-editable form.
     *
     * @return the return view path
     */
    @RequestMapping(value = "/inline-edit", method = RequestMethod.GET)
    public String inlineEdit(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // All three handlers resolve the class name from the fixed key, so they address the same
        // entity type whatever the path holds.
        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);
        // Passing null for the submitted forms means the fields show the stored values only, with
        // nothing laid over them.
        EntityForm ef = createEntityFormWithSystemProperty(ppr, new EntityForm(), null);
		// Hidden link to the /reload-cache handler of this controller.
		ef.addAction(new EntityFormAction("CACHE_RELOAD")
				.withButtonClass("CacheReload")
				.withIconClass("icon-camera")
				.withUrlPostfix("/reload-cache")
				.withCustomLink(true)
				.withLinkType(LinkType.HIDDEN)
				.withDisplayText("Button_ReloadCache")
		);
        // The URL override sends this button to the section root, which is the ordinary record
        // list.
        ef.addAction(new EntityFormAction("REGISTER_SYSTEM_PROPERTY")
                .withButtonClass("SystemPropertyRegister")
                .withIconClass("icon-pencil")
                .withUrlOverride("/system-properties")
                .withCustomLink(true)
                .withLinkType(LinkType.PAGE)
                .withDisplayText("Button_SystemPropertyRegister")
        );

        // Drop the save action when there are no fields to edit
        if (MapUtils.isEmpty(ef.getFields())) {
            // Copies every action except SAVE, which createEntityFormWithSystemProperty always
            // adds; if the copy is empty the original list stays. Example: with no records the
            // actions are SAVE, CACHE_RELOAD and REGISTER_SYSTEM_PROPERTY, so the form keeps the
            // last two.
            List<EntityFormAction> mainActions = new ArrayList<>();
            Iterator<EntityFormAction> iters = ef.getActions().iterator();
            while (iters.hasNext()) {
                EntityFormAction action = iters.next();
                if (!action.getId().equals("SAVE")) {
                    mainActions.add(action);
                }
            }
            if (CollectionUtils.isNotEmpty(mainActions)) {
                ef.setActions(mainActions);
            }
        }

        // saveEntity sets the same model keys and view name when validation fails, so both paths
        // render the same page.
        model.addAttribute("entityForm", ef);
        model.addAttribute("viewType", "entityEdit");
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        setModelAttributes(model, SECTION_KEY);

        return "modules/defaultContainer";
    }

    private String getSystemPropertyClassName() {
        return getClassNameForSection(SECTION_KEY);
    }

    /**
     * Resolves the section's entity type and redirects back to the system property list.
     */
    @RequestMapping(value = "/reload-cache", method = RequestMethod.GET)
    public String reloadSystemPropertyCache(HttpServletRequest request, HttpServletResponse response,
                                            @PathVariable Map<String, String> pathVars,
                                            @RequestParam MultiValueMap<String, String> requestParams,
                                            @PathVariable(value = "menuGroup", required = false) String menuGroup)
            throws Exception {
        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // Loads only the class metadata for the section's entity class, not its records.
        ClassMetadata cmd = service.getClassMetadata(getSectionPersistencePackageRequest(sectionClassName, sectionCrumbs, pathVars)).getDynamicResultSet().getClassMetaData();
        String entityType;
        // With no polymorphic children the ceiling class is itself the type; otherwise the base
        // controller's default entity type is taken. The redirect below follows in both cases.
        if (cmd.getPolymorphicEntities().getChildren().length == 0) {
            entityType = cmd.getPolymorphicEntities().getFullyQualifiedClassname();
        } else {
            entityType = getDefaultEntityType();
        }
        return "redirect:/system-properties";
    }

    @RequestMapping(value = "/inline-edit", method = RequestMethod.POST)
    public String saveEntity(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable  Map<String, String> pathVars,
            @ModelAttribute(value="entityForm") EntityForm entityForm, BindingResult result,
            RedirectAttributes ra) throws Exception {

        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // Built without request parameters, for reloading every record if the form must be shown
        // again.
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, null, sectionCrumbs, pathVars);
        Map<String, List<String>> validationErrors = new HashMap<>();

        // Build seperate entity forms to map each value to entity.
        List<EntityForm> efs = new ArrayList<>();
        // Each property field N arrives with a companion field "N-id" holding its record id.
        // Fields ending in -id or -type are companions and are skipped, and a field with no -id
        // companion is ignored. Example: "siteName" plus "siteName-id"=42 yields one form with id
        // 42 and the value of "siteName".
        for (Map.Entry<String, Field> entry : entityForm.getFields().entrySet()) {
            if (!entry.getKey().endsWith("-id") && !entry.getKey().endsWith("-type") && entityForm.getFields().get(entry.getKey() + "-id") != null) {
                String id = entityForm.getFields().get(entry.getKey() + "-id").getValue();
                String value = entry.getValue().getValue();
                EntityForm ef = new EntityForm();
                // Each per-property form copies the submitted ceiling class and entity type so the
                // update targets the same entity.
                ef.setCeilingEntityClassname(entityForm.getCeilingEntityClassname());
                ef.setEntityType(entityForm.getEntityType());
                ef.setId(id);
                ef.getFields().put("id", new Field().withName("id").withValue(id));
                // Values longer than the column size go into the lob column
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

        // Update system properties entities

        for (EntityForm ef : efs) {
            // The update is issued before validation runs. Comparing the error count before and
            // after tells whether this form added errors, so only the property that failed gets
            // marked.
            Entity entity = service.updateEntity(ef, getSectionCustomCriteria(), sectionCrumbs).getEntity();
            int errorCountBefore = result.getErrorCount();
            entityFormValidator.validate(ef, entity, result);
            if (result.getErrorCount() > errorCountBefore) {
                // Errors are keyed by the form's main entity name, with one message key per
                // failing property.
                validationErrors.put(ef.getMainEntityName(), Collections.singletonList("valueIllegalForPropertyType"));
            }
        }

        // Any recorded error re-renders the page instead of redirecting. The per-property forms
        // are passed in so the submitted values replace the stored ones in the rebuilt form.
        if (!validationErrors.isEmpty()) {
            // Re-assign form validation errors to model
            model.addAttribute("headerFlash", "save.unsuccessful");
            model.addAttribute("headerFlashAlert", true);
            entityForm = createEntityFormWithSystemProperty(ppr, entityForm, efs);
            model.addAttribute("entityForm", entityForm);
            model.addAttribute("viewType", "entityEdit");
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            setModelAttributes(model, SECTION_KEY);
            model.addAttribute(
                    "hideTopLevelErrors",
                    hideTopLevelErrors
            );
            return "modules/defaultContainer";
        }

        // A flash attribute survives the redirect, so the editor page shows the success header
        // once.
        ra.addFlashAttribute("headerFlash", "save.successful");

        // Redirect after POST: the GET handler reloads all values from storage.
        return "redirect:/system-properties/inline-edit";
    }

    /**
     * Creates a EntityForm from PPR
     */
    protected EntityForm createEntityFormWithSystemProperty(PersistencePackageRequest ppr, EntityForm ef, List<EntityForm> efs) throws ServiceException {
        // Each record returned for the request becomes one field of the form.
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();

        // Every form built here is typed as a system property and gets SAVE; inlineEdit removes
        // SAVE when no fields were added.
        ef.setCeilingEntityClassname(SystemProperty.class.getName());
        ef.setEntityType(SystemPropertyImpl.class.getName());
        ef.addAction(DefaultEntityFormActions.SAVE);

        for (Entity entity : drs.getRecords()) {
            // Blank group or tab names fall back to default keys, and blank orders fall back to
            // 100. Example: fieldOrder "" gives 100 and "5" gives 5. A non-numeric order makes
            // parseInt throw NumberFormatException.
            String groupName = StringUtils.defaultIfBlank(entity.findProperty("friendlyGroup").getValue(), "defaultSystemPropertyGroup");
            String tabName = StringUtils.defaultIfBlank(entity.findProperty("friendlyTab").getValue(), "defaultSystemPropertyTab");
            Integer fieldOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("fieldOrder").getValue(), "100"));
            Integer tabOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("tabOrder").getValue(), "100"));
            Integer groupOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("groupOrder").getValue(), "100"));

            String friendlyName = entity.findProperty("friendlyName").getValue();
            // The field is named after the property name and carries the record id as its id
            // override; the loop below matches on that id. Both field-type attributes come from
            // the record's propertyType.
            Field field =
                    new Field()
                            .withFieldType("systemPropertyInline")
                            .withName(entity.findProperty("name").getValue())
                            .withIdOverride(entity.findProperty("id").getValue())
                            .withFriendlyName(friendlyName)
                            .withAttribute("fieldType", getFieldType(entity).getType())
                            .withAttribute("fieldFriendlyType", getFieldType(entity).getFriendlyType())
                            .withHelp(entity.findProperty("helpText").getValue())
                            .withHint(entity.findProperty("hint").getValue())
                            .withLargeEntry(BooleanUtils.toBoolean(entity.findProperty("largeEntry").getValue()))
                            .withTooltip(entity.findProperty("tooltip").getValue())
                            .withOrder(fieldOrder);
            field.setValue(entity.findProperty("value").getValue());

            // Large entries also get the htmlField flag. When the short value is empty they show
            // lobValue instead, which mirrors the save path that puts values over 255 characters
            // into lobValue.
            if (BooleanUtils.toBoolean(entity.findProperty("largeEntry").getValue())) {
                Map attrMap = field.getAttributes();
                attrMap.put("htmlField", BooleanUtils.toBoolean(entity.findProperty("htmlField").getValue()));
                field.setAttributes(attrMap);
                if (field.getValue() == null || StringUtils.length(field.getValue()) < 1) {
                    field.setValue(entity.findProperty("lobValue").getValue());
                }
            }

            // Keep the submitted value for this property, if any
            if (CollectionUtils.isNotEmpty(efs)) {
                for (EntityForm entityform : efs) {
                    if (field.getIdOverride().equals(entityform.getId())) {
                        field.setValue(entityform.getFields().get("value").getValue());
                        break;
                    }
                }
            }

            // The field is placed in its group and tab, each sorted by its own order.
            ef.addField(field, groupName, groupOrder, tabName, tabOrder);
        }

        return ef;
    }

    /**
     * Requires the form to hold value, lobValue and largeEntry fields. When largeEntry parses as
     * true and value is non-empty, the text moves into lobValue and value is cleared. Example:
     * value "abc" and largeEntry "true" give value null and lobValue "abc". BooleanUtils also
     * accepts forms such as "yes" or "on".
     */
    protected EntityForm getValidValue(EntityForm ef) {
        Field value = ef.getFields().get("value");
        Field lobValue = ef.getFields().get("lobValue");
        Field largeEntry = ef.getFields().get("largeEntry");

        String strValue = StringUtils.defaultString(value.getValue());

        boolean isLargeEntry = BooleanUtils.toBoolean(StringUtils.defaultString(largeEntry.getValue(), "false"));

        if (!strValue.equals("") && isLargeEntry) {
            value.setValue(null);
            lobValue.setValue(strValue);
        }

        return ef;
    }

    protected String getPropertyValue(Entity entity, String propName) {
        // A null property value becomes an empty string; the property itself must exist on the
        // entity.
        return StringUtils.defaultString(entity.findProperty(propName).getValue(), "");
    }

    protected SystemPropertyFieldType getFieldType(Entity entity) {
        // Looks up the registered field type for the record's propertyType string and casts it to
        // the system property field type.
        return (SystemPropertyFieldType) SystemPropertyFieldType.getInstance(SystemPropertyFieldType.class, entity.findProperty("propertyType").getValue());
    }
}
