/*
 * Turns admin permissions into Spring Security GrantedAuthority entries and adds them to a set. A
 * friendly permission contributes the names of its child permissions instead of its own; any other
 * permission contributes its own name.
 */
package io.lanrara.openadmin.server.security.service;

import java.util.HashSet;
import java.util.Set;

import org.dalnovan.openadmin.server.security.domain.AdminPermission;
import org.dalnovan.openadmin.server.security.domain.AdminPermissionXref;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;

public class AuthorityHelper {

    public static Set<GrantedAuthority> mergeAuthorities(Set<GrantedAuthority> authorities, Set<AdminPermission> permissions) {

        // A null set is replaced by a new HashSet, which is returned; otherwise the caller's set
        // is changed in place and returned.
        if (authorities == null)
            authorities = new HashSet<>();

        for (AdminPermission permission : permissions) {
            // Friendly permissions expand only one level, and a child's own flag is not checked.
            // For example, friendly P with children A and B adds "A" and "B" but not "P"; repeated
            // names collapse in the set.
            if (permission.isFriendly()) {
                for (AdminPermissionXref xref : permission.getChildPermissionXrefs()) {
                    AdminPermission childPermission = xref.getChildAdminPermission();
                    authorities.add(new SimpleGrantedAuthority(childPermission.getName()));
                }
            } else {
                authorities.add(new SimpleGrantedAuthority(permission.getName()));
            }
        }
        return authorities;
    }
}
