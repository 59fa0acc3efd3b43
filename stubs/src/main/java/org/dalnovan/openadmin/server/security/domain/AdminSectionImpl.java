/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_SECTION")
public class AdminSectionImpl implements AdminSection {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADMIN_SECTION_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "SECTION_KEY", nullable = false)
    protected String sectionKey;

    @Column(name = "URL")
    protected String url;

    @Column(name = "CEILING_ENTITY")
    protected String ceilingEntity;

    @Column(name = "DESCRIPTION", length = 1000)
    protected String description;

    @Column(name = "DISPLAY_ORDER")
    protected Integer displayOrder;

    @Column(name = "IS_ARCHIVED")
    protected Boolean archived = false;

    @ManyToOne(targetEntity = AdminModuleImpl.class, optional = false)
    @JoinColumn(name = "ADMIN_MODULE_ID")
    protected AdminModule module;

    @ManyToMany(targetEntity = AdminPermissionImpl.class)
    @JoinTable(name = "T_ADMIN_SECTION_PERMISSION_XREF",
            joinColumns = @JoinColumn(name = "ADMIN_SECTION_ID"),
            inverseJoinColumns = @JoinColumn(name = "ADMIN_PERMISSION_ID"))
    protected List<AdminPermission> permissions = new ArrayList<>();

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getSectionKey() {
        return sectionKey;
    }

    @Override
    public void setSectionKey(String sectionKey) {
        this.sectionKey = sectionKey;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getCeilingEntity() {
        return ceilingEntity;
    }

    @Override
    public void setCeilingEntity(String ceilingEntity) {
        this.ceilingEntity = ceilingEntity;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Integer getDisplayOrder() {
        return displayOrder;
    }

    @Override
    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    @Override
    public AdminModule getModule() {
        return module;
    }

    @Override
    public void setModule(AdminModule module) {
        this.module = module;
    }

    @Override
    public List<AdminPermission> getPermissions() {
        return permissions;
    }

    @Override
    public void setPermissions(List<AdminPermission> permissions) {
        this.permissions = permissions == null ? new ArrayList<>() : permissions;
    }

    @Override
    public boolean isArchived() {
        return Boolean.TRUE.equals(archived);
    }

    @Override
    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AdminSection && id != null && id.equals(((AdminSection) other).getId());
    }

    @Override
    public int hashCode() {
        return AdminSection.class.hashCode();
    }
}
