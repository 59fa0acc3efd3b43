/*
 * Serves the admin list, add, edit and delete pages and the DataTables JSON endpoints for the data
 * rows of one custom entity, which is chosen by the alias path variable. List requests are tagged
 * with the list page type and scoped to the entity's id, plus optional field-value filters. The
 * grid is then built from the entity's configured list fields. Form views go through the inherited
 * controller flow, and the overridden form hooks here lock the customEntity field, limit the
 * visible fields, attach a dynamic "custom" form and copy stored field values into
 * "custom|"-prefixed fields. The DataTables endpoints run the matching view method, then turn the
 * "dataTables" model attribute into the HTTP response.
 */
package io.lanrara.framework.admin.controller;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.FieldValue;
import io.lanrara.cms.entity.domain.type.PageType;
import io.lanrara.cms.entity.service.CustomEntityService;
import io.lanrara.common.util.ArrayUtil;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.framework.admin.datatables.dto.DataTablesDTO;
import io.lanrara.framework.admin.server.service.OpenAdminHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.cms.admin.web.controller.AdminAssetUploadController;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.web.JsonResponse;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.web.controller.entity.AdminBasicEntityController;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.DynamicEntityFormInfo;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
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
@RequestMapping("/section-custom-entity/{alias}")
public class DataRowController extends AdminBasicEntityController {

    /**
     * Looks up custom entities by alias, data rows by id, and the display value for a
     * section-specified field.
     */
    @Resource(name = "rcmCustomEntityService")
    protected CustomEntityService customEntityService;

    /**
     * Request parameter key that viewEntityList sets to the list page type;
     * attachSectionSpecificInfo checks its first value before adding the customEntity filter.
     */
    public static final String PAGE_TYPE = "PAGE_TYPE";

    /**
     * Receives the chooseAsset DataTables requests, which this controller forwards unchanged apart
     * from the section key.
     */
    @Resource(name = "blAdminAssetUploadController")
    protected AdminAssetUploadController adminAssetUploadController;

    /**
     * convert URL into section path
     * @param pathVars
     * @return
     */
    @Override
    public String getSectionKey(Map<String, String> pathVars) {
        // For example, an alias of "news" gives "section-custom-entity/news".
        return "section-custom-entity/" + pathVars.get("alias");
    }

    @Override
    protected String[] getSectionCustomCriteria() {
        return new String[] { DataRow.ADMIN_CRITERIA };
    }

    @Override
    public String viewEntityList(HttpServletRequest request,
                                 HttpServletResponse response,
                                 Model model,
                                 @PathVariable Map<String, String> pathVars,
                                 @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Replaces any PAGE_TYPE values the client sent, so the list page type is always the one
        // recorded here.
        requestParams.put(PAGE_TYPE, CollectionUtil.list(PageType.LIST.getType()));
        overrideParameters(request,response,model, pathVars, requestParams);
        String alias = pathVars.get("alias");
        CustomEntity customEntity = customEntityService.findCustomEntityByAlias(alias);

        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);

        // Neither a section key nor an id is given, so the crumbs come from the request alone.
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);

        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);
        // Each crumb's section identifier becomes a custom criterion on the persistence request.
        if(CollectionUtils.isNotEmpty(crumbs)){
            for(SectionCrumb crumb: crumbs){
                ppr.addCustomCriteria(crumb.getSectionIdentifier());
            }
        }

        // These two criteria, together with the customEntity.id filter below, limit the query to
        // rows of this one custom entity in list mode.
        ppr.addCustomCriteria("customEntity.id=" + customEntity.getId());
        ppr.addCustomCriteria("PAGE_TYPE=" + PageType.LIST.getType());

        FilterAndSortCriteria fasc = new FilterAndSortCriteria("customEntity.id");
        fasc.setFilterValue(customEntity.getId().toString());
        ppr.addFilterAndSortCriteria(fasc);

        // Only the presence of this parameter counts; the filter value comes from the target
        // entity type's field name, not from the request.
        if(requestParams.containsKey("fieldValues.name")){
            fasc = new FilterAndSortCriteria("fieldValues.name");
            fasc.setFilterValue(customEntity.getCustomEntityTargetEntityType().getFieldName());
            ppr.addFilterAndSortCriteria(fasc);
        }
        // Only the first submitted value is used; the two "true" flags below are added only
        // together with a value filter.
        if(requestParams.containsKey("fieldValues.value")){
            fasc = new FilterAndSortCriteria("fieldValues.value");
            fasc.setFilterValue(requestParams.get("fieldValues.value").get(0));
            ppr.addFilterAndSortCriteria(fasc);
            fasc = new FilterAndSortCriteria("ADMIN_CRITERIA_DATA_ROW");
            fasc.setFilterValue("true");
            ppr.addFilterAndSortCriteria(fasc);
            fasc = new FilterAndSortCriteria("DATA_ROW_INLINE_COLLECTION");
            fasc.setFilterValue("true");
            ppr.addFilterAndSortCriteria(fasc);
        }


        // Metadata and records are fetched in two separate service calls that use the same request
        // object.
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();

        ListGrid listGrid;
        List<String> listFields = new ArrayList<>();
        // Splits the configured list fields on commas, trims each entry, removes a leading
        // "custom|" in any letter case, and drops empty entries; " title, Custom|price ,," yields
        // ["title", "price"].
        for(String s: customEntity.getListFields().split(",")){
            String trim = s.trim();
            if(StringUtils.startsWithIgnoreCase(trim,"custom|")){
                trim = StringUtils.substringAfter(trim,"custom|");
            }
            if (StringUtils.isNotEmpty(trim)) {
                listFields.add(trim);
            }
        }
        // With no usable configured columns, the grid falls back to the default column set.
        if (CollectionUtils.isEmpty(listFields)) {
            listGrid = formService.buildMainListGrid(drs, cmd, sectionKey, crumbs);
        } else {
            listGrid = formService.buildMainListGrid(drs, cmd, sectionKey, crumbs, listFields);
        }

        // Checked before the first header field is read below, so an empty header set fails here
        // with a clear message.
        if (CollectionUtils.isEmpty(listGrid.getHeaderFields())) {
            throw new IllegalStateException("At least 1 field must be set to prominent to display in a main grid");
        }

        List<EntityFormAction> mainActions = new ArrayList<>();

        // The add action is offered only if allowed; extensions may then append actions and change
        // the full list.
        addAddActionIfAllowed(sectionClassName, cmd, mainActions);

        extensionManager.getProxy().addAdditionalMainActions(sectionClassName, mainActions);

        extensionManager.getProxy().modifyMainActions(cmd, mainActions);

        // The first header column acts as the main search field; if the request carries a
        // parameter with that column's name, its first value is shown again as the search term.
        Field firstField = listGrid.getHeaderFields().iterator().next();
        if (requestParams.containsKey(firstField.getName())) {
            model.addAttribute("mainSearchTerm", requestParams.get(firstField.getName()).get(0));
        }

        if (requestParams.containsKey("headerFlash")) {
            model.addAttribute("headerFlash", requestParams.get("headerFlash").get(0));
        }

        model.addAttribute("entityFriendlyName", cmd.getPolymorphicEntities().getFriendlyName());
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        model.addAttribute("listGrid", listGrid);
        model.addAttribute("mainActions", mainActions);
        model.addAttribute("viewType", "entityList");
        setModelAttributes(model, sectionKey);

        return "modules/defaultContainer";
    }

    @Override
    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String viewAddEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam(defaultValue = "")String entityType) throws Exception {
        // The inherited view places the "entityForm" model attribute, which
        // restrictSectionEntityTargetField reads afterwards, so the restriction must run after it.
        String sectionKey = getSectionKey(pathVars);
        getClassNameForSection(sectionKey);

        getSectionCrumbs(request, null, null);
        String returnPath = super.viewAddEntityForm(request,response,model,pathVars,entityType);
        restrictSectionEntityTargetField(request, model);
        return returnPath;
    }

    @Override
    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addEntity(HttpServletRequest request, HttpServletResponse response, Model model,
                            @PathVariable Map<String, String> pathVars,
                            @ModelAttribute(value = "entityForm") EntityForm entityForm,
                            BindingResult result)
            throws Exception {
        // The crumbs are resolved with this section key so that any collectionField crumb is
        // found.
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);

        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, sectionCrumbs, pathVars);

        // Passes whether a collectionField crumb is present, so the inherited add knows it is
        // adding a collection item.
        String returnPath = super.addEntity(request, response, model, pathVars, entityForm, result, ppr.getSectionCrumbMap().containsKey("collectionField"));

        return getPostSubmitReturnPathIfModal(request, response, null, sectionKey, ppr, returnPath);
    }

    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id")String id) throws Exception {
        // Restricting runs after the inherited view has put the entity form into the model.
        String returnPath = super.viewEntityForm(request, response, model, pathVars, id, false);

        restrictSectionEntityTargetField(request, model);
        return returnPath;
    }

    /**
     * Scans the form's crumbs for the fieldValues.name, fieldValues.value and customEntity
     * identifiers; a later crumb with the same identifier overwrites an earlier one. It then locks
     * the matching "custom|" field. If that field is empty, it fills in the value and a display
     * value from the service. For example, crumbs category/42 make "custom|category" read-only
     * with value "42". Without a fieldValues.name crumb, the lookup is for "custom|null".
     */
    protected void restrictSectionEntityTargetField(HttpServletRequest request, Model model) {
        EntityForm ef = (EntityForm) model.asMap().get("entityForm");
        List<SectionCrumb> crumbs = ef.getSectionCrumbsImpl();

        String customEntityId = null;
        String fieldName = null;
        String fieldValue = null;

        for(SectionCrumb crumb: crumbs){
            if(crumb.getSectionIdentifier().equals("fieldValues.name")){
                fieldName = crumb.getSectionId();
            }
            if(crumb.getSectionIdentifier().equals("fieldValues.value")){
                fieldValue = crumb.getSectionId();
            }
            if(crumb.getSectionIdentifier().equals("customEntity")){
                customEntityId = crumb.getSectionId();
            }
        }

        Field field = ef.findField("custom|" + fieldName);
        if(field != null) {
            field.setReadOnly(true);
            if(StringUtils.isEmpty(field.getValue())){
                field.setDisplayValue(customEntityService.getSectionSpecifiedFieldValue(customEntityId,fieldName,fieldValue));
                field.setValue(fieldValue);
            }
        }
    }

    @Override
    @RequestMapping(value = "/{id}", method = RequestMethod.POST)
    public String saveEntity(HttpServletRequest request, HttpServletResponse response, Model model,
                             @PathVariable Map<String, String> pathVars,
                             @PathVariable(value = "id") String id,
                             @ModelAttribute(value = "entityForm") EntityForm entityForm,
                             BindingResult result,
                             RedirectAttributes ra) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);

        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, sectionCrumbs, pathVars);

        String returnPath = processSaveEntity(request, model, pathVars, id, entityForm, result, ra,sectionKey, sectionClassName, sectionCrumbs, ppr);

        return getPostSubmitReturnPathIfModal(request, response, id, sectionKey, ppr, returnPath);
    }

    /**
     * Returns JSON only when a collectionField crumb exists and the request is AJAX. In that case,
     * underscores in the field name become hyphens ("related_items" becomes "related-items"), and
     * the redirect URL is the context path, the section key, "/" and the id. Otherwise it returns
     * the given view path unchanged.
     */
    protected String getPostSubmitReturnPathIfModal(HttpServletRequest request, HttpServletResponse response, String id, String sectionKey, PersistencePackageRequest ppr, String returnPath) {
        // If this is a collection item being edited through a modal window, then we need to re-render the
        // calling tab, instead of returning the edit view
        if (ppr.getSectionCrumbMap().containsKey("collectionField") && isAjaxRequest(request)) {
            String collectionField = StringUtils.replace(ppr.getSectionCrumbMap().get("collectionField").getSectionId(), "_", "-");
            JsonResponse json = new JsonResponse(response);
            json.with("collectionField", collectionField);
            json.with("redirectUrl", getContextPath(request) + sectionKey + "/" + id);
            return json.done();
        } else {
            // Return regular string rendering for your view engine of choice here
            return returnPath;
        }
    }

    @Override
    @RequestMapping(value = "/{id}/delete", method = RequestMethod.POST)
    public String removeEntity(HttpServletRequest request, HttpServletResponse response, Model model,
                               @PathVariable Map<String, String> pathVars,
                               @PathVariable(value = "id") String id,
                               @ModelAttribute(value = "entityForm")EntityForm entityForm,
                               BindingResult result,
                               RedirectAttributes ra) throws Exception {
        // An inline-collection crumb sets the ceiling class to DataRowImpl before the inherited
        // delete runs, so that the delete is resolved against the data-row implementation.
        String sectionKey = getSectionKey(pathVars);
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, id);

        boolean sectionSpecified = false;
        String collectionField = null;
        for (SectionCrumb sc : CollectionUtils.emptyIfNull(sectionCrumbs)) {
            if (sc.getSectionIdentifier().equals("DATA_ROW_INLINE_COLLECTION")) {
                entityForm.setCeilingEntityClassname(DataRowImpl.class.getName());
                sectionSpecified = true;
            }

            if (sc.getSectionIdentifier().equals("collectionField")) {
                collectionField = sc.getSectionId();
            }
        }

        String returnPath = super.removeEntity(request, response, model, pathVars, id, entityForm, result, ra);

        // Unlike the save path, this path replaces dots rather than underscores: "a.b" becomes
        // "a-b". With no collectionField crumb, StringUtils.replace returns null, so that JSON key
        // is null.
        if (sectionSpecified && isAjaxRequest(request)) {
            JsonResponse json = new JsonResponse(response);
            json.with("collectionField", StringUtils.replace(collectionField,".","-"));
            json.with("redirectUrl", getContextPath(request) + sectionKey + "/" + id);
            return json.done();
        } else {
            // Return regular string rendering for your view engine of choice here
            return returnPath;
        }
    }

    /**
     * Carries the fieldValues.name and fieldValues.value request parameters over into the data table parameters
     *
     * @param request
     * @param requestParams
     * @return the modified request parameters
     */
    @Override
    protected MultiValueMap<String, String> setDataTableParameters(HttpServletRequest request, Model model, MultiValueMap<String, String> requestParams, String collectionFieldName) {
        // getParameter yields only the first value of each parameter, and put replaces whatever
        // the inherited method set under the same key.
        MultiValueMap<String, String> params = super.setDataTableParameters(request, model, requestParams, collectionFieldName);
        if(request.getParameter("fieldValues.name") != null){
            params.put("fieldValues.name", CollectionUtil.list(request.getParameter("fieldValues.name")));
        }
        if(request.getParameter("fieldValues.value") != null){
            params.put("fieldValues.value", CollectionUtil.list(request.getParameter("fieldValues.value")));
        }
        return params;
    }

    @Override
    @RequestMapping(value = "/data-tables", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> viewEntityListByDataTables(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Parameters are carried over and the ajaxListGrid attribute is set before the list view
        // runs, so that the list view leaves a "dataTables" DTO in the model. Without that DTO the
        // response is 404. With an error, the DTO's own status is used, and HttpStatus.valueOf
        // throws for a code it does not know.
        requestParams = setDataTableParameters(request, model, requestParams, null);
        request.setAttribute("ajaxListGrid", true);
        viewEntityList(request,response, model, pathVars, requestParams);
        DataTablesDTO dto = (DataTablesDTO) model.asMap().get("dataTables");
        if (dto == null) {
            return new ResponseEntity(null, HttpStatus.NOT_FOUND);
        }
        return dto.isError()? new ResponseEntity(dto.toString(),HttpStatus.valueOf(dto.getError().getStatus())):new ResponseEntity(dto.toString(), HttpStatus.OK);
    }

    @Override
    @RequestMapping(value = "/data-tables/{id}/{collectionField:.*}", method = RequestMethod.GET)
    public ResponseEntity getCollectionFieldRecordsToJson(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id, @PathVariable(value = "collectionField") String collectionField, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Follows the same flow as the list endpoint, but for the records of a collection field;
        // the collectionField path variable matches any characters, including dots.
        requestParams = setDataTableParameters(request, model, requestParams, collectionField);
        request.setAttribute("ajaxListGrid", true);
        this.getCollectionFieldRecords(request,response,model,pathVars,id,collectionField,requestParams);
        DataTablesDTO dto = (DataTablesDTO) model.asMap().get("dataTables");
        if (dto == null) {
            return new ResponseEntity(null, HttpStatus.NOT_FOUND);
        }
        return dto.isError()? new ResponseEntity(dto.toString(),HttpStatus.valueOf(dto.getError().getStatus())):new ResponseEntity(dto.toString(), HttpStatus.OK);
    }

    @Override
    @RequestMapping(value = "/data-tables/{id}/{collectionField:.*}/add", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> showAddCollectionItemByDataTables(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id, @PathVariable(value = "collectionField") String collectionField, @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        // Here the request parameters go to showAddCollectionItem as received, without being
        // passed through setDataTableParameters first.
        request.setAttribute("ajaxListGrid", true);
        this.showAddCollectionItem(request,response,model,pathVars,id,collectionField,requestParams);
        DataTablesDTO dto = (DataTablesDTO) model.asMap().get("dataTables");
        if (dto == null) {
            return new ResponseEntity(null, HttpStatus.NOT_FOUND);
        }
        return dto.isError()? new ResponseEntity(dto.toString(),HttpStatus.valueOf(dto.getError().getStatus())):new ResponseEntity(dto.toString(), HttpStatus.OK);
    }

    /**
     * An overload under the chooseAsset path; it hands the asset picker the section key of this
     * custom entity.
     */
    @RequestMapping(value = "/data-tables/{id}/chooseAsset", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> viewEntityListByDataTables(HttpServletRequest request, HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id")String id,@RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        return adminAssetUploadController.viewEntityListByDataTables(request,response,model,this.getSectionKey(pathVars),id,requestParams);
    }

    @Override
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams, Map<String, String> pathVars) {
        // Acts only when the first PAGE_TYPE value is the list type. It then looks up the entity
        // by alias again and adds a "customEntity" filter with that entity's id.
        if (MapUtils.isNotEmpty(requestParams) && requestParams.containsKey(PAGE_TYPE) && requestParams.get(PAGE_TYPE).get(0).equals(PageType.LIST.getType())) {
            CustomEntity customEntity = getCustomEntityByAlias(pathVars.get("alias"));
            FilterAndSortCriteria fasCriteria = new FilterAndSortCriteria("customEntity", customEntity.getId().toString());
            ppr.addFilterAndSortCriteria(fasCriteria);
        }
    }

    @Override
    protected void modifyAddEntityForm(EntityForm ef, Map<String, String> pathVars) {
        // Prefills the author name and email from the current admin user; the email is set only
        // when the author name field exists.
        Field authorName = ef.findField("author.name");
        if (authorName != null) {
            AdminUser adminUser = adminRemoteSecurityService.getPersistentAdminUser();
            authorName.setValue(adminUser.getName());
            // Add email address
            Field authorEmail = ef.findField("author.emailAddress");
            if (authorEmail != null) {
                authorEmail.setValue(adminUser.getEmail());
            }
        }
        // The add form is built with update set to false, so no criteria override is applied to
        // the dynamic form.
        setDataRowFields(ef, pathVars, false);
    }

    @Override
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
        // Field values are copied after the dynamic "custom" form has been attached by
        // setDataRowFields.
        setDataRowFields(entityForm, pathVars, true);
        setFieldValues(entityForm, pathVars);
    }

    /**
     * Expects a numeric id path variable, because Long.valueOf throws on anything else. It also
     * requires a "priority" field on the form, which is hidden or made required depending on the
     * entity's sort-priority flag. Each stored value with key "color" is copied into the field
     * "custom|color"; stored keys with no matching field are ignored.
     */
    protected void setFieldValues(EntityForm entityForm, Map<String, String> pathVars) {
        String id = pathVars.get("id");
        String prefix = "custom|";
        DataRow dataRow = customEntityService.findDataRowById(Long.valueOf(id));
        CustomEntity customEntity = dataRow.getCustomEntity();
        if (!customEntity.isUseSortPriority()) {
            entityForm.getFields().get("priority").setIsVisible(false);
        } else {
            entityForm.getFields().get("priority").setRequired(true);
        }
        Map<String, FieldValue> fieldValues = dataRow.getFieldValues();
        Map<String, Field> fields = entityForm.getFields();
        if (MapUtils.isNotEmpty(fieldValues)) {
            for (Map.Entry<String, FieldValue> entry : fieldValues.entrySet()) {
                String name = entry.getKey();
                String propertyName = prefix + name;
                if (fields.containsKey(propertyName)) {
                    fields.get(propertyName).setValue(entry.getValue().getValue());
                }
            }
        }
    }

    private void setDataRowFields(EntityForm ef, Map<String, String> pathVars, boolean update) {
        String alias = pathVars.get("alias");
        String id = pathVars.get("id");

        CustomEntity customEntity = getCustomEntityByAlias(alias);
        // The customEntity field is fixed to the alias's entity and hidden, so the user cannot
        // move a row to another entity.
        Field field = ef.findField("customEntity");
        if (field != null) {
            field.setReadOnly(true);
            field.setValue(customEntity.getId().toString());
            field.setDisplayValue(customEntity.getName());
            field.setIsVisible(false);
        }

        if (StringUtils.isNotBlank(customEntity.getFormFields())) {
            // Whitespace is removed before the split, so "title, body" becomes ["title", "body"],
            // the form fields that setVisibleRestrict receives.
            OpenAdminHelper.setVisibleRestrict(ef, true, StringUtils.deleteWhitespace(customEntity.getFormFields()).split(","));
        }

        // A ServiceException is only logged, and the form is then shown without its dynamic part.
        try {
            setDynamicFormField(ef, "custom", id, customEntity.getId().toString(), "constructDynamicForm", "custom", update);
        } catch (ServiceException e) {
            ExceptionUtil.printStackTrace(e);
        }
    }

    private CustomEntity getCustomEntityByAlias(String alias) {
        return customEntityService.findCustomEntityByAlias(alias);
    }

    /**
     * Both the ceiling and security ceiling are set to DataRow. In update mode the custom criteria
     * are overridden with "constructDynamicForm". A non-blank id becomes the property value;
     * setDynamicFormField passes the custom entity's id here.
     */
    public DynamicEntityFormInfo getDataRowDynamicForm(EntityForm ef, String id, String criteriaName, String propertyPrefix, boolean update) {
        DynamicEntityFormInfo info = new DynamicEntityFormInfo()
                .withCeilingClassName(DataRow.class.getName())
                .withSecurityCeilingClassName(DataRow.class.getName())
                .withCriteriaName(criteriaName)
                .withPropertyName(propertyPrefix);

        if (update) {
            info.setCustomCriteriaOverride(ArrayUtil.make("constructDynamicForm"));
        }

        if (!StringUtils.isBlank(id)) {
            info.withPropertyValue(id);
        }

        return info;
    }

    private void setDynamicFormField(EntityForm ef, String mapkey, String id, String customEntityId, String criteriaName, String propertyPrefix, boolean update) throws ServiceException {
        EntityForm dynamicForm;
        DynamicEntityFormInfo info = getDataRowDynamicForm(ef, customEntityId, criteriaName, propertyPrefix, update);

        // A blank row id means a new row, so a blank template built from the info and the form is
        // used. Otherwise the template is loaded for that row id.
        if (StringUtils.isBlank(id)) {
            dynamicForm = getBlankDynamicFieldTemplateForm(info, ef);
        } else {
            dynamicForm = getDynamicFieldTemplateForm(info, id, null);
        }
        // The info and the form are stored under the same map key, which the callers here set to
        // "custom".
        ef.putDynamicFormInfo(mapkey, info);
        ef.putDynamicForm(mapkey, dynamicForm);
    }

    @Override
    protected void extractDynamicFormFields(EntityForm entityForm) {
        // The info has no property value, and its update flag is taken from whether the form
        // already has an id. It is registered under "custom" before the inherited extraction runs.
        DynamicEntityFormInfo info = getDataRowDynamicForm(entityForm, null, "constructDynamicForm", "custom", entityForm.getId() != null);
        entityForm.putDynamicFormInfo("custom", info);

        super.extractDynamicFormFields(entityForm);
    }
}
