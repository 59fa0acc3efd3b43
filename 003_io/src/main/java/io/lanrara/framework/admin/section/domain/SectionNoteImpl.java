/*
 * Maps one admin section note to the T_ADMIN_SECTION_NOTE table as a JPA entity with a read-write
 * second-level cache in the note element region. The note type is stored as a plain string column
 * and converted to and from SectionNoteType in its accessors. The author is a many-to-one link to
 * the admin user table. Joined inheritance lets subclasses add their own tables, joined to this
 * one on its key.
 */
package io.lanrara.framework.admin.section.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.annotation.Text;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.framework.admin.section.service.type.SectionNoteType;

import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.security.domain.AdminUserImpl;
import org.hibernate.annotations.Cache;
import org.hibernate.annotations.CacheConcurrencyStrategy;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_ADMIN_SECTION_NOTE")
@Description(name = "Admin Section Note",
        comment = "관리자도구의 각 Section 의 엔티티 별로 메모를 기록할 수 있는 메모장")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region = SectionNote.CACHE_REGION_NAME)
public class SectionNoteImpl implements SectionNote {

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "SectionNote", columnName = "NOTE_ID")
    protected Long id;

    /**
     * Held as a String so the column stores the type's string form, with the conversion done in
     * getSectionNoteType and setSectionNoteType. This IndexField lists this column first, followed
     * by the section key and the entity id.
     */
    @Column(name = "NOTE_TYPE")
    @IndexField(columnNames = {"NOTE_TYPE", "ADMIN_SECTION_KEY", "ENTITY_ID"})
    @Description(name = "유형", comment = "사용자가 작성한 노트(NOTE) or 시스템 알림(LOG)")
    protected String sectionNoteType;

    /**
     * The DAO filters every list and count query on this column pair.
     */
    @Column(name = "ADMIN_SECTION_KEY")
    @IndexField(columnNames = {"ADMIN_SECTION_KEY", "ENTITY_ID"})
    @Description(name = "Entity id", comment = "Section Note 가 작성된 대상 AdminSection 의 sectionKey")
    protected String sectionKey;

    @Column(name = "ENTITY_ID")
    @Description(name = "Entity id", comment = "Section Note 가 작성된 대상 Entity Id")
    protected Long entityId;

    /**
     * targetEntity is needed because the field is declared with the AdminUser interface, which JPA
     * cannot map by itself. The service compares this user with the current user by equals to
     * decide ownership and edit rights.
     */
    @ManyToOne(targetEntity = AdminUserImpl.class)
    @JoinColumn(name = "ADMIN_USER_ID")
    @IndexField()
    @Description(name = "AdminUser id", comment = "매핑된 AdminUser")
    protected AdminUser adminUser;

    @Column(name = "IS_SYSTEM_NOTE")
    @Description(name = "시스템 메시지 여부", comment = "시스템에서 자동으로 발송한 메시지인지 여부")
    protected Boolean systemNote;

    /**
     * asset 이 있을 때 해당 asset 의 MimeType
     */
    @Column(name = "MIME_TYPE")
    @Description(name = "Mime Type", comment = "등록된 Asset 이 있을 때 해당 Asset 의 MimeType")
    protected String mimeType;

    /**
     * 해당 asset 에 접근할 수 있는 full url
     */
    @Column(name = "ASSET_URL")
    @Description(name = "Asset URL", comment = "해당 Asset 에 접근할 수 있는 full URL")
    protected String assetUrl;

    @Column(name = "TITLE")
    @Description(name = "제목")
    protected String title;

    @Text
    @Column(name = "CONTENT")
    @Description(name = "내용")
    protected String content;

    @Column(name = "TAGS")
    @Description(name = "태그", comment = "쉼표로 구분된 태그들")
    protected String tags;

    @Column(name = "CREATED_BY")
    @Description(name = "작성한 관리자 ID")
    protected Long createdBy;

    @Column(name = "CREATED_AT")
    @Description(name = "생성 시각")
    protected LocalDateTime createdAt;

    @Override
    public SectionNoteType getSectionNoteType() {
        // Converts the stored string back through SectionNoteType.getInstance, and the cast
        // narrows what that call returns.
        return (SectionNoteType) SectionNoteType.getInstance(SectionNoteType.class, this.sectionNoteType);
    }

    @Override
    public void setSectionNoteType(SectionNoteType sectionNoteType) {
        // EnumTypeUtil.getType turns the type object into the string kept in the column.
        this.sectionNoteType = EnumTypeUtil.getType(sectionNoteType);
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getSectionKey() {
        return sectionKey;
    }

    @Override
    public Long getEntityId() {
        return entityId;
    }

    @Override
    public AdminUser getAdminUser() {
        return adminUser;
    }

    @Override
    public Boolean getSystemNote() {
        return systemNote;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getAssetUrl() {
        return assetUrl;
    }

    /**
     * setId is not part of the SectionNote interface, so only code holding a SectionNoteImpl can
     * set the id directly.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public void setSectionKey(final String sectionKey) {
        this.sectionKey = sectionKey;
    }

    @Override
    public void setEntityId(final Long entityId) {
        this.entityId = entityId;
    }

    /**
     * The service sets this only when a note is created and keeps the original author when a note
     * is edited.
     */
    @Override
    public void setAdminUser(final AdminUser adminUser) {
        this.adminUser = adminUser;
    }

    @Override
    public void setSystemNote(final Boolean systemNote) {
        this.systemNote = systemNote;
    }

    @Override
    public void setMimeType(final String mimeType) {
        this.mimeType = mimeType;
    }

    @Override
    public void setAssetUrl(final String assetUrl) {
        this.assetUrl = assetUrl;
    }
}
