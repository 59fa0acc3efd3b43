package io.lanrara.framework.admin.section.domain;

import io.lanrara.common.jpa.domain.template.Contents;
import io.lanrara.common.jpa.domain.template.EssentialEntity;
import io.lanrara.common.jpa.domain.template.SoftDelete;
import io.lanrara.common.jpa.domain.template.TenantAware;
import io.lanrara.framework.admin.section.service.type.SectionNoteType;

import org.dalnovan.openadmin.server.security.domain.AdminUser;

/**
 * Admin Section 의 엔티티 별 메모를 기록할 수 있는 메모장
 */
public interface SectionNote extends EssentialEntity, TenantAware, Contents, SoftDelete {

    /**
     * Second-level cache region for SectionNoteImpl entities.
     */
    String CACHE_REGION_NAME = "rcmSectionNoteElements";

    /**
     * Query cache region used by both the list query and the count query in the DAO.
     */
    String CACHE_QUERY_REGION_NAME = "rcmSectionNoteQueryElements";

    String ADMIN_CRITERIA = "ADMIN_CRITERIA_SECTION_NOTE";

    /**
     * Stored as a string code in SectionNoteImpl and converted on every call.
     */
    SectionNoteType getSectionNoteType();

    void setSectionNoteType(SectionNoteType sectionNoteType);

    String getSectionKey();

    void setSectionKey(final String sectionKey);

    Long getEntityId();

    void setEntityId(final Long entityId);

    /**
     * 작성자
     */
    AdminUser getAdminUser();

    void setAdminUser(final AdminUser adminUser);

    /**
     * 시스템에서 자동 작성한 메시지인지 여부.
     */
    Boolean getSystemNote();

    void setSystemNote(final Boolean systemNote);

    /**
     * asset 이 있을 때 해당 asset 의 MimeType
     */
    String getMimeType();

    void setMimeType(final String mimeType);

    /**
     * 해당 asset 에 접근할 수 있는 full url
     */
    String getAssetUrl();

    void setAssetUrl(final String assetUrl);
}
