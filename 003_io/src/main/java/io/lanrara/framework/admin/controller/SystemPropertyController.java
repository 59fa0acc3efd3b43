/*
 * Serves the admin section for system properties, where each visible property record becomes one
 * field on a single inline edit form. The list view adds a button that opens that form. A GET on
 * the form loads the property records through a persistence request and turns each one into a
 * field via createEntityFormWithSystemProperty. A POST splits the submitted form into one small
 * form per property, using companion "<name>-id" fields to find each record id, then updates and
 * validates each in turn. On any validation error the same builder re-renders the page with the
 * submitted values laid over the stored ones; otherwise the request redirects back to the edit
 * form.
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

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.dalnovan.common.config.service.SystemPropertiesService;
import org.dalnovan.common.config.service.type.SystemPropertyFieldType;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.BLCMessageUtils;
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
import org.springframework.validation.BeanPropertyBindingResult;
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

    /**
     * Used for the section class name lookup, the model attributes, and both redirect targets.
     */
    protected static final String SECTION_KEY = "system-properties";
    private static final String LIST_VIEW_MODE = "list";
    /**
     * Added as a custom criterion on both the GET and POST inline edit requests, so both work on
     * the same set of records.
     */
    public static final String INLINE_EDIT_CRITERIA = "INLINE_EDIT_CRITERIA";
    /**
     * Name of the form field holding a site id; if it is submitted, its value is copied into every
     * per-property form before the update.
     */
    public static final String  INLINE_EDITABLE_SITE_ID = "INLINE_EDITABLE_SITE_ID";

    /**
     * Used only after a failed validation, to look up the property's friendly name so the error
     * message can be keyed by it.
     */
    @Resource(name="blSystemPropertiesService")
    protected SystemPropertiesService systemPropertiesService;

    /**
     * Falls back to SECTION_KEY when the superclass resolves no key from the path variables.
     */
    @Override
    protected String getSectionKey(Map<String, String> pathVars) {
        if (super.getSectionKey(pathVars) != null) {
            return super.getSectionKey(pathVars);
        } else {
            return SECTION_KEY;
        }
    }

    @Override
    @RequestMapping(value = "", method = RequestMethod.GET)
    public String viewEntityList(HttpServletRequest request,
            HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams)
            throws Exception {
        // The superclass fills the model first, so any action list it stored can be extended
        // below.
        String returnUrl = super.viewEntityList(request, response, model, pathVars, requestParams);
        List<EntityFormAction> mainActions = new ArrayList<>();
        // Taking the existing list from the model lets the edit button show next to the actions
        // the superclass already put there.
        if (model.asMap().containsKey("mainActions")) {
            mainActions = (List<EntityFormAction>) model.asMap().get("mainActions");
        }
        // The "/inline-edit" postfix sends this button to viewInlineEditForm.
        mainActions.add(new EntityFormAction("EDIT_SYSTEM_PROPERTY")
                .withButtonClass("SystemPropertyEdit").withIconClass("icon-edit")
                .withUrlPostfix("/inline-edit").withCustomLink(true)
                .withLinkType(LinkType.PAGE).withDisplayText("Button_SystemPropertyEdit"));
        return returnUrl;
    }

    @RequestMapping(value = "/inline-edit", method = RequestMethod.GET)
    public String viewInlineEditForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Builds the request the same way saveInlineEditForm does, so the form lists the same
        // records that a save updates.
        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);
        ppr.addCustomCriteria(INLINE_EDIT_CRITERIA);
        ppr.addCustomCriteria("ADMIN_CRITERIA_SystemProperty");

        // Must run before the form is built, because createEntityFormWithSystemProperty fetches
        // the records with these criteria.
        setRequestedExclusiveType(model, ppr);

        // A null list means field values come only from the stored records, with no submitted
        // values laid over them.
        EntityForm ef = createEntityFormWithSystemProperty(ppr, new EntityForm(), null);

        // A HIDDEN link type lets the page reach reloadSystemPropertyCache without showing a
        // visible button.
        ef.addAction(new EntityFormAction("CACHE_RELOAD").withButtonClass("CacheReload").withIconClass("icon-camera")
                .withUrlPostfix("/reload-cache").withCustomLink(true).withLinkType(LinkType.HIDDEN)
                .withDisplayText("Button_ReloadCache"));
        ef.addAction(new EntityFormAction("REGISTER_SYSTEM_PROPERTY").withButtonClass("SystemPropertyRegister").withIconClass("icon-pencil")
                .withUrlOverride("/system-properties").withCustomLink(true).withLinkType(LinkType.PAGE)
                .withDisplayText("Button_SystemPropertyRegister"));
        // createEntityFormWithSystemProperty always adds SAVE. When there are no fields, any
        // action whose id is "SAVE" is dropped: [SAVE, CACHE_RELOAD, REGISTER_SYSTEM_PROPERTY]
        // becomes [CACHE_RELOAD, REGISTER_SYSTEM_PROPERTY]. The actions are replaced only if
        // something remains.
        if (MapUtils.isEmpty(ef.getFields())) {
            List<EntityFormAction> mainActions = new ArrayList<>();
            Iterator<EntityFormAction> iters = ef.getActions().iterator();
            // 필드가 하나도 없는 경우, SAVE 액션만 빼고 나머지 액션들을 남긴다.
            while(iters.hasNext()) {
                EntityFormAction action = iters.next();
                if (!action.getId().equals("SAVE")) {
                    mainActions.add(action);
                }
            }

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

    /**
     * Passes a model "exclusiveType" value on as an "exclusiveType=<value>" custom criterion;
     * without that attribute the request is left unchanged.
     */
    private void setRequestedExclusiveType(Model model, PersistencePackageRequest ppr) {
        if (model.asMap().containsKey("exclusiveType")) {
            ppr.addCustomCriteria("exclusiveType=" + model.asMap().get("exclusiveType"));
        }
    }

    /**
     * Resolves the entity class name mapped to SECTION_KEY; all three handlers use it to build
     * their persistence requests.
     */
    private String getSystemPropertyClassName() {
        return getClassNameForSection(SECTION_KEY);
    }

    @RequestMapping(value = "/reload-cache", method = RequestMethod.GET)
    public String reloadSystemPropertyCache(HttpServletRequest request, HttpServletResponse response, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // Reads the class metadata for the section. If there are no polymorphic children, the
        // metadata's own class name is used; otherwise the default entity type is used.
        ClassMetadata cmd = service.getClassMetadata(getSectionPersistencePackageRequest(sectionClassName, sectionCrumbs, pathVars)).getDynamicResultSet().getClassMetaData();

        String entityType = "";
        if (cmd.getPolymorphicEntities().getChildren().length == 0) {
            entityType = cmd.getPolymorphicEntities().getFullyQualifiedClassname();
        } else {
            entityType = getDefaultEntityType();
        }
        // Always ends with a redirect to the section list.
        return "redirect:/" + SECTION_KEY;
    }


    /**
     * 값들을 저장한다.
     *
     * 각 필드 별로 엔티티 폼을 만들어서 하나씩 저장하고 validation 한다.
     */
    @RequestMapping(value = "/inline-edit", method = RequestMethod.POST)
    public String saveInlineEditForm(HttpServletRequest request,
                           HttpServletResponse response, Model model,
                           @PathVariable Map<String, String> pathVars,
                           @ModelAttribute(value = "entityForm") EntityForm entityForm,
                           BindingResult result,
                           RedirectAttributes ra) throws Exception {
        String sectionClassName = getSystemPropertyClassName();
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, null, null);
        // Null request params are passed because the POST body is bound into entityForm, not used
        // as list filters.
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, null, sectionCrumbs, pathVars);
        ppr.addCustomCriteria(INLINE_EDIT_CRITERIA);
        ppr.addCustomCriteria("ADMIN_CRITERIA_SystemProperty");

        String siteId = null;
        // 폼에 site id 필드가 있으면 그 값을 사용한다.
        if (entityForm.getFields().get(INLINE_EDITABLE_SITE_ID) != null && entityForm.getFields().get(INLINE_EDITABLE_SITE_ID).getValue() != null) {
            siteId = entityForm.getFields().get(INLINE_EDITABLE_SITE_ID).getValue();
        }

        Map<String, List<String>> validationErrors = new HashMap<>();
        List<EntityForm> efs = new ArrayList<>();
        // 먼저 한번 foreach 를 돌려서, 각 필드의 값들로 세팅한다.
        for(Map.Entry<String, Field> entry : entityForm.getFields().entrySet()) {
            if (entry.getKey().endsWith("-id") || entry.getKey().endsWith("-type")) {
                continue;
            } else if (entityForm.getFields().get(entry.getKey() + "-id") == null) {
                continue;
            }

            String id = entityForm.getFields().get(entry.getKey() + "-id").getValue();
            String value = entry.getValue().getValue();

            EntityForm ef = new EntityForm();
            ef.setCeilingEntityClassname(entityForm.getCeilingEntityClassname());
            ef.setEntityType(entityForm.getEntityType());
            ef.setId(id);
            ef.getFields().put("id", new Field().withName("id").withValue(id));
            // Values longer than 255 characters go to lobValue and the other field is sent empty,
            // so only one column carries the value. A 300-character text lands in lobValue; null
            // has length 0 and goes to value.
            if (StringUtils.length(value) > 255) {
                ef.getFields().put("lobValue", new Field().withName("lobValue").withValue(value));
                ef.getFields().put("value", new Field().withName("value"));
            } else {
                ef.getFields().put("value", (new Field().withName("value").withValue(value)));
                ef.getFields().put("lobValue", new Field().withName("lobValue"));
            }

            // site id 가 있는 경우, 각 엔티티 폼에도 넣어준다.
            if (siteId != null) {
                ef.getFields().put(INLINE_EDITABLE_SITE_ID, new Field().withName(INLINE_EDITABLE_SITE_ID).withValue(siteId));
            }

            // Each form built here always holds both "value" and "lobValue", which the overlay in
            // createEntityFormWithSystemProperty relies on.
            efs.add(ef);
        }

        // 각 엔티티 폼에 대해서, 값들을 만들어서 저장하고, 그리고 그것들을 validation 해 본다.
        for(EntityForm ef : efs) {
            Entity entity = service.updateEntity(ef, ppr.getCustomCriteria(), sectionCrumbs).getEntity();
            // validation 처리
            BindingResult efResult = new BeanPropertyBindingResult(ef, "entityForm");
            entityFormValidator.validate(ef, entity, efResult);
            if (efResult.hasErrors()) {
                // The record id must parse as a Long to look up the friendly name used as the
                // error key.
                Long systemPropertyId = Long.valueOf(ef.getId());
                SystemProperty systemProperty = systemPropertiesService.findById(systemPropertyId);
                String friendlyName = systemProperty.getFriendlyName();
                // Only the first field error is reported per property. Properties that share a
                // friendly name overwrite each other's entry in the map.
                String message = BLCMessageUtils.getMessage(efResult.getFieldError().getDefaultMessage());
                validationErrors.put(friendlyName, Collections.singletonList(message));
            }
        }

        // 실패했을 때는, 폼 데이터를 다시 만들어서 보낸다.
        if (!validationErrors.isEmpty()) {
            model.addAttribute("headerFlash", "save.unsuccessful");
            model.addAttribute("headerFlashAlert", true);

            // The bound form is rebuilt from the stored records, and the per-property forms are
            // passed in so the page shows what the user typed rather than the saved values.
            entityForm = createEntityFormWithSystemProperty(ppr, entityForm, efs);
            model.addAttribute("validationErrors", validationErrors);
            model.addAttribute("entityForm", entityForm);
            model.addAttribute("viewType", "entityEdit");
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            setModelAttributes(model, SECTION_KEY);
            model.addAttribute("hideTopLevelErrors", hideTopLevelErrors);
            return "modules/defaultContainer";
        } else {
            // The flash attribute survives the redirect back to the GET handler, following the
            // post-redirect-get pattern.
            ra.addFlashAttribute("headerFlash", "save.successful");
            return "redirect:/" + SECTION_KEY + "/inline-edit";
        }
    }

    /**
     * Fetches the records with the given request, marks the form as a SystemProperty form with
     * SAVE, and adds one "systemPropertyInline" field per record that is not hidden. Each field is
     * placed in its group and tab. When efs is non-empty, a matching form's submitted value
     * replaces the stored one.
     */
    protected EntityForm createEntityFormWithSystemProperty(PersistencePackageRequest ppr, EntityForm ef, List<EntityForm> efs) throws ServiceException {
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();
        ef.setCeilingEntityClassname(SystemProperty.class.getName());
        ef.setEntityType(SystemPropertyImpl.class.getName());
        ef.addAction(DefaultEntityFormActions.SAVE);

        String groupName, tabName, friendlyName, id, fieldName, fieldType, fieldFriendlyType;
        String helpText, hint, tooltip, value, lobValue;
        Integer fieldOrder, tabOrder, groupOrder;
        boolean largeEntry, htmlField;
        for(Entity entity : drs.getRecords()) {
            // A record is hidden only if it has a "hidden" property that BooleanUtils reads as
            // true, such as "true", "yes" or "on". A missing or unparseable flag shows the record.
            Boolean isHidden = true;
            if (entity.findProperty("hidden") != null && BooleanUtils.toBoolean(entity.findProperty("hidden").getValue())) {
                isHidden = true;
            } else {
                isHidden = false;
            }
            if (isHidden) {
                continue;
            }

            // Blank group and tab names fall back to the general ones, and blank orders fall back
            // to 100. For example, a fieldOrder of "" gives 100, while a non-numeric order makes
            // parseInt throw NumberFormatException.
            groupName = StringUtils.defaultIfBlank(entity.findProperty("friendlyGroup").getValue(), "Group_General");
            tabName = StringUtils.defaultIfBlank(entity.findProperty("friendlyTab").getValue(), "Tab_General");
            fieldOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("fieldOrder").getValue(), "100"));
            tabOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("tabOrder").getValue(), String.valueOf(100)));
            groupOrder = Integer.parseInt(StringUtils.defaultIfBlank(entity.findProperty("groupOrder").getValue(), String.valueOf(100)));
            friendlyName = entity.findProperty("friendlyName").getValue();
            id = entity.findProperty("id").getValue();
            fieldName = entity.findProperty("name").getValue();
            // The property type string is mapped to a field type, with a string type as the
            // fallback; see getFieldType.
            fieldType = getFieldType(entity).getType();
            fieldFriendlyType = getFieldType(entity).getFriendlyType();
            helpText = entity.findProperty("helpText").getValue();
            hint = entity.findProperty("hint").getValue();
            tooltip = entity.findProperty("tooltip").getValue();
            largeEntry = BooleanUtils.toBoolean(entity.findProperty("largeEntry").getValue());
            htmlField = BooleanUtils.toBoolean(entity.findProperty("htmlField").getValue());
            value = entity.findProperty("value").getValue();
            lobValue = entity.findProperty("lobValue").getValue();
            // The record id is stored as the field's id override, which the overlay loop below
            // matches against. The shown value is "value" unless it is empty, in which case it is
            // lobValue: value "" with lobValue "abc" shows "abc".
            Field field = new Field().withFieldType("systemPropertyInline").withName(fieldName).withIdOverride(id)
                    .withFriendlyName(friendlyName)
                    .withAttribute("fieldType", fieldType).withAttribute("fieldFriendlyType", fieldFriendlyType)
                    .withHelp(helpText).withHint(hint).withLargeEntry(largeEntry).withTooltip(tooltip)
                    .withOrder(fieldOrder).withValue(StringUtils.defaultIfEmpty(value, lobValue));

            // Only large entries carry the htmlField flag, stored as a field attribute.
            if (largeEntry) {
                // htmlField 여부를 필드 속성에 넣어둔다.
                Map<String, Object> attrMap = field.getAttributes();
                attrMap.put("htmlField", htmlField);
                field.setAttributes(attrMap);

                // largeText 의 경우, 일반적인 값으로 표현하지 않는다. lobValue 로 값을 저장하고 있다.
                if (field.getValue() == null || StringUtils.length(field.getValue()) < 1) {
                    field.setValue(lobValue);
                }
            }

            // Overlay step: only the first form whose id equals the field's id override is used.
            // Its value wins, or its lobValue if the value is empty.
            if (CollectionUtils.isNotEmpty(efs)) {
                // efs 와 매칭을 해서, 값이 있으면 초기 값을 설정해 본다.
                for(EntityForm entityform : efs) {
                    // 값을 value field 에 설정해 두어야 수정된 값들이 출력된다.
                    if (field.getIdOverride().equals(entityform.getId())) {
                        field.setValue(StringUtils.defaultIfEmpty(entityform.getFields().get("value").getValue(), entityform.getFields().get("lobValue").getValue()));
                        break;
                    }
                }
            }

            // Group order and tab order come from the record, so the layout is sorted by data
            // rather than by record order.
            ef.addField(field, new FieldGroupMetadata(groupName, groupOrder), tabName, tabOrder);
        }
        return ef;
    }

    /**
     * Returns "" instead of null when the property's value is null.
     */
    protected  String getPropertyValue(Entity entity, String propName) {
        return StringUtils.defaultString(entity.findProperty(propName).getValue(), "");
    }

    /**
     * Converts the record's "propertyType" string to a SystemPropertyFieldType, passing
     * STRING_TYPE to EnumTypeUtil as the fallback.
     */
    protected SystemPropertyFieldType getFieldType(Entity entity) {
        return EnumTypeUtil.getEnumType(SystemPropertyFieldType.class, entity.findProperty("propertyType").getValue(), SystemPropertyFieldType.STRING_TYPE);
    }
}
