/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dalnovan.openadmin.server.security.domain.AdminSection;

/**
 * An admin module as data: what AdminNavigationService.saveOrPersistAdminModule stores, and one entry of an
 * AdminMenu with the sections shown under it.
 */
public class AdminModuleDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String moduleKey;
    private String name;
    private String icon;
    private Integer displayOrder;
    private List<AdminSection> sections = new ArrayList<>();

    public static Builder builder() {
        return new Builder();
    }

    public String getModuleKey() {
        return moduleKey;
    }

    public void setModuleKey(String moduleKey) {
        this.moduleKey = moduleKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public List<AdminSection> getSections() {
        return sections;
    }

    public void setSections(List<AdminSection> sections) {
        this.sections = sections == null ? new ArrayList<>() : sections;
    }

    public static class Builder {

        private final AdminModuleDTO dto = new AdminModuleDTO();

        public Builder moduleKey(String moduleKey) {
            dto.setModuleKey(moduleKey);
            return this;
        }

        public Builder name(String name) {
            dto.setName(name);
            return this;
        }

        public Builder icon(String icon) {
            dto.setIcon(icon);
            return this;
        }

        public Builder displayOrder(Integer displayOrder) {
            dto.setDisplayOrder(displayOrder);
            return this;
        }

        public Builder sections(List<AdminSection> sections) {
            dto.setSections(sections);
            return this;
        }

        public AdminModuleDTO build() {
            return dto;
        }
    }
}
