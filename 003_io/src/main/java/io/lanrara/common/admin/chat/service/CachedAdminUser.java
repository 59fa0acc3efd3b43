package io.lanrara.common.admin.chat.service;

import io.lanrara.common.chat.service.dto.ChatUserDTO;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

public class CachedAdminUser implements Serializable {
	private LocalDateTime cachedTime = LocalDateTime.now();
	private List<ChatUserDTO> users;

	public LocalDateTime getCachedTime(){
		return this.cachedTime;
	}

	public List<ChatUserDTO> getUsers(){
		return this.users;
	}

	public void setUsers(final List<ChatUserDTO> users) {
		this.users = users;
	}
}
