/*
 * Declares the startup seeding of admin security data through a caller-supplied EntityManager and
 * Hibernate session, with section permission registration also callable on its own.
 */
package io.lanrara.openadmin.server.security.service;

import io.lanrara.framework.admin.config.dto.SectionType;

import java.util.List;

import javax.persistence.EntityManager;

import org.hibernate.Session;

public interface AdminModuleRegisterService {
    static final String MODULE_KEY_PREFIX = "Module_";

    public void initializeData(EntityManager em, org.hibernate.Session session);
    public void registAdminPermissionForSections(EntityManager em, org.hibernate.Session session, List<SectionType> sectionTypes);
}
