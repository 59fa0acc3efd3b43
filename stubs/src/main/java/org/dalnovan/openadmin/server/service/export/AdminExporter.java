/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.export;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;

import org.dalnovan.openadmin.dto.Property;

/**
 * An export the admin offers: its name, the criteria fields it asks for, and the writing of the file.
 */
public interface AdminExporter {

    String getName();

    String getFriendlyName();

    List<Property> getCriteriaFields();

    String getType();

    String getFileName();

    void writeExport(ServletOutputStream out, Map<String, String> params) throws IOException;
}
