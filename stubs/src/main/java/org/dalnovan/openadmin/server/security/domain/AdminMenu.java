/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.openadmin.server.security.domain.dto.AdminModuleDTO;

/**
 * What one admin user may open: the modules, in display order, each with the sections the user may view.
 */
public class AdminMenu implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AdminModuleDTO> adminModules = new ArrayList<>();

    public List<AdminModuleDTO> getAdminModules() {
        return adminModules;
    }

    /**
     * @return every section of the menu, module by module
     */
    public List<AdminSection> getAdminSections() {
        List<AdminSection> sections = new ArrayList<>();
        for (AdminModuleDTO module : adminModules) {
            sections.addAll(module.getSections());
        }
        return sections;
    }
}
