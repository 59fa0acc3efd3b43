/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.admin.web.controller;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dalnovan.cms.file.domain.StaticAssetImpl;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.util.MultiValueMap;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The asset chooser: the static assets one may pick for a field of the entity {@code id} of {@code sectionKey},
 * as DataTables JSON {draw, recordsTotal, recordsFiltered, data: [{id, name, fullUrl}]}.
 */
@Controller("blAdminAssetUploadController")
public class AdminAssetUploadController {

    @Resource(name = "blAdminEntityService")
    protected AdminEntityService adminEntityService;

    public ResponseEntity<String> viewEntityListByDataTables(HttpServletRequest request, HttpServletResponse response,
            Model model, String sectionKey, String id, MultiValueMap<String, String> requestParams) throws Exception {
        DynamicResultSet drs = adminEntityService.getRecords(PersistencePackageRequest.standard()
                .withCeilingEntityClassname(StaticAssetImpl.class.getName())).getDynamicResultSet();
        List<Map<String, String>> data = new ArrayList<>();
        for (Entity record : drs.getRecords()) {
            Map<String, String> row = new LinkedHashMap<>();
            for (String name : new String[] { "id", "name", "fullUrl" }) {
                Property property = record.findProperty(name);
                row.put(name, property == null ? null : property.getValue());
            }
            data.add(row);
        }
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("draw", requestParams.getFirst("draw") == null ? "1" : requestParams.getFirst("draw"));
        json.put("recordsTotal", drs.getTotalRecords());
        json.put("recordsFiltered", drs.getTotalRecords());
        json.put("data", data);
        return ResponseEntity.ok(new ObjectMapper().writeValueAsString(json));
    }
}
