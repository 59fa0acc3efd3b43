/*
 * JPA entity mapping a section note to T_ADMIN_SECTION_NOTE with JOINED inheritance and read-write
 * second-level caching in the entity region. The note type is persisted as a plain string and
 * converted to and from SectionNoteType in its accessors, while the author is a many-to-one link
 * to the admin user entity.
 */
package io.lanrara.framework.admin.section.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.framework.admin.section.service.type.SectionNoteType;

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
@Description(name = "Admin Section Note", comment = "관리자도구의 각 Section 의 엔티티 별로 메모를 기록할 수 있는 메모장")
@Cache(usage = CacheConcurrencyStrategy.READ_WRITE, region=SectionNote.CACHE_REGION_NAME)
public class SectionNoteImpl implements SectionNote {

	@Id
	@Description(name = "ID", comment = "시퀀스 ID") 
	@IdGenerator(value = "SectionNote", columnName = "NOTE_ID")
	protected Long id;

	/**
	 * Held as text rather than the type object; the index annotation declares one composite index
	 * over type, section key and entity id.
	 */
	@Column(name = "NOTE_TYPE")
	@IndexField(
		columnNames = {
			"NOTE_TYPE",
			"ADMIN_SECTION_KEY",
			"ENTITY_ID"
		}
	)
	protected String sectionNoteType;

	@Column(name = "ADMIN_SECTION_KEY")
	protected String sectionKey;

	@Column(name = "ENTITY_ID")
	protected Long entityId;

	@ManyToOne(targetEntity = AdminUserImpl.class)
	@JoinColumn(name = "ADMIN_USER_ID")
	@IndexField
	@Description(name = "AdminUser id", comment = "매핑된 AdminUser")
	protected AdminUser adminUser;
	
	/**
	 * A Boolean wrapper, so the flag can be null as well as true or false, and readers must handle
	 * all three.
	 */
	@Column(name = "IS_SYSTEM_NOTE")
	protected Boolean systemNote;

	@Override
	public SectionNoteType getSectionNoteType() {
		// Rebuilds the type object from the stored string through SectionNoteType.getInstance; the
		// service's save path never calls the setter, so this column keeps whatever value it
		// already held.
		return SectionNoteType.getInstance(SectionNoteType.class, this.sectionNoteType);
	}

	@Override
	public void setSectionNoteType(SectionNoteType sectionNoteType) {
		// Stores the string form produced by EnumTypeUtil.getType, which the getter above converts
		// back.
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

	@Override
	public void setAdminUser(final AdminUser adminUser) {
		this.adminUser = adminUser;
	}
	

	@Override
	public void setSystemNote(final Boolean systemNote) {
		this.systemNote = systemNote;
	}
}
