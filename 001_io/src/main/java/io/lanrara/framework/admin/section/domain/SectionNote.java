/*
 * Contract of a note that an admin user writes against one entity of one admin section, identified
 * by section key plus entity id; title, content and tags come from the extended interfaces.
 */
package io.lanrara.framework.admin.section.domain;

import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TenantAware;
import io.lanrara.framework.admin.section.service.type.SectionNoteType;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * 각각의 Section 에 상세 화면의 Id별로 메모를 남길수 있는 Entity
 *
 */
public interface SectionNote extends EssentialEntity, TenantAware, Contents, SoftDelete {

	public static final String CACHE_REGION_NAME = "rcmSectionNoteElements";
	public static final String CACHE_QUERY_REGION_NAME = "rcmSectionNoteQueryElements";
	
	public static final String ADMIN_CRITERIA = "ADMIN_CRITERIA_SECTION_NOTE";
	
	public SectionNoteType getSectionNoteType();

	public void setSectionNoteType(SectionNoteType sectionNoteType);

	public String getSectionKey();

	public void setSectionKey(String sectionKey);

	public Long getEntityId();

	public void setEntityId(Long entityId);

	public AdminUser getAdminUser();

	public void setAdminUser(AdminUser adminUser);
	
	public Boolean getSystemNote();
	
	public void setSystemNote(Boolean systemNote);
	
}
