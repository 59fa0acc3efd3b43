/*
 * Gives the "active" field of admin entity forms a default of "true" and re-inserts it into the
 * form. setAdditionalModelAttributes fills in the value when the field type is BOOLEAN and its
 * value is empty or the text "null". It then removes and re-adds the field and calls resetFields.
 * The class also carries the data-tables logic of DataTablesExtensionHandler: modifyEntityForm
 * stamps each list grid with header names and a data-tables collection URL. It registers on
 * context refresh at Integer.MAX_VALUE, the same priority as DataTablesExtensionHandler.
 */
package io.lanrara.admin.web.controller.handler;

import io.lanrara.common.util.RequestUtil;
import io.lanrara.framework.admin.datatables.service.DataTablesUtil;

import javax.annotation.Resource;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionHandler;
import org.dalnovan.openadmin.web.extension.AdminAbstractControllerExtensionManager;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.Field;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.ui.Model;

@Component
public class SetDefaultValueToActiveFieldExtensionHandler implements ApplicationListener<ContextRefreshedEvent>, AdminAbstractControllerExtensionHandler {


    @Resource(name = "blAdminAbstractControllerExtensionManager")
    protected AdminAbstractControllerExtensionManager extensionManager;

    @Override
    public ExtensionResultStatusType setAdditionalModelAttributes(Model model, String sectionKey) {

        if(model.asMap().containsKey("entityForm")){
            EntityForm ef = (EntityForm)model.asMap().get("entityForm");

            // Forms without an "active" field pass through unchanged.
            if(ef.getFields().containsKey("active")){
                Field field = (Field) ef.getFields().get("active");

                // Only an empty value or the string "null" is replaced, so an explicit "false" is
                // kept. The field type is compared with the enum's name string, so non-boolean
                // fields named active keep their value.
                if((StringUtils.isEmpty(field.getValue()) || field.getValue().equals("null")) && field.getFieldType().equals(SupportedFieldType.BOOLEAN.name())){
                    field.setValue("true");
                }

                // The remove, add and resetFields steps run for every form that has an active
                // field, whether or not its value was changed above.
                ef.removeField("active");

                ef.addField(field);

                ef.resetFields();
            }
        }
        return ExtensionResultStatusType.HANDLED_CONTINUE;
    }

    /**
     * Produces the same jQuery DataTables initializer as DataTablesExtensionHandler but without
     * the empty-table message or the dot-to-dash change, so a field name containing dots goes into
     * the element selector as is.
     */
    protected String createSubCollectionInitializer(String collectionFieldName, String collectionUrl, String headerFieldNames,Boolean canFilterAndSort){
        StringBuilder sb = new StringBuilder();
        sb.append("$('#listGrid-inline-" + collectionFieldName+"').each(function(){");
        sb.append("$(this).DataTable({");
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
     * Like the DataTablesExtensionHandler version, this sets header names and
     * "<domain><section>/data-tables/<id>/<field>" URLs on every list grid of the form. It returns
     * HANDLED only when the form has list grids.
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
     * The part of the URL after the section key, plus any non-blank request query, is placed after
     * "<domain><section>/data-tables". If that part already contains data-tables, the current URL
     * is returned instead.
     */
    private Object getDataTablesUrl(String currentUrl, String sectionKey) {
        String domain = StringUtils.substringBefore(currentUrl, sectionKey);
        String uri = StringUtils.substringAfter(currentUrl, sectionKey);

        String query = RequestUtil.getHttpServletRequest().getQueryString();

        if (StringUtils.isEmpty(sectionKey)) {
            sectionKey = "";
        }

        if (StringUtils.isNotBlank(query) && !StringUtils.equals(query, "null")) {
            uri = uri + "?" + RequestUtil.getHttpServletRequest().getQueryString();
        }

        if (StringUtils.contains(uri, "data-tables")) {
            return currentUrl;
        } else {
            return domain + sectionKey + "/data-tables" + uri;
        }
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        // Integer.MAX_VALUE, matching the number used by DataTablesExtensionHandler.
        extensionManager.registerHandler(this, Integer.MAX_VALUE);
    }




}
