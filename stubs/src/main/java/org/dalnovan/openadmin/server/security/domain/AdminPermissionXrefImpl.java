/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.security.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_PERMISSION_XREF")
public class AdminPermissionXrefImpl implements AdminPermissionXref {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "ADMIN_PERMISSION_XREF_ID")
    protected Long id;

    @ManyToOne(targetEntity = AdminPermissionImpl.class, optional = false)
    @JoinColumn(name = "ADMIN_PERMISSION_ID")
    protected AdminPermission adminPermission;

    @ManyToOne(targetEntity = AdminPermissionImpl.class, optional = false)
    @JoinColumn(name = "CHILD_PERMISSION_ID")
    protected AdminPermission childAdminPermission;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public AdminPermission getAdminPermission() {
        return adminPermission;
    }

    @Override
    public void setAdminPermission(AdminPermission adminPermission) {
        this.adminPermission = adminPermission;
    }

    @Override
    public AdminPermission getChildAdminPermission() {
        return childAdminPermission;
    }

    @Override
    public void setChildAdminPermission(AdminPermission childAdminPermission) {
        this.childAdminPermission = childAdminPermission;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other instanceof AdminPermissionXref && id != null && id.equals(((AdminPermissionXref) other).getId());
    }

    @Override
    public int hashCode() {
        return AdminPermissionXref.class.hashCode();
    }
}
