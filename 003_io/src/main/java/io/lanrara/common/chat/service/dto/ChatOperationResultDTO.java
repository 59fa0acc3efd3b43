package io.lanrara.common.chat.service.dto;

import io.lanrara.common.exception.error.ErrorDTO;
import io.lanrara.common.web.response.ResponseHolder;

import lombok.Getter;
import lombok.Setter;

/**
 * 메시지 작성 결과: 저장한 메시지, 또는 오류
 */
@Getter
@Setter
public class ChatOperationResultDTO implements ResponseHolder {

    protected ErrorDTO error = new ErrorDTO();

    protected ChatMessageDTO message;
}
