/*
 * Serializable holder for a chat participant's admin user id, name and contact details, with a
 * fixed serialVersionUID for its serialized form.
 */
package io.lanrara.common.chat.service.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

/**
 * 채팅에 참여하는 관리자
 */
@Getter
@Setter
public class ChatUserDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    protected Long adminUserId;

    protected String name;

    protected String emailAddress;

    protected String phoneNumber;

    /**
     * 프로필 이미지 URL
     */
    protected String photo;
}
