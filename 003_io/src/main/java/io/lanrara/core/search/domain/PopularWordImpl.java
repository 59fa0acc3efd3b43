/*
 * JPA entity for a popular or recommended search word in T_POPULAR_WORD, mapped with joined
 * inheritance so subclasses keep their own tables. It also implements Priority for its priority
 * value. The register type is stored as a string and converted through EnumTypeUtil in its
 * accessors. The token column holds the autocomplete text that PopularWordServiceImpl builds from
 * the word.
 */
package io.lanrara.core.search.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;
import io.lanrara.common.jpa.domain.annotation.IndexField;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_POPULAR_WORD")
@Description(name = "인기 검색어", comment = "인기(추천) 검색어와 자동 완성 토큰")
public class PopularWordImpl implements PopularWord, Priority {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "시퀀스 ID")
    @IdGenerator(value = "PopularWord", columnName = "POPULAR_WORD_ID")
    protected Long id;

    /**
     * Unique and non-null. PopularWordServiceImpl trims the word before storing it and rejects a
     * duplicate before inserting.
     */
    @Column(name = "WORD", nullable = false, unique = true)
    @IndexField
    @Description(name = "검색어")
    protected String word;

    /**
     * String form, converted by the register type accessors.
     */
    @Column(name = "REGISTER_TYPE")
    @Description(name = "등록한 곳", comment = "PopularWordRegisterType")
    protected String popularWordRegisterType;

    /**
     * A new instance starts at 0.
     */
    @Column(name = "SEARCH_COUNT")
    @Description(name = "검색 수")
    protected Integer searchCount = 0;

    /**
     * A new instance defaults to 100.
     */
    @Column(name = "PRIORITY")
    @Description(name = "순서")
    protected Integer priority = 100;

    /**
     * A boxed column that starts as true for a new instance.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "사용 여부")
    protected Boolean active = true;

    /**
     * Up to 1000 characters. It holds the space-separated tokens from buildToken, which for a
     * Hangul word run to twice the normalized length plus one.
     */
    @Column(name = "TOKEN", length = 1000)
    @Description(name = "자동 완성 토큰")
    protected String token;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public String getWord() {
        return word;
    }

    @Override
    public void setWord(String word) {
        this.word = word;
    }

    @Override
    public PopularWordRegisterType getPopularWordRegisterType() {
        return EnumTypeUtil.getEnumType(PopularWordRegisterType.class, popularWordRegisterType);
    }

    @Override
    public void setPopularWordRegisterType(PopularWordRegisterType popularWordRegisterType) {
        this.popularWordRegisterType = EnumTypeUtil.getType(popularWordRegisterType);
    }

    @Override
    public Integer getSearchCount() {
        return searchCount;
    }

    @Override
    public void setSearchCount(Integer searchCount) {
        this.searchCount = searchCount;
    }

    @Override
    public Integer getPriority() {
        return priority;
    }

    @Override
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    @Override
    public boolean isActive() {
        // A null column value reports inactive instead of failing on unboxing.
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
