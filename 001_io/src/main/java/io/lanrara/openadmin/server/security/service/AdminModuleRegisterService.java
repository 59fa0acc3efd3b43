package io.lanrara.openadmin.server.security.service;

import io.lanrara.framework.admin.config.dto.SectionType;

import java.util.Map;

import javax.persistence.EntityManager;

import org.dalnovan.openadmin.server.security.domain.AdminSection;
import org.hibernate.Session;

/**
 * Sets up the default admin data: role, entity permissions, modules, sections, section permissions
 * and the default admin site.
 */
public interface AdminModuleRegisterService {

    String MODULE_KEY_PREFIX = "Module_";

    /**
     * 등록된 Entity, Module, Section에 대해서 초기 데이터를 생성
     */
    void initializeData(EntityManager em, Session session);


    /**
     * 각 Section에 대해서 기본 AdminPermission을 등록
     */
    void registerAdminPermissionForSections(EntityManager em, Session session, Map<String, SectionType> sectionTypes);

    /**
     * Implementations may need one of the other two methods to have run first on the same
     * instance.
     */
    void archiveAdminSection(AdminSection adminSection);


}
