/*
 * Manages popular search words and their autocomplete tokens. createPopularWord checks that the
 * word is non-blank and unused, then stores it trimmed with the given register type, count, flag
 * and priority, plus a token from buildToken. createPopularWordToken rebuilds that token for an
 * existing word.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.search.domain.PopularWord;
import io.lanrara.core.search.domain.PopularWordImpl;
import io.lanrara.core.search.service.exception.PopularWordException;
import io.lanrara.core.search.service.type.PopularWordErrorType;
import io.lanrara.core.search.service.type.PopularWordRegisterType;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmPopularWordService")
public class PopularWordServiceImpl implements PopularWordService {

    /**
     * 한글 초성 (유니코드 한글 음절의 초성 순서)
     */
    protected static final char[] CHOSEONG = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'
    };

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public PopularWord findPopularWordById(Long popularWordId) {
        return popularWordId == null ? null : em.find(PopularWordImpl.class, popularWordId);
    }

    /**
     * Matches the trimmed word exactly and returns the first hit or null. Blank input returns null
     * without a query.
     */
    protected PopularWord findPopularWordByWord(String word) {
        if (StringUtils.isBlank(word)) {
            return null;
        }
        List<PopularWord> words = em.createQuery("select w from " + PopularWordImpl.class.getName() + " w where w.word = :word", PopularWord.class)
                .setParameter("word", StringUtils.trim(word))
                .getResultList();
        return words.isEmpty() ? null : words.get(0);
    }

    /**
     * noRollbackFor keeps the validation exceptions below from marking the surrounding transaction
     * for rollback. Both checks run before anything is saved.
     */
    @Override
    @Transactional(value = "rcmTransactionManager", noRollbackFor = PopularWordException.class)
    public PopularWord createPopularWord(PopularWordRegisterType registerType, String word, int searchCount, boolean active, int priority) throws PopularWordException {
        if (StringUtils.isBlank(word)) {
            throw new PopularWordException(PopularWordErrorType.WORD_REQUIRED);
        }
        if (findPopularWordByWord(word) != null) {
            throw new PopularWordException(PopularWordErrorType.DUPLICATED_WORD);
        }
        PopularWord popularWord = new PopularWordImpl();
        popularWord.setWord(StringUtils.trim(word));
        popularWord.setPopularWordRegisterType(registerType);
        popularWord.setSearchCount(searchCount);
        popularWord.setActive(active);
        popularWord.setPriority(priority);
        // Built from the trimmed word already set, so the token matches the stored word.
        popularWord.setToken(buildToken(popularWord.getWord()));
        return em.save(popularWord, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public PopularWord createPopularWordToken(PopularWord popularWord) {
        popularWord.setToken(buildToken(popularWord.getWord()));
        return em.save(popularWord, false);
    }

    /**
     * 토큰: 공백 없는 소문자 검색어, 한글이 있으면 그 초성 (둘이 같으면 하나)
     */
    protected String buildToken(String word) {
        // Example: "Hello 나" normalizes to "hello나", the loop yields "helloㄴ", and the token is
        // "hello나 helloㄴ". A word without Hangul, such as "Shoes", gives just "shoes".
        String normalized = normalize(word);
        Set<String> tokens = new LinkedHashSet<>();
        tokens.add(normalized);
        StringBuilder choseong = new StringBuilder();
        boolean hasHangul = false;
        for (char c : normalized.toCharArray()) {
            if (c >= 0xAC00 && c <= 0xD7A3) {
                // Hangul syllables hold 21 × 28 = 588 syllables per initial consonant, so the
                // offset from U+AC00 divided by 588 indexes CHOSEONG. Example: 나 is U+B098, its
                // offset is 1176, and 1176 / 588 = 2 gives ㄴ.
                choseong.append(CHOSEONG[(c - 0xAC00) / (21 * 28)]);
                hasHangul = true;
            } else {
                choseong.append(c);
            }
        }
        if (hasHangul) {
            tokens.add(choseong.toString());
        }
        return StringUtils.join(tokens, ' ');
    }

    protected String normalize(String word) {
        // Null becomes an empty string, so a null word yields an empty token rather than an
        // exception.
        return StringUtils.lowerCase(StringUtils.deleteWhitespace(StringUtils.defaultString(word)));
    }
}
