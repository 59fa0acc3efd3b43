package io.lanrara.core.search.service;

import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

public interface PopularWordService {

    PopularWord findPopularWordById(Long popularWordId);

    /**
     * 검색어를 등록하고 자동 완성 토큰을 만든다.
     *
     * @throws PopularWordException 검색어가 비었거나 이미 있을 때
     */
    PopularWord createPopularWord(PopularWordRegisterType registerType, String word, int searchCount, boolean active, int priority) throws PopularWordException;

    /**
     * 검색어의 자동 완성 토큰을 (다시) 만들어 저장한다.
     */
    PopularWord createPopularWordToken(PopularWord popularWord);
}
