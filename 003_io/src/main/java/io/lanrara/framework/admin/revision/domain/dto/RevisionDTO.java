/*
 * Serializable transfer record for one revision: its id and timestamp, filled in later with the
 * admin user's id and name through chainable setters. The date is rendered to JSON as "yyyy-MM-dd
 * HH:mm:ss".
 */
package io.lanrara.framework.admin.revision.domain.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import lombok.AllArgsConstructor;
import lombok.Getter;

import java.io.Serializable;
import java.time.LocalDateTime;

@AllArgsConstructor
@Getter
public class RevisionDTO implements Serializable {

	protected Long id;

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
	protected LocalDateTime date;

	protected Long adminUserId;

	protected String name;

	public RevisionDTO(Long id, LocalDateTime date) {
		this.id = id;
		this.date = date;
	}

	/**
	 * Changes this instance and returns it rather than a copy, so calls such as
	 * withAdminUserId(7L).withName("x") can be chained.
	 */
	public RevisionDTO withAdminUserId(Long adminUserId) {
		this.adminUserId = adminUserId;
		return this;
	}

	public RevisionDTO withName(String name) {
		this.name = name;
		return this;
	}
}
