/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.web.controller.BroadleafAbstractController;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.dalnovan.openadmin.server.security.remote.SecurityVerifier;
import org.dalnovan.openadmin.server.security.service.navigation.AdminNavigationService;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.server.service.persistence.PersistenceResponse;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.entity.DynamicEntityFormInfo;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormValidator;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.dalnovan.openadmin.web.service.FormBuilderService;
import org.springframework.core.annotation.AnnotatedElementUtils;
import org.springframework.http.HttpStatus;
import org.springframework.ui.Model;
import org.springframework.util.ClassUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.server.ResponseStatusException;

/**
 * Base of the admin controllers: what a section is (its key and entity class), the section crumbs, the persistence
 * package request of a screen, the common model attributes and the dynamic forms.
 * <p>
 * The section key is the controller's own request mapping without the leading slash ("customer" for
 * {@code @RequestMapping("/customer")}), or the "sectionKey" path variable. Its entity class is the ceiling entity
 * of the admin section whose URL is "/" + key (or whose key it is), unless a
 * "blAdminAbstractControllerExtensionManager" handler overrides it, else the controller's default entity type.
 * <p>
 * Request parameters of a list: every parameter with a value filters the property of its name, except
 * startIndex and maxIndex (paging, maxIndex inclusive), sortProperty and sortDirection (ASCENDING or
 * DESCENDING), sectionCrumbs ("identifier--id,identifier--id") and the other screen parameters in
 * {@link #NON_FILTER_PARAMETERS}.
 */
public abstract class AdminAbstractController extends BroadleafAbstractController {

    protected static final Log LOG = LogFactory.getLog(AdminAbstractController.class);

    public static final String CURRENT_ADMIN_SECTION_ATTRIBUTE_NAME = "currentAdminSection";
    public static final String CURRENT_ADMIN_MODULE_ATTRIBUTE_NAME = "currentAdminModule";

    /** rows per page of a list when the request does not say */
    public static final int DEFAULT_PAGE_SIZE = 50;

    protected static final Set<String> NON_FILTER_PARAMETERS = new HashSet<>(Arrays.asList(
            "startIndex", "maxIndex", "sortProperty", "sortDirection", "sectionCrumbs", "headerFlash", "entityType",
            "tree", "draw", "start", "length", "_", "subCollectionField", "modalEditable", "collectionField"));

    @Resource(name = "blAdminEntityService")
    protected AdminEntityService service;

    @Resource(name = "blFormBuilderService")
    protected FormBuilderService formService;

    @Resource(name = "blAdminNavigationService")
    protected AdminNavigationService adminNavigationService;

    @Resource(name = "blAdminSecurityRemoteService")
    protected SecurityVerifier adminRemoteSecurityService;

    @Resource(name = "blEntityFormValidator")
    protected EntityFormValidator entityFormValidator;

    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    /** whether forms hide the list of all errors above the fields */
    protected boolean hideTopLevelErrors = false;

    /**
     * @return the "sectionKey" path variable, else the controller's request mapping without its leading slash (when
     *         it has no path variable), else null
     */
    protected String getSectionKey(Map<String, String> pathVars) {
        if (pathVars != null && pathVars.get("sectionKey") != null) {
            return pathVars.get("sectionKey");
        }
        RequestMapping mapping = AnnotatedElementUtils.findMergedAnnotation(ClassUtils.getUserClass(getClass()), RequestMapping.class);
        if (mapping != null && mapping.value().length > 0 && !mapping.value()[0].contains("{")) {
            String path = mapping.value()[0];
            return path.startsWith("/") ? path.substring(1) : path;
        }
        return null;
    }

    /**
     * @return the admin section of the key (by URL "/" + key, else by section key), or null
     */
    protected AdminSection findAdminSection(String sectionKey) {
        if (sectionKey == null || adminNavigationService == null) {
            return null;
        }
        AdminSection section = adminNavigationService.findAdminSectionByURI(sectionKey.startsWith("/") ? sectionKey : "/" + sectionKey);
        return section != null ? section : adminNavigationService.findAdminSectionBySectionKey(sectionKey);
    }

    /**
     * @return the entity class of the section (see the class comment); a key that is itself a class name stands for
     *         that class
     * @throws ResponseStatusException (404) when the section has no entity class
     */
    protected String getClassNameForSection(String sectionKey) {
        AdminSection section = findAdminSection(sectionKey);
        ExtensionResultHolder<String> erh = new ExtensionResultHolder<>();
        extensionManager.getProxy().overrideClassNameForSection(erh, sectionKey, section);
        Object newClassName = erh.getContextMap().get("newClassName");
        if (newClassName != null) {
            return newClassName.toString();
        }
        if (section != null && section.getCeilingEntity() != null) {
            return section.getCeilingEntity();
        }
        if (getDefaultEntityType() != null) {
            return getDefaultEntityType();
        }
        if (sectionKey != null && sectionKey.contains(".") && ClassUtils.isPresent(sectionKey, ClassUtils.getDefaultClassLoader())) {
            return sectionKey;
        }
        throw new ResponseStatusException(HttpStatus.NOT_FOUND, "No admin section for '" + sectionKey + "'");
    }

    /**
     * @return the concrete entity class new entities of this section get, or null for the section's class
     */
    protected String getDefaultEntityType() {
        return null;
    }

    /**
     * @return custom criteria every persistence request of this section carries, or null
     */
    protected String[] getSectionCustomCriteria() {
        return null;
    }

    /**
     * Lets a controller change the request parameters of a list before its request is built.
     */
    protected void overrideParameters(HttpServletRequest request, HttpServletResponse response, Model model,
            Map<String, String> pathVars, MultiValueMap<String, String> requestParams) {
    }

    /**
     * Lets a controller add criteria to every persistence request of its section.
     */
    protected void attachSectionSpecificInfo(PersistencePackageRequest ppr, MultiValueMap<String, String> requestParams,
            Map<String, String> pathVars) {
    }

    /**
     * @return the crumbs of the "sectionCrumbs" request parameter, followed by (the section's class, sectionId) when both are
     *         given and not there yet
     */
    protected List<SectionCrumb> getSectionCrumbs(HttpServletRequest request, String sectionKey, String sectionId) {
        List<SectionCrumb> crumbs = new ArrayList<>();
        String parameter = request == null ? null : request.getParameter("sectionCrumbs");
        if (parameter != null && !parameter.trim().isEmpty()) {
            for (String part : parameter.split(",")) {
                String[] pair = part.split("--", 2);
                if (pair[0].trim().isEmpty()) {
                    continue;
                }
                crumbs.add(crumb(pair[0].trim(), pair.length > 1 ? pair[1].trim() : null));
            }
        }
        if (sectionKey != null && sectionId != null) {
            String identifier = getClassNameForSection(sectionKey.startsWith("/") ? sectionKey.substring(1) : sectionKey);
            boolean present = false;
            for (SectionCrumb crumb : crumbs) {
                present |= identifier.equals(crumb.getSectionIdentifier()) && sectionId.equals(crumb.getSectionId());
            }
            if (!present) {
                crumbs.add(crumb(identifier, sectionId));
            }
        }
        return crumbs;
    }

    private static SectionCrumb crumb(String identifier, String id) {
        SectionCrumb crumb = new SectionCrumb();
        crumb.setSectionIdentifier(identifier);
        crumb.setSectionId(id);
        return crumb;
    }

    /**
     * @return the request for the section's entities: crumbs, the section's custom criteria, the filters, sort and
     *         paging of the request parameters (may be null), and the controller's own criteria
     */
    protected PersistencePackageRequest getSectionPersistencePackageRequest(String sectionClassName,
            MultiValueMap<String, String> requestParams, List<SectionCrumb> sectionCrumbs, Map<String, String> pathVars) {
        int startIndex = getStartIndex(requestParams);
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(sectionClassName)
                .withSectionCrumbs(sectionCrumbs)
                .withCustomCriteria(getSectionCustomCriteria())
                .withStartIndex(startIndex)
                .withMaxIndex(getMaxIndex(requestParams));
        for (FilterAndSortCriteria criteria : getCriteria(requestParams)) {
            ppr.addFilterAndSortCriteria(criteria);
        }
        attachSectionSpecificInfo(ppr, requestParams, pathVars);
        return ppr;
    }

    protected PersistencePackageRequest getSectionPersistencePackageRequest(String sectionClassName,
            List<SectionCrumb> sectionCrumbs, Map<String, String> pathVars) {
        return getSectionPersistencePackageRequest(sectionClassName, null, sectionCrumbs, pathVars);
    }

    /**
     * @return one filter per request parameter with a value (see the class comment), and the sort
     */
    protected List<FilterAndSortCriteria> getCriteria(MultiValueMap<String, String> requestParams) {
        List<FilterAndSortCriteria> criteria = new ArrayList<>();
        if (requestParams == null) {
            return criteria;
        }
        for (Map.Entry<String, List<String>> entry : requestParams.entrySet()) {
            String name = entry.getKey();
            if (NON_FILTER_PARAMETERS.contains(name) || name.contains("[")) {
                continue;
            }
            List<String> values = new ArrayList<>();
            for (String value : entry.getValue()) {
                if (value != null && !value.trim().isEmpty()) {
                    values.add(value.trim());
                }
            }
            if (!values.isEmpty()) {
                criteria.add(new FilterAndSortCriteria(name, values));
            }
        }
        String sortProperty = requestParams.getFirst("sortProperty");
        if (sortProperty != null && !sortProperty.trim().isEmpty()) {
            SortDirection direction = "DESCENDING".equalsIgnoreCase(requestParams.getFirst("sortDirection"))
                    ? SortDirection.DESCENDING : SortDirection.ASCENDING;
            FilterAndSortCriteria sort = null;
            for (FilterAndSortCriteria existing : criteria) {
                if (existing.getPropertyId().equals(sortProperty)) {
                    sort = existing;
                }
            }
            if (sort == null) {
                criteria.add(new FilterAndSortCriteria(sortProperty, direction));
            } else {
                sort.setSortDirection(direction);
            }
        }
        return criteria;
    }

    protected int getStartIndex(MultiValueMap<String, String> requestParams) {
        return intParameter(requestParams, "startIndex", 0);
    }

    /**
     * @return the index of the last row to read (inclusive)
     */
    protected int getMaxIndex(MultiValueMap<String, String> requestParams) {
        int startIndex = getStartIndex(requestParams);
        int maxIndex = intParameter(requestParams, "maxIndex", startIndex + DEFAULT_PAGE_SIZE - 1);
        return Math.max(maxIndex, startIndex);
    }

    private static int intParameter(MultiValueMap<String, String> requestParams, String name, int fallback) {
        String value = requestParams == null ? null : requestParams.getFirst(name);
        try {
            return value == null || value.trim().isEmpty() ? fallback : Math.max(0, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Turns the parameters of a DataTables request (draw, start, length, order[0][column], order[0][dir],
     * columns[n][data]) into startIndex, maxIndex, sortProperty and sortDirection; puts "draw" in the model.
     *
     * @return the changed copy of the parameters
     */
    protected MultiValueMap<String, String> setDataTableParameters(HttpServletRequest request, Model model,
            MultiValueMap<String, String> requestParams, String collectionFieldName) {
        MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        if (requestParams != null) {
            for (Map.Entry<String, List<String>> entry : requestParams.entrySet()) {
                if (!entry.getKey().contains("[")) {
                    params.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                }
            }
        }
        String draw = request.getParameter("draw");
        if (draw != null) {
            try {
                model.addAttribute("draw", Integer.valueOf(draw));
            } catch (NumberFormatException e) {
                model.addAttribute("draw", 1);
            }
        }
        String start = request.getParameter("start");
        String length = request.getParameter("length");
        if (start != null) {
            params.set("startIndex", start);
            if (length != null) {
                try {
                    params.set("maxIndex", String.valueOf(Integer.parseInt(start) + Integer.parseInt(length) - 1));
                } catch (NumberFormatException e) {
                    params.remove("maxIndex");
                }
            }
        }
        String column = request.getParameter("order[0][column]");
        if (column != null) {
            String property = request.getParameter("columns[" + column + "][data]");
            if (property == null || property.isEmpty()) {
                property = request.getParameter("columns[" + column + "][name]");
            }
            if (property != null && !property.isEmpty()) {
                params.set("sortProperty", property);
                params.set("sortDirection", "desc".equalsIgnoreCase(request.getParameter("order[0][dir]")) ? "DESCENDING" : "ASCENDING");
            }
        }
        if (collectionFieldName != null) {
            model.addAttribute("subCollectionField", collectionFieldName);
        }
        return params;
    }

    /**
     * Adds the common attributes of a screen ("sectionKey", "currentAdminSection", "currentAdminModule"), then lets
     * every "blAdminAbstractControllerExtensionManager" handler change the model.
     */
    protected void setModelAttributes(Model model, String sectionKey) {
        AdminSection section = findAdminSection(sectionKey);
        if (section != null) {
            model.addAttribute(CURRENT_ADMIN_SECTION_ATTRIBUTE_NAME, section);
            model.addAttribute(CURRENT_ADMIN_MODULE_ATTRIBUTE_NAME, section.getModule());
        }
        if (!model.containsAttribute("sectionKey")) {
            model.addAttribute("sectionKey", sectionKey);
        }
        extensionManager.getProxy().setAdditionalModelAttributes(model, sectionKey);
    }

    protected boolean isAjaxRequest(HttpServletRequest request) {
        return "XMLHttpRequest".equals(request.getHeader("X-Requested-With"));
    }

    /**
     * @return the application's context path ending with "/"
     */
    protected String getContextPath(HttpServletRequest request) {
        String contextPath = request.getContextPath();
        return contextPath == null || contextPath.isEmpty() ? "/" : contextPath.endsWith("/") ? contextPath : contextPath + "/";
    }

    /**
     * Moves the submitted fields of each registered dynamic form (named "propertyName|field") out of the main form
     * into that dynamic form (see {@link EntityForm#getDynamicForms()}), named "field".
     */
    protected void extractDynamicFormFields(EntityForm entityForm) {
        for (Map.Entry<String, DynamicEntityFormInfo> entry : entityForm.getDynamicFormInfos().entrySet()) {
            String prefix = entry.getKey() + "|";
            EntityForm dynamicForm = entityForm.getDynamicForm(entry.getKey());
            if (dynamicForm == null) {
                dynamicForm = new EntityForm();
                dynamicForm.setEntityType(entry.getValue().getCeilingClassName());
                dynamicForm.setCeilingEntityClassname(entry.getValue().getCeilingClassName());
                entityForm.getDynamicForms().put(entry.getKey(), dynamicForm);
            }
            Iterator<Map.Entry<String, Field>> fields = entityForm.getFields().entrySet().iterator();
            while (fields.hasNext()) {
                Map.Entry<String, Field> field = fields.next();
                if (field.getKey() != null && field.getKey().startsWith(prefix)) {
                    String name = field.getKey().substring(prefix.length());
                    dynamicForm.getFields().put(name, new Field().withName(name).withValue(field.getValue().getValue()));
                    fields.remove();
                }
            }
        }
    }

    /**
     * @return the blank dynamic form the info describes, its fields named "propertyName|field"
     * @param dynamicFormOverride a submitted form whose values to show, or null
     */
    protected EntityForm getBlankDynamicFieldTemplateForm(DynamicEntityFormInfo info, EntityForm dynamicFormOverride)
            throws ServiceException {
        PersistencePackageRequest ppr = dynamicFormRequest(info, null);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        EntityForm dynamicForm = formService.createEntityForm(cmd, null, null);
        return prefixDynamicFields(info, dynamicForm, dynamicFormOverride);
    }

    /**
     * @return the dynamic form the info describes with the values stored for the entity, its fields named
     *         "propertyName|field"
     */
    protected EntityForm getDynamicFieldTemplateForm(DynamicEntityFormInfo info, String entityId,
            EntityForm dynamicFormOverride) throws ServiceException {
        PersistencePackageRequest ppr = dynamicFormRequest(info, entityId);
        ClassMetadata cmd = service.getClassMetadata(ppr).getDynamicResultSet().getClassMetaData();
        Entity entity = firstEntity(service.getRecord(ppr, entityId, cmd, true));
        EntityForm dynamicForm = formService.createEntityForm(cmd, entity, null);
        return prefixDynamicFields(info, dynamicForm, dynamicFormOverride);
    }

    /**
     * @return the request of the dynamic form of the entity: its criteria (see
     *         {@link DynamicEntityFormInfo#getCustomCriteria}) followed by the section's custom criteria
     */
    private PersistencePackageRequest dynamicFormRequest(DynamicEntityFormInfo info, String entityId) {
        PersistencePackageRequest ppr = PersistencePackageRequest.standard()
                .withCeilingEntityClassname(info.getCeilingClassName())
                .withSecurityCeilingEntityClassname(info.getSecurityCeilingClassName())
                .withCustomCriteria(info.getCustomCriteria(entityId, info.getPropertyValue()));
        String[] sectionCriteria = getSectionCustomCriteria();
        for (String criteria : sectionCriteria == null ? new String[0] : sectionCriteria) {
            ppr.addCustomCriteria(criteria);
        }
        return ppr;
    }

    private EntityForm prefixDynamicFields(DynamicEntityFormInfo info, EntityForm dynamicForm, EntityForm override) {
        for (Field field : new ArrayList<>(dynamicForm.getFields().values())) {
            if (override != null && override.getFields().containsKey(field.getName())) {
                field.setValue(override.getFields().get(field.getName()).getValue());
            }
            field.setName(info.getPropertyName() + "|" + field.getName());
        }
        dynamicForm.resetFields();
        return dynamicForm;
    }

    /**
     * @return the response's entity, else the first record of its result set, else null
     */
    protected Entity firstEntity(PersistenceResponse response) {
        if (response == null) {
            return null;
        }
        if (response.getEntity() != null) {
            return response.getEntity();
        }
        DynamicResultSet drs = response.getDynamicResultSet();
        return drs == null || drs.getRecords() == null || drs.getRecords().length == 0 ? null : drs.getRecords()[0];
    }

    /**
     * @return the submitted values by field name
     */
    protected Map<String, String> submittedValues(EntityForm entityForm) {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, Field> entry : entityForm.getFields().entrySet()) {
            values.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().getValue());
        }
        return values;
    }
}
