package io.lanrara.core.search.domain;

import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.io.Serializable;

/**
 * 인기(추천) 검색어. 자동 완성은 token 으로 찾는다.
 */
public interface PopularWord extends Serializable {

    Long getId();

    String getWord();

    void setWord(String word);

    PopularWordRegisterType getPopularWordRegisterType();

    void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType);

    Integer getSearchCount();

    void setSearchCount(Integer searchCount);

    Integer getPriority();

    void setPriority(Integer priority);

    boolean isActive();

    void setActive(boolean active);

    /**
     * 자동 완성에 쓰는 토큰: 공백 없는 소문자 검색어와, 한글이면 초성 (공백으로 구분)
     */
    String getToken();

    void setToken(String token);
}
