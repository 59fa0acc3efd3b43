/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.controller.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.util.BLCMessageUtils;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.service.ValidationException;
import org.dalnovan.openadmin.web.controller.AdminAbstractController;
import org.dalnovan.openadmin.web.controller.modal.ModalHeaderType;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridRecord;
import org.dalnovan.openadmin.web.form.entity.DefaultEntityFormActions;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.service.CollectionMapping;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.ClassUtils;
import org.springframework.util.MultiValueMap;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The generic entity screens of a section, under the controller's own request mapping (this class itself serves
 * every admin section that has no controller of its own, at "/{sectionKey}", a key of letters, digits, "-" and "_"
 * that is not a static resource folder such as the asset prefix "cmsstatic" or "css"):
 * <pre>
 * GET  ""                                      list (filter, sort and paging request parameters)
 * GET  "/data-tables"                          the list as DataTables JSON
 * GET  "/add"                                  form of a new entity        POST "/add"   add it
 * GET  "/{id}"                                 form of an entity           POST "/{id}"  save it
 * POST "/{id}/delete"                          delete it
 * GET  "/{id}/{collectionField}"               the collection's list grid
 * GET  "/{id}/{collectionField}/add"           form of a new item          POST ".../add" add it
 * GET  "/{id}/{collectionField}/{itemId}"      form of an item             POST ".../{itemId}" save it
 * POST "/{id}/{collectionField}/{itemId}/delete" remove the item
 * GET  "/{id}/{field}/select"                  lookup of a to-one field
 * </pre>
 * Each screen is built through the persistence pipeline (AdminEntityService) and the FormBuilderService, then the
 * controller's hooks (modifyEntityForm, modifyAddEntityForm, setModelAttributes, ...) and the
 * "blAdminAbstractControllerExtensionManager" handlers change it. Validation errors of an add or save come back on
 * the re-shown form, with the submitted values. Pages render "modules/defaultContainer" (viewType entityList,
 * entityAdd or entityEdit); an Ajax request (X-Requested-With) and collection items render "modules/modalContainer".
 */
@Controller("blAdminBasicEntityController")
@RequestMapping("/{sectionKey:(?!(?:${asset.server.url.prefix.internal:cmsstatic}|css|js|img|images|static|webjars|fonts|error)$)[a-zA-Z][a-zA-Z0-9_-]*}")
public class AdminBasicEntityController extends AdminAbstractController {

    private static final ObjectMapper JSON = new ObjectMapper();

    // ---------------------------------------------------------------- hooks

    /**
     * Lets the controller change the form of an existing entity before it is shown.
     */
    protected void modifyEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
    }

    /**
     * Lets the controller change the form of a new entity before it is shown.
     */
    protected void modifyAddEntityForm(EntityForm entityForm, Map<String, String> pathVars) {
    }

    /**
     * Adds the ADD action (a link to the add form) to a list's main actions.
     */
    protected void addAddActionIfAllowed(String sectionClassName, ClassMetadata cmd, List<EntityFormAction> mainActions) {
        mainActions.add(new EntityFormAction(EntityFormAction.ADD)
                .withButtonClass("add-main-entity")
                .withUrlPostfix("/add")
                .withDisplayText("Add"));
    }

    /**
     * The screens of a section without a controller of its own carry the ADMIN_CRITERIA constant that the section's
     * entity class itself declares, if any.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected String[] getSectionCustomCriteria() {
        ServletRequestAttributes attributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (ClassUtils.getUserClass(getClass()) != AdminBasicEntityController.class || attributes == null) {
            return super.getSectionCustomCriteria();
        }
        AdminSection section = findAdminSection(getSectionKey((Map<String, String>) attributes.getRequest()
                .getAttribute(HandlerMapping.URI_TEMPLATE_VARIABLES_ATTRIBUTE)));
        return section == null ? null : getEntityCustomCriteria(section.getCeilingEntity());
    }

    /**
     * @return the ADMIN_CRITERIA constant that the entity class declares or inherits from its entity interface, else
     *         null; the saves of a collection item carry that of the item's class (e.g. a theme's templates)
     */
    protected static String[] getEntityCustomCriteria(String entityClassName) {
        try {
            return new String[] {(String) ClassUtils.forName(entityClassName, null).getField("ADMIN_CRITERIA").get(null)};
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- list

    @RequestMapping(value = "", method = RequestMethod.GET)
    public String viewEntityList(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        overrideParameters(request, response, model, pathVars, requestParams);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, requestParams, crumbs, pathVars);

        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();
        ListGrid listGrid = formService.buildMainListGrid(drs, cmd, sectionKey, crumbs);
        listGrid.setStartIndex(getStartIndex(requestParams));
        listGrid.setPageSize(getMaxIndex(requestParams) - getStartIndex(requestParams) + 1);
        listGrid.setSortProperty(requestParams.getFirst("sortProperty"));
        listGrid.setSortDirection(requestParams.getFirst("sortDirection"));

        List<EntityFormAction> mainActions = new ArrayList<>();
        addAddActionIfAllowed(sectionClassName, cmd, mainActions);
        extensionManager.getProxy().addAdditionalMainActions(sectionClassName, mainActions);
        extensionManager.getProxy().modifyMainActions(cmd, mainActions);

        if (requestParams.containsKey("headerFlash")) {
            model.addAttribute("headerFlash", requestParams.getFirst("headerFlash"));
        }
        model.addAttribute("entityFriendlyName", listGrid.getFriendlyName());
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        model.addAttribute("listGrid", listGrid);
        model.addAttribute("mainActions", mainActions);
        model.addAttribute("viewType", "entityList");
        setModelAttributes(model, sectionKey);
        return "modules/defaultContainer";
    }

    /**
     * @return the list as JSON: the "dataTables" model attribute a handler put in the model (its toString()), else
     *         {draw, recordsTotal, recordsFiltered, data: [{id, field: display value, ...}]}
     */
    @RequestMapping(value = "/data-tables", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> viewEntityListByDataTables(HttpServletRequest request, HttpServletResponse response,
            Model model, @PathVariable Map<String, String> pathVars,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        requestParams = setDataTableParameters(request, model, requestParams, null);
        request.setAttribute("ajaxListGrid", true);
        viewEntityList(request, response, model, pathVars, requestParams);
        return dataTablesResponse(model);
    }

    protected ResponseEntity<String> dataTablesResponse(Model model) throws JsonProcessingException {
        Object dataTables = model.asMap().get("dataTables");
        String body;
        if (dataTables != null) {
            body = dataTables.toString();
        } else if (model.asMap().get("listGrid") instanceof ListGrid) {
            ListGrid listGrid = (ListGrid) model.asMap().get("listGrid");
            List<Map<String, String>> data = new ArrayList<>();
            for (ListGridRecord record : listGrid.getRecords()) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", record.getId());
                for (Field header : listGrid.getVisibleHeaderFields()) {
                    row.put(header.getName(), record.getField(header.getName()).getDisplayValue());
                }
                data.add(row);
            }
            Map<String, Object> json = new LinkedHashMap<>();
            json.put("draw", model.asMap().getOrDefault("draw", 1));
            json.put("recordsTotal", listGrid.getTotalRecords());
            json.put("recordsFiltered", listGrid.getTotalRecords());
            json.put("data", data);
            body = JSON.writeValueAsString(json);
        } else {
            return new ResponseEntity<>(HttpStatus.NOT_FOUND);
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        return new ResponseEntity<>(body, headers, HttpStatus.OK);
    }

    // ---------------------------------------------------------------- add

    @RequestMapping(value = "/add", method = RequestMethod.GET)
    public String viewAddEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @RequestParam(value = "entityType", defaultValue = "") String entityType) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();

        EntityForm entityForm = newForm(sectionKey, request, crumbs);
        formService.populateEntityForm(cmd, null, entityForm, crumbs);
        entityForm.setEntityType(!entityType.isEmpty() ? entityType
                : getDefaultEntityType() != null ? getDefaultEntityType() : sectionClassName);
        entityForm.setCeilingEntityClassname(sectionClassName);
        entityForm.addAction(DefaultEntityFormActions.SAVE.clone());
        modifyAddEntityForm(entityForm, pathVars);

        model.addAttribute("entityForm", entityForm);
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        return addFormView(request, model, sectionKey, isAjaxRequest(request));
    }

    @RequestMapping(value = "/add", method = RequestMethod.POST)
    public String addEntity(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result) throws Exception {
        return addEntity(request, response, model, pathVars, entityForm, result, isAjaxRequest(request));
    }

    /**
     * @param modal whether the form is shown in a modal (then it comes back in "modules/modalContainer")
     */
    public String addEntity(HttpServletRequest request, HttpServletResponse response, Model model,
            Map<String, String> pathVars, EntityForm entityForm, BindingResult result, boolean modal) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, null, null);
        prepareSubmittedForm(entityForm, sectionClassName,
                getDefaultEntityType() != null ? getDefaultEntityType() : sectionClassName, null);
        entityForm.setId(null);
        Map<String, String> submitted = submittedValues(entityForm);
        extractDynamicFormFields(entityForm);

        Entity entity = saveAndValidate(entityForm, result, () -> service.addEntity(entityForm, getSectionCustomCriteria(), crumbs).getEntity());

        if (result.hasErrors()) {
            PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
            ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
            resetForm(entityForm, sectionKey, request, crumbs);
            formService.populateEntityForm(cmd, null, entityForm, crumbs);
            entityForm.addAction(DefaultEntityFormActions.SAVE.clone());
            modifyAddEntityForm(entityForm, pathVars);
            restoreSubmittedValues(entityForm, submitted);
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            return addFormView(request, model, sectionKey, modal);
        }

        String id = idOf(entity, entityForm);
        return "redirect:/" + sectionKey + (id == null ? "" : "/" + id);
    }

    protected String addFormView(HttpServletRequest request, Model model, String sectionKey, boolean modal) {
        if (modal) {
            model.addAttribute("viewType", "modal/entityAdd");
            model.addAttribute("modalHeaderType", ModalHeaderType.ADD_ENTITY.getType());
            setModelAttributes(model, sectionKey);
            return "modules/modalContainer";
        }
        model.addAttribute("viewType", "entityAdd");
        setModelAttributes(model, sectionKey);
        return "modules/defaultContainer";
    }

    // ---------------------------------------------------------------- view, save, delete

    @RequestMapping(value = "/{id}", method = RequestMethod.GET)
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id) throws Exception {
        return viewEntityForm(request, response, model, pathVars, id, isAjaxRequest(request));
    }

    /**
     * @param modal whether the form is shown in a modal ("modules/modalContainer", viewType modal/entityView)
     */
    public String viewEntityForm(HttpServletRequest request, HttpServletResponse response, Model model,
            Map<String, String> pathVars, String id, boolean modal) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity entity = readEntity(ppr, id, cmd);

        EntityForm entityForm = newForm(sectionKey, request, crumbs);
        buildEntityForm(cmd, entity, entityForm, crumbs, pathVars);
        if (request.getParameter("headerFlash") != null && !model.containsAttribute("headerFlash")) {
            model.addAttribute("headerFlash", request.getParameter("headerFlash"));
        }
        model.addAttribute("entityForm", entityForm);
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        return editFormView(model, sectionKey, modal);
    }

    /**
     * Fills the form of an existing entity: fields, values, collections, the SAVE and DELETE actions, then the
     * controller's modifyEntityForm and the handlers' modifyEntityForm.
     */
    protected void buildEntityForm(ClassMetadata cmd, Entity entity, EntityForm entityForm, List<SectionCrumb> crumbs,
            Map<String, String> pathVars) throws ServiceException {
        formService.populateEntityForm(cmd, entity, entityForm, crumbs);
        entityForm.addAction(DefaultEntityFormActions.SAVE.clone());
        entityForm.addAction(DefaultEntityFormActions.DELETE.clone());
        modifyEntityForm(entityForm, pathVars);
        extensionManager.getProxy().modifyEntityForm(cmd, entityForm);
    }

    protected String editFormView(Model model, String sectionKey, boolean modal) {
        if (modal) {
            model.addAttribute("viewType", "modal/entityView");
            model.addAttribute("modalHeaderType", ModalHeaderType.VIEW_ENTITY.getType());
            setModelAttributes(model, sectionKey);
            return "modules/modalContainer";
        }
        model.addAttribute("viewType", "entityEdit");
        setModelAttributes(model, sectionKey);
        return "modules/defaultContainer";
    }

    @RequestMapping(value = "/{id}", method = RequestMethod.POST)
    public String saveEntity(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result,
            RedirectAttributes ra) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, sectionCrumbs, pathVars);
        return processSaveEntity(request, model, pathVars, id, entityForm, result, ra, sectionKey, sectionClassName,
                sectionCrumbs, ppr);
    }

    /**
     * Saves the submitted form: the handlers' preUpdateEntityProcess, AdminEntityService.updateEntity, the
     * validation errors into the binding result, then on success the handlers' postUpdateEntityProcess and a
     * redirect to the entity (flash "headerFlash" = "save.successful"); on errors the form again.
     */
    protected String processSaveEntity(HttpServletRequest request, Model model, Map<String, String> pathVars,
            String id, EntityForm entityForm, BindingResult result, RedirectAttributes ra, String sectionKey,
            String sectionClassName, List<SectionCrumb> sectionCrumbs, PersistencePackageRequest ppr) throws Exception {
        prepareSubmittedForm(entityForm, sectionClassName, sectionClassName, id);
        Map<String, String> submitted = submittedValues(entityForm);
        extractDynamicFormFields(entityForm);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity stored = readEntity(ppr, id, cmd);
        keepFetchedValues(entityForm, stored, cmd);
        extensionManager.getProxy().preUpdateEntityProcess(cmd, entityForm, getSectionCustomCriteria(), sectionCrumbs);

        Entity entity = saveAndValidate(entityForm, result, () -> service.updateEntity(entityForm, getSectionCustomCriteria(), sectionCrumbs).getEntity());

        if (result.hasErrors()) {
            resetForm(entityForm, sectionKey, request, sectionCrumbs);
            buildEntityForm(cmd, stored, entityForm, sectionCrumbs, pathVars);
            restoreSubmittedValues(entityForm, submitted);
            model.addAttribute("headerFlash", "save.unsuccessful");
            model.addAttribute("currentUrl", request.getRequestURL().toString());
            return editFormView(model, sectionKey, isAjaxRequest(request));
        }

        extensionManager.getProxy().postUpdateEntityProcess(cmd, entity, entityForm, getSectionCustomCriteria(), sectionCrumbs);
        ra.addFlashAttribute("headerFlash", "save.successful");
        return "redirect:/" + sectionKey + "/" + id;
    }

    @RequestMapping(value = "/{id}/delete", method = RequestMethod.POST)
    public String removeEntity(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result,
            RedirectAttributes ra) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> sectionCrumbs = getSectionCrumbs(request, sectionKey, id);
        prepareSubmittedForm(entityForm, sectionClassName,
                getDefaultEntityType() != null ? getDefaultEntityType() : sectionClassName, id);
        try {
            Entity removed = service.removeEntity(entityForm, getSectionCustomCriteria(), sectionCrumbs).getEntity();
            if (removed != null && removed.isValidationFailure()) {
                throw new ServiceException(String.join(", ", removed.getGlobalValidationErrors()));
            }
        } catch (ServiceException e) {
            ra.addFlashAttribute("headerFlash", "delete.unsuccessful");
            ra.addFlashAttribute("headerFlashError", message(e));
            return "redirect:/" + sectionKey + "/" + id;
        }
        ra.addFlashAttribute("headerFlash", "delete.successful");
        return "redirect:/" + sectionKey;
    }

    // ---------------------------------------------------------------- collections

    @RequestMapping(value = "/{id}/{collectionField:.*}", method = RequestMethod.GET)
    public String getCollectionFieldRecords(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity entity = readEntity(ppr, id, cmd);
        ListGrid listGrid = formService.buildCollectionListGrid(cmd, entity, collectionField, sectionKey, crumbs, requestParams);
        if (listGrid == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No collection '" + collectionField + "'");
        }
        model.addAttribute("listGrid", listGrid);
        model.addAttribute("subCollectionField", collectionField);
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        setModelAttributes(model, sectionKey);
        return "views/standaloneListGrid";
    }

    @RequestMapping(value = "/data-tables/{id}/{collectionField:.*}", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> getCollectionFieldRecordsToJson(HttpServletRequest request, HttpServletResponse response,
            Model model, @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        requestParams = setDataTableParameters(request, model, requestParams, collectionField);
        request.setAttribute("ajaxListGrid", true);
        getCollectionFieldRecords(request, response, model, pathVars, id, collectionField, requestParams);
        return dataTablesResponse(model);
    }

    @RequestMapping(value = "/{id}/{collectionField:.*}/add", method = RequestMethod.GET)
    public String showAddCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity entity = readEntity(ppr, id, cmd);
        CollectionMapping mapping = collectionMapping(cmd, entity, collectionField);

        EntityForm entityForm = newForm(sectionKey, request, crumbs);
        buildCollectionItemForm(mapping, id, null, entityForm, crumbs);
        model.addAttribute("entityForm", entityForm);
        return collectionItemView(request, model, sectionKey, cmd, mapping, true);
    }

    @RequestMapping(value = "/data-tables/{id}/{collectionField:.*}/add", method = RequestMethod.GET, produces = "application/json")
    public ResponseEntity<String> showAddCollectionItemByDataTables(HttpServletRequest request,
            HttpServletResponse response, Model model, @PathVariable Map<String, String> pathVars,
            @PathVariable(value = "id") String id, @PathVariable(value = "collectionField") String collectionField,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        request.setAttribute("ajaxListGrid", true);
        showAddCollectionItem(request, response, model, pathVars, id, collectionField, requestParams);
        return dataTablesResponse(model);
    }

    /**
     * Adds an item to the collection (AdminEntityService.addSubCollectionEntity), its back reference set to the
     * containing entity. On success the collection's list grid is in the model: an Ajax request gets
     * "views/standaloneListGrid", a page a redirect to the containing entity.
     */
    @RequestMapping(value = "/{id}/{collectionField:.*}/add", method = RequestMethod.POST)
    public String addCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity parent = readEntity(ppr, id, cmd);
        CollectionMapping mapping = collectionMapping(cmd, parent, collectionField);

        entityForm.setId(null);
        prepareSubmittedForm(entityForm, mapping.getItemClassName(), mapping.getItemClassName(), null);
        if (mapping.getMappedBy() != null) {
            Field backReference = entityForm.getFields().get(mapping.getMappedBy());
            if (backReference == null || backReference.getValue() == null || backReference.getValue().isEmpty()) {
                entityForm.getFields().put(mapping.getMappedBy(), new Field().withName(mapping.getMappedBy()).withValue(id));
            }
        }
        Map<String, String> submitted = submittedValues(entityForm);
        Property property = collectionProperty(cmd, collectionField);
        String[] itemCriteria = getEntityCustomCriteria(mapping.getItemClassName());
        saveAndValidate(entityForm, result, () -> service.addSubCollectionEntity(entityForm, cmd, property, parent, itemCriteria, crumbs).getEntity());

        if (result.hasErrors()) {
            resetForm(entityForm, sectionKey, request, crumbs);
            buildCollectionItemForm(mapping, id, null, entityForm, crumbs);
            restoreSubmittedValues(entityForm, submitted);
            return collectionItemView(request, model, sectionKey, cmd, mapping, true);
        }
        return afterCollectionChange(request, model, sectionKey, id, cmd, parent, collectionField, crumbs);
    }

    @RequestMapping(value = "/{id}/{collectionField:.*}/{collectionItemId}", method = RequestMethod.GET)
    public String showUpdateCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @PathVariable(value = "collectionItemId") String collectionItemId) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity entity = readEntity(ppr, id, cmd);
        CollectionMapping mapping = collectionMapping(cmd, entity, collectionField);

        EntityForm entityForm = newForm(sectionKey, request, crumbs);
        buildCollectionItemForm(mapping, id, collectionItemId, entityForm, crumbs);
        model.addAttribute("entityForm", entityForm);
        return collectionItemView(request, model, sectionKey, cmd, mapping, false);
    }

    @RequestMapping(value = "/{id}/{collectionField:.*}/{collectionItemId}", method = RequestMethod.POST)
    public String updateCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @PathVariable(value = "collectionItemId") String collectionItemId,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity parent = readEntity(ppr, id, cmd);
        CollectionMapping mapping = collectionMapping(cmd, parent, collectionField);

        entityForm.setId(collectionItemId);
        prepareSubmittedForm(entityForm, mapping.getItemClassName(), mapping.getItemClassName(), collectionItemId);
        Map<String, String> submitted = submittedValues(entityForm);
        saveAndValidate(entityForm, result, () -> service.updateEntity(entityForm, getEntityCustomCriteria(mapping.getItemClassName()), crumbs).getEntity());

        if (result.hasErrors()) {
            resetForm(entityForm, sectionKey, request, crumbs);
            buildCollectionItemForm(mapping, id, collectionItemId, entityForm, crumbs);
            restoreSubmittedValues(entityForm, submitted);
            return collectionItemView(request, model, sectionKey, cmd, mapping, false);
        }
        return afterCollectionChange(request, model, sectionKey, id, cmd, parent, collectionField, crumbs);
    }

    @RequestMapping(value = "/{id}/{collectionField:.*}/{collectionItemId}/delete", method = RequestMethod.POST)
    public String removeCollectionItem(HttpServletRequest request, HttpServletResponse response, Model model,
            @PathVariable Map<String, String> pathVars, @PathVariable(value = "id") String id,
            @PathVariable(value = "collectionField") String collectionField,
            @PathVariable(value = "collectionItemId") String collectionItemId,
            @ModelAttribute(value = "entityForm") EntityForm entityForm, BindingResult result,
            RedirectAttributes ra) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        String sectionClassName = getClassNameForSection(sectionKey);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        PersistencePackageRequest ppr = getSectionPersistencePackageRequest(sectionClassName, crumbs, pathVars);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity parent = readEntity(ppr, id, cmd);
        CollectionMapping mapping = collectionMapping(cmd, parent, collectionField);

        prepareSubmittedForm(entityForm, mapping.getItemClassName(), mapping.getItemClassName(), collectionItemId);
        try {
            Entity removed = service.removeSubCollectionEntity(entityForm, cmd, collectionProperty(cmd, collectionField), parent, crumbs).getEntity();
            if (removed != null && removed.isValidationFailure()) {
                throw new ServiceException(String.join(", ", removed.getGlobalValidationErrors()));
            }
        } catch (ServiceException e) {
            ra.addFlashAttribute("headerFlash", "delete.unsuccessful");
            ra.addFlashAttribute("headerFlashError", message(e));
            return "redirect:/" + sectionKey + "/" + id;
        }
        ra.addFlashAttribute("headerFlash", "delete.successful");
        return afterCollectionChange(request, model, sectionKey, id, cmd, parent, collectionField, crumbs);
    }

    /**
     * Lookup of a to-one field: the records of the field's entity class it may point to, fetched with the entity's crumb
     * and the lookup's custom criteria (request parameter "customCriteria" and the field metadata's own, plus
     * "owningClass" and "requestingField": the entity class and the field that looks up), so that lookup filters can
     * leave some out.
     */
    @RequestMapping(value = "/{id}/{field}/select", method = RequestMethod.GET)
    public String showSelectToOneItem(HttpServletRequest request, Model model, @PathVariable Map<String, String> pathVars,
            @PathVariable(value = "id") String id, @PathVariable(value = "field") String field,
            @RequestParam MultiValueMap<String, String> requestParams) throws Exception {
        String sectionKey = getSectionKey(pathVars);
        List<SectionCrumb> crumbs = getSectionCrumbs(request, sectionKey, id);
        ClassMetadata cmd = service.getClassMetadata(getSectionPersistencePackageRequest(getClassNameForSection(sectionKey), crumbs, pathVars))
                .getDynamicResultSet().getClassMetaData();
        Property property = cmd.getPMap().get(field);
        if (property == null || !(property.getMetadata() instanceof BasicFieldMetadata)
                || ((BasicFieldMetadata) property.getMetadata()).getForeignKeyClass() == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No to-one field '" + field + "'");
        }
        List<String> customCriteria = requestParams.remove("customCriteria");
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(((BasicFieldMetadata) property.getMetadata()).getForeignKeyClass())
                .withSectionCrumbs(crumbs)
                .withCustomCriteria(customCriteria == null ? null : customCriteria.toArray(new String[0]))
                .withStartIndex(getStartIndex(requestParams)).withMaxIndex(getMaxIndex(requestParams));
        String[] fieldCriteria = ((BasicFieldMetadata) property.getMetadata()).getCustomCriteria();
        for (String criteria : fieldCriteria == null ? new String[0] : fieldCriteria) {
            ppr.addCustomCriteria(criteria);
        }
        ppr.addCustomCriteria("owningClass=" + cmd.getCeilingType());
        ppr.addCustomCriteria("requestingField=" + field);
        getCriteria(requestParams).forEach(ppr::addFilterAndSortCriteria);
        DynamicResultSet drs = service.getRecords(ppr).getDynamicResultSet();
        model.addAttribute("listGrid", formService.buildCollectionListGrid(id, drs, property, sectionKey, crumbs));
        setModelAttributes(model, sectionKey);
        return "views/standaloneListGrid";
    }

    /**
     * Fills the form of a collection item: blank (with the back reference to the containing entity set and hidden)
     * or with the stored item's values.
     */
    protected void buildCollectionItemForm(CollectionMapping mapping, String containingId, String itemId,
            EntityForm entityForm, List<SectionCrumb> crumbs) throws ServiceException {
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(mapping.getItemClassName())
                .withSectionCrumbs(crumbs);
        ClassMetadata itemCmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity item = itemId == null ? null : readEntity(ppr, itemId, itemCmd);
        String sectionKey = entityForm.getSectionKey();
        entityForm.setSectionKey(null);
        formService.populateEntityForm(itemCmd, item, entityForm, crumbs);
        entityForm.setSectionKey(sectionKey);
        entityForm.setCeilingEntityClassname(mapping.getItemClassName());
        if (entityForm.getEntityType() == null) {
            entityForm.setEntityType(mapping.getItemClassName());
        }
        if (mapping.getMappedBy() != null) {
            Field backReference = entityForm.findField(mapping.getMappedBy());
            if (backReference == null) {
                backReference = new Field().withName(mapping.getMappedBy());
                entityForm.addField(backReference);
            }
            if (itemId == null) {
                backReference.setValue(containingId);
            }
            backReference.setIsVisible(false);
        }
        entityForm.addAction(DefaultEntityFormActions.SAVE.clone());
        if (itemId != null) {
            entityForm.addAction(DefaultEntityFormActions.DELETE.clone());
        }
    }

    protected String collectionItemView(HttpServletRequest request, Model model, String sectionKey,
            ClassMetadata cmd, CollectionMapping mapping, boolean add) {
        Property property = cmd.getPMap().get(mapping.getCollectionFieldName());
        if (property != null) {
            model.addAttribute("collectionProperty", property);
        }
        model.addAttribute("collectionField", mapping.getCollectionFieldName());
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        model.addAttribute("viewType", mapping.isMap() ? (add ? "modal/mapAddEntity" : "modal/mapEditEntity")
                : (add ? "modal/simpleAddEntity" : "modal/simpleEditEntity"));
        model.addAttribute("modalHeaderType", add ? ModalHeaderType.ADD_COLLECTION_ITEM.getType()
                : ModalHeaderType.UPDATE_COLLECTION_ITEM.getType());
        setModelAttributes(model, sectionKey);
        return "modules/modalContainer";
    }

    protected String afterCollectionChange(HttpServletRequest request, Model model, String sectionKey, String id,
            ClassMetadata cmd, Entity parent, String collectionField, List<SectionCrumb> crumbs) throws ServiceException {
        ListGrid listGrid = formService.buildCollectionListGrid(cmd, parent, collectionField, sectionKey, crumbs, null);
        model.addAttribute("listGrid", listGrid);
        model.addAttribute("subCollectionField", collectionField);
        model.addAttribute("currentUrl", request.getRequestURL().toString());
        if (isAjaxRequest(request)) {
            setModelAttributes(model, sectionKey);
            return "views/standaloneListGrid";
        }
        return "redirect:/" + sectionKey + "/" + id;
    }

    /**
     * @return the collection's property of the metadata, else a bare property of that name
     */
    protected Property collectionProperty(ClassMetadata cmd, String collectionField) {
        Property property = cmd.getPMap().get(collectionField);
        return property != null ? property : new Property(collectionField, null);
    }

    protected CollectionMapping collectionMapping(ClassMetadata cmd, Entity entity, String collectionField) {
        CollectionMapping mapping = formService.findCollectionMapping(cmd, entity, collectionField);
        if (mapping == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No collection '" + collectionField + "'");
        }
        return mapping;
    }

    // ---------------------------------------------------------------- helpers

    protected EntityForm newForm(String sectionKey, HttpServletRequest request, List<SectionCrumb> crumbs) {
        EntityForm entityForm = new EntityForm();
        resetForm(entityForm, sectionKey, request, crumbs);
        return entityForm;
    }

    /**
     * Empties a (submitted) form so it can be built again, keeping the same object: the binding result of a
     * submitted form stays attached to it in the model.
     */
    protected void resetForm(EntityForm entityForm, String sectionKey, HttpServletRequest request,
            List<SectionCrumb> crumbs) {
        entityForm.clearFieldsMap();
        entityForm.removeAllActions();
        entityForm.setSectionKey(sectionKey);
        entityForm.setCurrentUrl(request.getRequestURL().toString());
        entityForm.setSectionCrumbsImpl(crumbs == null ? new ArrayList<>() : new ArrayList<>(crumbs));
    }

    /**
     * Completes a submitted form: the id, the ceiling class and entity type when not posted, and each field's name
     * from its key in {@link EntityForm#getFields()}.
     */
    protected void prepareSubmittedForm(EntityForm entityForm, String ceilingClassName, String entityType, String id) {
        if (id != null) {
            entityForm.setId(id);
        }
        if (entityForm.getCeilingEntityClassname() == null || entityForm.getCeilingEntityClassname().isEmpty()) {
            entityForm.setCeilingEntityClassname(ceilingClassName);
        }
        if (entityForm.getEntityType() == null || entityForm.getEntityType().isEmpty()) {
            entityForm.setEntityType(entityType);
        }
        for (Map.Entry<String, Field> entry : entityForm.getFields().entrySet()) {
            if (entry.getValue() != null && entry.getValue().getName() == null) {
                entry.getValue().setName(entry.getKey());
            }
        }
    }

    /**
     * A field left untouched goes on in the form in which it was fetched (a blank one as the stored null, a check-box
     * list's ids in any order and after its empty marker as the stored list), so only changed values differ.
     */
    protected void keepFetchedValues(EntityForm entityForm, Entity stored, ClassMetadata cmd) {
        for (Field field : entityForm.getFields().values()) {
            Property fetched = field == null ? null : stored.findProperty(field.getName());
            Property property = fetched == null ? null : cmd.getPMap().get(field.getName());
            boolean list = property != null && property.getMetadata() instanceof BasicFieldMetadata
                    && Boolean.TRUE.equals(((BasicFieldMetadata) property.getMetadata()).getForeignKeyCollection());
            if (fetched != null && (list ? ids(field.getValue()).equals(ids(fetched.getValue()))
                    : StringUtils.isEmpty(field.getValue()) && StringUtils.isEmpty(fetched.getValue()))) {
                field.setValue(fetched.getValue());
            }
        }
    }

    private static Set<String> ids(String value) {
        return value == null ? Set.of() : Arrays.stream(value.split(",")).map(String::trim).filter(id -> !id.isEmpty()).collect(Collectors.toSet());
    }

    /**
     * Shows the submitted values again in the rebuilt form.
     */
    protected void restoreSubmittedValues(EntityForm entityForm, Map<String, String> submitted) {
        for (Map.Entry<String, String> entry : submitted.entrySet()) {
            Field field = entityForm.findField(entry.getKey());
            if (field != null) {
                field.setValue(entry.getValue());
                field.setDisplayValue(null);
            }
        }
    }

    /**
     * @throws ResponseStatusException (404) when there is no entity of that id
     */
    protected Entity readEntity(PersistencePackageRequest ppr, String id, ClassMetadata cmd) {
        Entity entity;
        try {
            entity = firstEntity(service.getRecord(ppr, id, cmd, false));
        } catch (ServiceException e) {
            LOG.debug("No entity " + id + " of " + ppr.getCeilingEntityClassname(), e);
            entity = null;
        }
        if (entity == null) {
            throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No entity with id " + id);
        }
        return entity;
    }

    protected String idOf(Entity entity, EntityForm entityForm) {
        if (entity != null) {
            Property id = entity.findProperty(entityForm.getIdProperty() == null ? "id" : entityForm.getIdProperty());
            if (id != null && id.getValue() != null) {
                return id.getValue();
            }
        }
        return entityForm.getId();
    }

    /**
     * Runs a save through the pipeline: the entity's validation errors, or the pipeline's refusal, go to the form.
     *
     * @return the saved entity, or null when the pipeline refused it
     */
    protected Entity saveAndValidate(EntityForm entityForm, BindingResult result, PipelineSave save) {
        try {
            Entity entity = save.save();
            entityFormValidator.validate(entityForm, entity, result);
            return entity;
        } catch (ValidationException e) {
            entityFormValidator.validate(entityForm, e.getEntity(), result);
            rejectIfNoErrors(result, e);
        } catch (ServiceException e) {
            reject(result, e);
        }
        return null;
    }

    /** a save through the pipeline */
    protected interface PipelineSave {
        Entity save() throws ServiceException;
    }

    protected void rejectIfNoErrors(BindingResult result, ServiceException e) {
        if (!result.hasErrors()) {
            reject(result, e);
        }
    }

    protected void reject(BindingResult result, ServiceException e) {
        LOG.debug("The persistence pipeline refused the entity", e);
        result.reject("persistence.failure", message(e));
    }

    protected String message(Exception e) {
        String message = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
        return BLCMessageUtils.getMessage(message);
    }
}
