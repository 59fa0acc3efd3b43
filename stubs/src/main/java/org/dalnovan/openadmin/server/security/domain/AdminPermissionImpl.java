/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.dalnovan.openadmin.server.security.service.type.PermissionType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_PERMISSION")
public class AdminPermissionImpl implements AdminPermission {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADMIN_PERMISSION_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "DESCRIPTION", length = 1000)
    protected String description;

    /** PermissionType code */
    @Column(name = "PERMISSION_TYPE", nullable = false)
    protected String type;

    @Column(name = "IS_FRIENDLY")
    protected Boolean friendly = false;

    @Column(name = "IS_HIDDEN")
    protected Boolean hidden = false;

    @ManyToOne(targetEntity = AdminSectionImpl.class)
    @JoinColumn(name = "ADMIN_SECTION_ID")
    protected AdminSection adminSection;

    @OneToMany(targetEntity = AdminPermissionQualifiedEntityImpl.class, mappedBy = "adminPermission", cascade = CascadeType.ALL)
    protected List<AdminPermissionQualifiedEntity> qualifiedEntities = new ArrayList<>();

    @OneToMany(targetEntity = AdminPermissionXrefImpl.class, mappedBy = "adminPermission", cascade = CascadeType.ALL)
    protected List<AdminPermissionXref> childPermissionXrefs = new ArrayList<>();

    @ManyToMany(targetEntity = AdminRoleImpl.class)
    @JoinTable(name = "T_ADMIN_ROLE_PERMISSION_XREF",
            joinColumns = @JoinColumn(name = "ADMIN_PERMISSION_ID"),
            inverseJoinColumns = @JoinColumn(name = "ADMIN_ROLE_ID"))
    protected Set<AdminRole> allRoles = new HashSet<>();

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
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public PermissionType getType() {
        return PermissionType.getInstance(type);
    }

    @Override
    public void setType(PermissionType type) {
        this.type = type == null ? null : type.getType();
    }

    @Override
    public boolean isFriendly() {
        return Boolean.TRUE.equals(friendly);
    }

    @Override
    public void setFriendly(boolean friendly) {
        this.friendly = friendly;
    }

    @Override
    public boolean isHidden() {
        return Boolean.TRUE.equals(hidden);
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    @Override
    public AdminSection getAdminSection() {
        return adminSection;
    }

    @Override
    public void setAdminSection(AdminSection adminSection) {
        this.adminSection = adminSection;
    }

    @Override
    public List<AdminPermissionQualifiedEntity> getQualifiedEntities() {
        return qualifiedEntities;
    }

    @Override
    public List<AdminPermissionXref> getChildPermissionXrefs() {
        return childPermissionXrefs;
    }

    /**
     * Puts these links in the list. Links already stored for this permission stay stored: each link belongs to
     * its parent permission through AdminPermissionXref.getAdminPermission().
     */
    @Override
    public void setChildPermissionXrefs(List<AdminPermissionXref> childPermissionXrefs) {
        List<AdminPermissionXref> replacement = childPermissionXrefs == null ? new ArrayList<>() : new ArrayList<>(childPermissionXrefs);
        this.childPermissionXrefs.clear();
        this.childPermissionXrefs.addAll(replacement);
    }

    @Override
    public Set<AdminRole> getAllRoles() {
        return allRoles;
    }

    @Override
    public void setAllRoles(Set<AdminRole> allRoles) {
        this.allRoles = allRoles;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AdminPermission && id != null && id.equals(((AdminPermission) other).getId());
    }

    @Override
    public int hashCode() {
        return AdminPermission.class.hashCode();
    }
}
