/*
 * A Spring service that implements the admin exporter contract. Each descriptive getter (name,
 * friendly name, criteria fields, type and file name) returns null, and writeExport returns
 * without writing anything to the given servlet output stream, so callers get no metadata and an
 * empty export body.
 */
package io.lanrara.framework.admin.server.service.export;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.export.AdminExporter;
import org.springframework.stereotype.Service;

@Service
public class InventoryExporter implements AdminExporter {
    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getFriendlyName() {

        return null;
    }

    @Override
    public List<Property> getCriteriaFields() {
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public void writeExport(ServletOutputStream servletOutputStream, Map<String, String> map) throws IOException {

    }
}
