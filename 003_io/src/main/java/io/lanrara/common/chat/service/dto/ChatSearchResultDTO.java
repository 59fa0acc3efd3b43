/*
 * Carries one page of chat message search results with the search term, paging cursor and counts;
 * addMessage appends and returns the same object so calls can be chained.
 */
package io.lanrara.common.chat.service.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.Setter;

/**
 * 메시지 검색 결과 한 페이지 (메시지 id 내림차순)
 */
@Getter
@Setter
public class ChatSearchResultDTO {

    protected String searchTerm;

    protected List<ChatMessageDTO> messages = new ArrayList<>();

    protected Long lastId;

    protected Integer pageSize;

    protected Integer totalCount;

    protected boolean hasNext;

    public ChatSearchResultDTO addMessage(ChatMessageDTO message) {
        this.messages.add(message);
        return this;
    }
}
