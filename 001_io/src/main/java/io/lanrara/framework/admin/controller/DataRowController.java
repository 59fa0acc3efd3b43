/*
 * Serves the admin screens for rows of user-defined custom entities, with one section per entity
 * alias taken from the URL path. The list view tags its request as a list page, which is what
 * attachSectionSpecificInfo looks for before it limits records to the aliased entity, and builds
 * the grid from the entity's configured list fields. The add and edit hooks fix and hide the
 * owning-entity field and restrict which fields are visible. They also attach a dynamic sub-form
 * under the key "custom" for the entity's own fields, and on edit they copy the row's saved values
 * into that sub-form.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.FieldValue;
import io.lanrara.cms.entity.domain.type.PageType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.DynamicEntityFormInfo;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping({"/section-custom-entity/{alias}"})
public class DataRowController extends AdminBasicEntityController {

    // Used by every hook below to look up custom entities by alias and data rows by id.
    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    // Request-parameter key that marks which kind of page a request builds;
    // attachSectionSpecificInfo reads only its first value.
    public static final String PAGE_TYPE = "PAGE_TYPE";

    public DataRowController() {
    }

    @Override
    public String getSectionKey(Map<String, String> pathVars) {
        // Each alias gets its own section, e.g. alias "faq" gives "section-custom-entity/faq".
        return "section-custom-entity/"+pathVars.get("alias");
    }

    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Marks this request as a list page; attachSectionSpecificInfo adds the custom-entity
        // filter only when this marker is present.
        requestParams.put(PAGE_TYPE, CollectionUtil.list(PageType.LIST.getType()));

        this.overrideParameters(request, response, model, pathVars, requestParams);
        String sectionKey = this.getSectionKey(pathVars);
        String sectionClassName = this.getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = this.getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = this.getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);
        ClassMetadata cmd = this.service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        DynamicResultSet drs = this.service.getRecords(ppr).getDynamicResultSet();

        String alias = pathVars.get("alias");
        CustomEntity customEntity = this.customEntityService.findCustomEntityByAlias(alias);

        // blank entries are dropped so that an unset field list falls back to the default grid
        List<String> listFields = Stream.of(StringUtils.defaultString(customEntity.getListFields()).split(",")).map(String::trim).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
        ListGrid listGrid;

        // With no configured list fields the default grid columns are used, otherwise only the
        // named ones, e.g. "title, , price" yields [title, price].
        if(CollectionUtils.isEmpty(listFields)) {
            listGrid = this.formService.buildMainListGrid(drs, cmd, sectionKey, crumbs);
        } else {
            listGrid = this.formService.buildMainListGrid(drs, cmd, sectionKey, crumbs, listFields);
        }

        // The grid needs at least one header column, because the first one drives the main search
        // term below.
        if (CollectionUtils.isEmpty(listGrid.getHeaderFields())) {
            throw new IllegalStateException("At least 1 field must be set to prominent to display in a main grid");
        } else {
            List<EntityFormAction> mainActions = new ArrayList();
            // Main actions start with Add if the metadata allows it, and extension handlers may
            // then append to or change them.
            this.addAddActionIfAllowed(sectionClassName, cmd, mainActions);
            ((AdminAbstractControllerExtensionHandler)this.extensionManager.getProxy()).addAdditionalMainActions(sectionClassName, mainActions);
            ((AdminAbstractControllerExtensionHandler)this.extensionManager.getProxy()).modifyMainActions(cmd, mainActions);
            // The first header column acts as the main search field; if the request carries that
            // field, its first value is echoed back as the search term.
            Field firstField = (Field)listGrid.getHeaderFields().iterator().next();
            if (requestParams.containsKey(firstField.getName())) {
                model.addAttribute("mainSearchTerm", ((List)requestParams.get(firstField.getName())).get(0));
            }

            if (requestParams.containsKey("headerFlash")) {
                model.addAttribute("headerFlash", ((List)requestParams.get("headerFlash")).get(0));
            }

            model.addAttribute("entityFriendlyName", cmd.getPolymorphicEntities().getFriendlyName());
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            model.addAttribute("listGrid", listGrid);
            model.addAttribute("mainActions", mainActions);
            model.addAttribute("viewType", "entityList");
            this.setModelAttributes(model, sectionKey);
            return "modules/defaultContainer";
        }
    }


    // Only list pages get the filter: when the first PAGE_TYPE value equals the list type, records
    // are restricted to those whose customEntity matches the aliased entity's id. Requests without
    // the marker, or with another page type, are left unfiltered.
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams, Map<String, String> pathVars) {
        if (MapUtils.isNotEmpty(requestParams)
            && requestParams.containsKey(PAGE_TYPE)
            ) {
            if (((String)((List)requestParams.get(PAGE_TYPE)).get(0)).equals(PageType.LIST.getType())) {
                CustomEntity customEntity = this.getCustomEntityByAlias(pathVars.get("alias"));
                FilterAndSortCriteria fasCriteria = new FilterAndSortCriteria("customEntity", customEntity.getId().toString());
                ppr.addFilterAndSortCriteria(fasCriteria);
            }
        }
    }

    @Override
    protected void modifyAddEntityForm(EntityForm ef, Map<String, String> pathVars) {
        this.setDataRowFields(ef, pathVars, false);
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        this.setDataRowFields(entityForm, pathVars, true);
        this.setFieldValues(entityForm, pathVars);
    }

    protected void setFieldValues(EntityForm entityForm, Map<String, String> pathVars) {
        // The row id from the path must be numeric, or Long.valueOf throws NumberFormatException.
        String id = pathVars.get("id");
        String prefix = "custom|";

        DataRow dataRow = this.customEntityService.findDataRowById(Long.valueOf(id));

        CustomEntity customEntity = dataRow.getCustomEntity();

        // Priority is hidden when the entity does not sort by priority, and it is required when
        // the entity does.
        if(!customEntity.isUseSortPriority()) {
            entityForm.getFields().get("priority").setIsVisible(false);
        } else {
            entityForm.getFields().get("priority").setRequired(true);
        }

        // Stored values are keyed by bare field name while form fields carry the "custom|" prefix,
        // e.g. stored value "color" fills field "custom|color"; a value with no matching form
        // field is skipped.
        Map<String, FieldValue> fieldValues = dataRow.getFieldValues();
        
        Map<String, Field> fields = entityForm.getFields();

        if(MapUtils.isNotEmpty(fieldValues)) {
            for (Map.Entry<String, FieldValue> entry : fieldValues.entrySet()) {
                String name = entry.getKey();
                String propertyName = prefix+name;
                if(fields.containsKey(propertyName)) {
                    fields.get(propertyName).setValue(entry.getValue().getValue());
                }
            }
        }
    }


    // Shared by the add and edit hooks; update says whether an existing row is being edited.
    private void setDataRowFields(EntityForm ef, Map<String, String> pathVars, boolean update) {
        String alias = (String)pathVars.get("alias");
        String id = (String)pathVars.get("id");
        CustomEntity customEntity = this.getCustomEntityByAlias(alias);

        //customEntity
        Field field = ef.findField("customEntity");
        // The owning entity is pinned to the aliased one: its id is the value and its name the
        // display value, and the field is read-only and hidden, so the user never chooses it.
        if (field != null) {
            field.setReadOnly(true);
            field.setValue(customEntity.getId().toString());
            field.setDisplayValue(customEntity.getName());
            field.setIsVisible(false);
        }

        // When formFields is set, whitespace is removed before splitting, so "title, price"
        // becomes [title, price], and that list goes to setVisibleRestrict.
        if(StringUtils.isNotBlank(customEntity.getFormFields())) {
            OpenAdminHelper.setVisibleRestrict(ef, true, StringUtils.deleteWhitespace(customEntity.getFormFields()).split(","));
        }

        // A ServiceException is printed and swallowed. The form is still returned, but nothing is
        // stored under "custom", because building the sub-form failed before the store calls.
        try {
            this.setDynamicFormField(ef, "custom", id, customEntity.getId().toString(), "constructDynamicForm", "custom", update);
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    private CustomEntity getCustomEntityByAlias(String alias) {
        return this.customEntityService.findCustomEntityByAlias(alias);
    }

    // Describes a dynamic sub-form bound to DataRow with the given criteria name and property
    // prefix. The id passed in is the custom entity id, and it becomes the property value only
    // when it is not blank. In update mode the criteria override is set to "constructDynamicForm".
    public DynamicEntityFormInfo getDataRowDynamicForm(EntityForm ef, String id, String criteriaName, String propertyPrefix, boolean update) {
        DynamicEntityFormInfo info = new DynamicEntityFormInfo()
                .withCeilingClassName(DataRow.class.getName())
                .withSecurityCeilingClassName(DataRow.class.getName())
                .withCriteriaName(criteriaName)
                .withPropertyName(propertyPrefix);

        if(update) {
            info.setCustomCriteriaOverride(ArrayUtil.make("constructDynamicForm"));
        }


        if (!StringUtils.isBlank(id)) {
            info.withPropertyValue(id);
        }

        return info;
    }

    // Here id is the data row id and customEntityId goes into the form info. A blank row id means
    // an add form, so a blank template is built; otherwise the template is loaded for that row.
    // The info and the form are both stored under mapkey.
    private void setDynamicFormField(EntityForm ef, String mapkey, String id, String customEntityId, String criteriaName, String propertyPrefix, boolean update) throws ServiceException {
        DynamicEntityFormInfo info = this.getDataRowDynamicForm(ef, customEntityId, criteriaName, propertyPrefix, update);
        EntityForm dynamicForm;
        if (StringUtils.isBlank(id)) {
            dynamicForm = this.getBlankDynamicFieldTemplateForm(info, ef);
        } else {
            dynamicForm = this.getDynamicFieldTemplateForm(info, id, (String)null);
        }

        ef.putDynamicFormInfo(mapkey, info);
        ef.putDynamicForm(mapkey, dynamicForm);
    }

    @Override
    protected void extractDynamicFormFields(EntityForm entityForm) {
        DynamicEntityFormInfo info = this.getDataRowDynamicForm(entityForm, null, "constructDynamicForm", "custom", entityForm.getId() != null);
        entityForm.putDynamicFormInfo("custom", info);
        super.extractDynamicFormFields(entityForm);
    }
}
