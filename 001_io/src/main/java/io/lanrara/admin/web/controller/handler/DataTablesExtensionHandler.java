/*
 * Supplies the model data that the jQuery DataTables plugin on admin pages needs. For list pages,
 * setAdditionalModelAttributes wraps the "listGrid" records in a DataTablesDTO and builds the
 * header field string through DataTablesUtil. It then adds the DTO, that string and a data-tables
 * URL to the model. For entity forms, modifyEntityForm stamps each sub-collection grid with its
 * header names and a per-entity data-tables URL. setAdditionalModelAttributes reads those values
 * back to emit one JavaScript initializer per grid, so it depends on modifyEntityForm having run
 * first.
 */
package io.lanrara.admin.web.controller.handler;

import io.lanrara.common.util.RequestUtil;
import io.lanrara.framework.admin.datatables.dto.DataTablesDTO;
import io.lanrara.framework.admin.datatables.service.DataTablesUtil;

import java.util.Iterator;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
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

@Component
public class DataTablesExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {


    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {
        if(model.asMap().containsKey("listGrid")){
            ListGrid listGrid = (ListGrid) model.asMap().get("listGrid");
            String currentUrl = (String) model.asMap().get("currentUrl");
            // Defaults to 1 when the model has no "draw" entry; when the entry is present it must
            // be an Integer or the cast throws.
            int draw = 1;
            if(model.asMap().containsKey("draw")){
                draw = (Integer) model.asMap().get("draw");
            }

            // When present, originSectionKey replaces the passed section key, and only for
            // building the data-tables URL below.
            if(model.asMap().containsKey("originSectionKey")){
                sectionKey = (String) model.asMap().get("originSectionKey");
            }

            // Both counts come from getTotalRecords, so the filtered total always equals the
            // overall total here.
            DataTablesDTO dataTables = new DataTablesDTO()
                    .withDraw(draw)
                    .withRecordsTotal(listGrid.getTotalRecords())
                    .withRecordsFiltered(listGrid.getTotalRecords());
            for (ListGridRecord record : listGrid.getRecords()) {
                dataTables.addData(record);
            }

            // The same header string is stored on the grid and exposed to the view as
            // dataTablesHeaderFields.
            String headerFieldNames = DataTablesUtil.getHeaderFields(listGrid);
            listGrid.setHeaderFieldNames(headerFieldNames);

            model.addAttribute("dataTablesUrl",getDataTablesUrl(currentUrl,sectionKey));
            model.addAttribute("dataTables",dataTables);
            model.addAttribute("dataTablesHeaderFields", headerFieldNames);

        }

        // This branch is independent of the listGrid branch, so a model holding both entries gets
        // both sets of attributes.
        if (model.asMap().containsKey("entityForm")) {
            EntityForm ef = (EntityForm) model.asMap().get("entityForm");
            if (MapUtils.isNotEmpty(ef.getListGrids())) {
                StringBuilder sb = new StringBuilder();
                for (ListGrid listGrid : ef.getListGrids().values()) {
                    String collectionFieldName = listGrid.getSubCollectionFieldName();
                    String collectionUrl = listGrid.getCollectionUrl();
                    String headerFieldNames = listGrid.getHeaderFieldNames();

                    Field firstField = null;

                    Iterator<Field> iterator = listGrid.getHeaderFields().iterator();
                    if(iterator.hasNext()){
                        Field headerField = iterator.next();
                       firstField = headerField;

                    }

                    // The header names and collection URL read here are the values
                    // modifyEntityForm set on the grid. All grids' snippets are joined into the
                    // one dataTablesSubCollections string.
                    String value = createSubCollectionInitializer(collectionFieldName,collectionUrl,headerFieldNames,firstField != null && firstField.getFieldType().equals(SupportedFieldType.STRING));
                    sb.append(value);
                }
                model.addAttribute("dataTablesSubCollections", sb.toString());
            }
        }

        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Builds a jQuery snippet that turns each element with id listGrid-inline-<field> into a
     * server-side DataTable loading rows by GET from collectionUrl. Dots become dashes, so
     * "order.items" targets #listGrid-inline-order-items. headerFieldNames is inserted as is
     * inside columns:[...], so it must already be a valid JavaScript array body.
     */
    protected String createSubCollectionInitializer(String collectionFieldName, String collectionUrl, String headerFieldNames, Boolean canFilterAndSort){
        StringBuilder sb = new StringBuilder();
        collectionFieldName = StringUtils.replace(collectionFieldName,".","-");
        sb.append("$('#listGrid-inline-" + collectionFieldName+"').each(function(){");
        sb.append("$(this).DataTable({");
        // Sets the message the table shows when it has no rows.
        sb.append("language: {\"emptyTable\": \"표시할 데이터가 없습니다.\"},");
        sb.append("responsive: true,");
        sb.append("processing: true,");
        sb.append("serverSide: true,");
        sb.append("bFilter: true,");
        sb.append("ordering: false,");
        sb.append("lengthChange: false,");
        sb.append("paging: true,");
        sb.append("order: [], ");
        sb.append("ajax: {url: '"+ collectionUrl+"',type: 'GET'}, ");
        sb.append("columns:["+headerFieldNames+"]");
        sb.append("});");
        sb.append("});");
        return sb.toString();
    }

    /**
     * Example: with current URL "/admin/order/5", section key "order", id 5 and sub-collection
     * "claims", domain is "/admin/" and the path becomes "/admin/order/data-tables/5/claims". It
     * returns HANDLED only when the form has at least one list grid.
     */
    @Override
    public ExtensionResultStatusType modifyEntityForm(ClassMetadata cmd, EntityForm ef) {
        if (MapUtils.isNotEmpty(ef.getListGrids())) {
            String domain = StringUtils.substringBefore(ef.getCurrentUrl(), ef.getSectionKey());
            String uri = StringUtils.substringAfter(ef.getCurrentUrl(), ef.getSectionKey());

            for (ListGrid listGrid : ef.getListGrids().values()) {
                String path = domain + ef.getSectionKey() + "/" + "data-tables" + "/" + ef.getId() + "/" + listGrid.getSubCollectionFieldName();
                listGrid.setHeaderFieldNames(DataTablesUtil.getHeaderFields(listGrid));
                listGrid.setCollectionUrl(path);
            }
            return ExtensionResultStatusType.HANDLED;
        }
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    /**
     * Example: for current URL "/admin/pickup", section key "pickup" and query "page=2", domain is
     * "/admin/" and uri is "", giving "/admin/pickup/data-tables?page=2". With a null section key,
     * StringUtils returns the whole URL as domain and "" as uri, so "/data-tables" is appended to
     * the current URL.
     */
    private Object getDataTablesUrl(String currentUrl, String sectionKey) {
        String domain = StringUtils.substringBefore(currentUrl, sectionKey);
        String uri = StringUtils.substringAfter(currentUrl, sectionKey);

        String query = RequestUtil.getHttpServletRequest().getQueryString();

        if (StringUtils.isEmpty(sectionKey)) {
            sectionKey = "";
        }

        // The query string comes from the current HTTP request through RequestUtil; a blank query
        // or the literal text "null" adds nothing.
        if (StringUtils.isNotBlank(query) && !StringUtils.equals(query, "null")) {
            uri = uri + "?" + RequestUtil.getHttpServletRequest().getQueryString();
        }

        // If the remaining path already contains data-tables, the current URL is returned as it
        // was, so the query is not appended twice.
        if (StringUtils.contains(uri, "data-tables")) {
            return currentUrl;
        } else {
            return domain + sectionKey + "/data-tables" + uri;
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Integer.MAX_VALUE is the largest number any handler in this package passes.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }




}
