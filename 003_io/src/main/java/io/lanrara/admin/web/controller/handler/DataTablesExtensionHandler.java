/*
 * Prepares admin list grids for the DataTables jQuery plugin through the admin controller
 * extension manager, which it joins by registering itself when the Spring context refreshes.
 * modifyEntityForm gives each sub-collection grid of an entity form its header field names and a
 * '/data-tables/{id}/{field}' collection URL. setAdditionalModelAttributes then works on the view
 * model: a top-level listGrid gets its first page as a DataTablesDTO, a data-tables URL and a
 * random element id, and an entity form's grids become JavaScript initializer text. Those
 * initializers read the header names and collection URL that modifyEntityForm stored, so they
 * depend on it having run on the same form.
 */
package io.lanrara.admin.web.controller.handler;

import io.lanrara.common.util.RandomUtil;
import io.lanrara.common.util.RequestUtil;
import io.lanrara.framework.admin.datatables.dto.DataTablesDTO;
import io.lanrara.framework.admin.datatables.service.DataTablesUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.EnumUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.component.ListGridRecord;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

/**
 * Holds no state of its own besides the injected manager; every decision is drawn from the model
 * map or the entity form passed in.
 */
@Component
public class DataTablesExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {

    /**
     * Manager looked up by bean name; it is only used to register this handler after the context
     * refresh.
     */
    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    /**
     * Reads the model in two independent passes, one for a 'listGrid' entry and one for an
     * 'entityForm' entry, so a model with both gets both sets of attributes; it always returns
     * HANDLED_CONTINUE.
     */
    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if (model.asMap().containsKey("listGrid")) {
            ListGrid listGrid = (ListGrid) model.asMap().get("listGrid");
            // The presence of 'subCollectionField', whatever its value, switches the grid to
            // inline display.
            if (model.asMap().containsKey("subCollectionField")) {
                listGrid.setListGridType(ListGrid.Type.INLINE);
            }

            String currentUrl = (String) model.asMap().get("currentUrl");
            // DataTables echoes the draw counter back to pair a response with its request; without
            // a 'draw' in the model the first render counts as 1.
            Integer draw = 1;

            if (model.asMap().containsKey("draw")) {
                draw = (Integer) model.asMap().get("draw");
            }

            // When the model carries 'originSectionKey', it replaces the section key used to build
            // the data-tables URL below.
            if (model.asMap().containsKey("originSectionKey")) {
                sectionKey = (String) model.asMap().get("originSectionKey");
            }

            DataTablesDTO dataTables = getJsonDataTable(listGrid, draw);
            // The same header string is stored on the grid and exposed to the view, so both see
            // identical column definitions.
            String headerFieldNames = DataTablesUtil.getHeaderFields(listGrid);
            listGrid.setHeaderFieldNames(headerFieldNames);
            String uniqueId = "listGrid-" + RandomUtil.getRandomCode("****", "");

            model.addAttribute("dataTablesUrl", getDataTablesUrl(currentUrl, sectionKey));
            model.addAttribute("dataTables", dataTables);
            model.addAttribute("dataTablesHeaderFields", headerFieldNames);
            model.addAttribute("listGridUniqueId", uniqueId);
        }

        if (model.asMap().containsKey("entityForm")) {
            EntityForm ef = (EntityForm)model.asMap().get("entityForm");
            String subCollectionJs;
            String subCollectionData;
            if (MapUtils.isNotEmpty(ef.getListGrids())) {
                StringBuilder subCollectionBuilder = new StringBuilder();
                StringBuilder subCollectionDataBuilder = new StringBuilder();
                // Each sub-grid gets its own draw number in map iteration order: the first gets 1,
                // the second 2, and so on.
                int draw = 1;

                for (ListGrid listGrid : ef.getListGrids().values()) {
                    createSubCollectionInitializer(listGrid, draw++, subCollectionBuilder, subCollectionDataBuilder);
                }

                subCollectionJs = subCollectionBuilder.toString();
                subCollectionData = subCollectionDataBuilder.toString();
                model.addAttribute("dataTablesSubCollections", subCollectionJs);
                // Only fetchAll grids add embedded data, so the data attribute is left out
                // entirely when none of them do.
                if (StringUtils.isNotEmpty(subCollectionData)) {
                    model.addAttribute("dataTablesSubCollectionsData", subCollectionData);
                }
            }
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Records total and records filtered are both the grid's total count, since no filter is
     * applied here; every record the grid holds is added as data.
     */
    private DataTablesDTO getJsonDataTable(ListGrid listGrid, Integer draw) {
        DataTablesDTO dataTables = new DataTablesDTO()
                .withDraw(draw)
                .withRecordsTotal(listGrid.getTotalRecords())
                .withRecordsFiltered(listGrid.getTotalRecords());

        for (ListGridRecord record : listGrid.getRecords()) {
            dataTables.addData(record);
        }
        return dataTables;
    }

    /**
     * Appends one JavaScript statement per grid to subCollectionBuilder and, for fetchAll grids, a
     * data declaration to subCollectionDataBuilder; both builders are shared across calls, so
     * output accumulates in call order.
     */
    protected void createSubCollectionInitializer(ListGrid listGrid, int draw, StringBuilder subCollectionBuilder, StringBuilder subCollectionDataBuilder) {
        String collectionFieldName = listGrid.getSubCollectionFieldName();
        String collectionUrl = listGrid.getCollectionUrl();
        String headerFieldNames = listGrid.getHeaderFieldNames();
        Field firstField = null;
        List<Integer> nonSortableFields = new ArrayList<>();

        int i = 0;
        // Collects the index of every header column whose type is unknown or not basic; after the
        // loop firstField holds the last header field, or null when there are none.
        for (Field headerField : listGrid.getHeaderFields()) {
            firstField = headerField;
            SupportedFieldType fieldType = EnumUtils.getEnum(SupportedFieldType.class, headerField.getFieldType());
            // EnumUtils.getEnum returns null for a type name that is not a SupportedFieldType
            // constant, so such columns are treated as not sortable.
            if (fieldType == null || !fieldType.isBasicField()) {
                nonSortableFields.add(i);
            }
            i++;
        }
        // True only when that field's type is exactly STRING; the same flag also decides
        // client-side ordering for fetchAll grids.
        Boolean canSimpleFilter = firstField != null && (firstField.getFieldType() != null) && firstField.getFieldType().equals(SupportedFieldType.STRING.toString());
        listGrid.setCanSimpleFilter(canSimpleFilter);
        Boolean fetchAll = listGrid.getFetchAll();
        // Makes the name usable in an element id, e.g. 'items.sku_code' becomes 'items-sku-code',
        // matching '#listGrid-inline-items-sku-code'.
        collectionFieldName = StringUtils.replace(StringUtils.replace(collectionFieldName, ".", "-"), "_", "-");
        // The try with an empty catch keeps one failing initializer from stopping the ones
        // appended after it in the same script.
        subCollectionBuilder.append("try{");
        subCollectionBuilder.append("$('#listGrid-inline-" + collectionFieldName + "').each(function(){");
        subCollectionBuilder.append("$(this).DataTable({");
        subCollectionBuilder.append("language: {\"emptyTable\": \"표시할 데이터가 없습니다.\"},");
        // fetchAll grids get their rows embedded in the page and sort on the client; other grids
        // page through the server at collectionUrl with ordering turned off.
        if (BooleanUtils.toBoolean(fetchAll)) {
            DataTablesDTO data = getJsonDataTable(listGrid, draw);
            // Turns hyphens back into underscores to form a JavaScript variable name, e.g.
            // 'items-sku-code' gives 'items_sku_code_data'.
            String dataJsonName = StringUtils.replace(collectionFieldName, "-", "_") + "_data";
            // Every brace in the generated JSON becomes a square bracket, not only the outer ones.
            String dataJson = StringUtils.replace(StringUtils.replace(data.getJsonDataOnly(dataJsonName), "{", "["), "}", "]");
            subCollectionDataBuilder.append(dataJson + "\n");
            subCollectionBuilder.append("order: [], ");
            subCollectionBuilder.append("ordering: " + canSimpleFilter + ",");
            subCollectionBuilder.append("data : " + dataJsonName + ",");
        } else {
            subCollectionBuilder.append("responsive: true,");
            subCollectionBuilder.append("serverSide: true,");
            subCollectionBuilder.append("ajax: {url: '" + collectionUrl + "',type: 'GET'}, ");
            subCollectionBuilder.append("order: [], ");
            subCollectionBuilder.append("ordering: false,");
        }
        subCollectionBuilder.append("processing: true,");
        subCollectionBuilder.append("bFilter: false,");
        subCollectionBuilder.append("lengthChange: false,");
        subCollectionBuilder.append("paging: true,");
        subCollectionBuilder.append("pageLength: 20,");
        // The header string is inserted as it stands, so it must already be valid JavaScript
        // column entries.
        subCollectionBuilder.append("columns:[" + headerFieldNames + "],");
        // Each non-sortable index becomes its own entry, e.g. indexes 0 and 2 give '{
        // orderable:false, targets:0 },{ orderable:false, targets:2 },'.
        if (CollectionUtils.isNotEmpty(nonSortableFields)) {
            subCollectionBuilder.append("columnDefs:[");
            for (Integer columnOrder : nonSortableFields) {
                subCollectionBuilder.append("{ orderable:false, targets:" + columnOrder + " },");
            }
            subCollectionBuilder.append("],");
        }
        subCollectionBuilder.append("});");
        subCollectionBuilder.append("});");
        subCollectionBuilder.append("}catch{}");
    }

    /**
     * Keeps the URL up to and including the section key as prefix, e.g. current URL
     * '/admin/product/5' with section key '/product' gives '/admin/product', and grid 'skus' of
     * entity 5 gets '/admin/product/data-tables/5/skus'. With no current URL, the path starts at
     * '/data-tables'. Returns HANDLED only when the form has list grids.
     */
    @Override
    public ExtensionResultStatusType modifyEntityForm(ClassMetadata cmd, EntityForm ef) {
        if (MapUtils.isNotEmpty(ef.getListGrids())) {
            String prefix;
            if (StringUtils.isNotEmpty(ef.getCurrentUrl())) {
                prefix = StringUtils.substringBefore(ef.getCurrentUrl(), ef.getSectionKey());
                prefix = prefix + ef.getSectionKey();
            } else {
                prefix = "";
            }

            for (ListGrid listGrid : ef.getListGrids().values()) {
                String path = prefix + "/data-tables/" + ef.getId() + "/" + listGrid.getSubCollectionFieldName();
                listGrid.setHeaderFieldNames(DataTablesUtil.getHeaderFields(listGrid));
                listGrid.setCollectionUrl(path);
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Inserts '/data-tables' right after the section key and re-attaches the request's query
     * string, e.g. '/admin/product' with section '/product' and query 'page=2' gives
     * '/admin/product/data-tables?page=2'. If the remainder already contains 'data-tables', the
     * current URL is returned unchanged and no query is added.
     */
    private Object getDataTablesUrl(String currentUrl, String sectionKey) {
        String domain = StringUtils.substringBefore(currentUrl, sectionKey);
        String uri = StringUtils.substringAfter(currentUrl, sectionKey);
        String query = RequestUtil.getHttpServletRequest().getQueryString();
        // Replaces a null section key so that it is not concatenated as the text 'null'.
        if (StringUtils.isEmpty(sectionKey)) {
            sectionKey = "";
        }
        // A query string that is blank or the literal text 'null' is not appended.
        if (StringUtils.isNotBlank(query) && !StringUtils.equals(query, "null")) {
            uri += "?" + RequestUtil.getHttpServletRequest().getQueryString();
        }
        if (StringUtils.contains(uri, "data-tables")) {
            return currentUrl;
        } else {
            return domain + sectionKey + "/data-tables" + uri;
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent contextRefreshedEvent) {
        // Runs on each context refresh event and registers with Integer.MAX_VALUE as its priority
        // value.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }
}
