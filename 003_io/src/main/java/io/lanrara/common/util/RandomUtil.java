package io.lanrara.common.util;

import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;

public class RandomUtil {

    private static final String DEFAULT_CHARACTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * pattern 의 '*' 를 characters 중 임의의 문자로 바꾼 코드. characters 가 비어 있으면 영문 대소문자와 숫자를 쓴다.
     */
    public static String getRandomCode(String pattern, String characters) {
        if (pattern == null) {
            return null;
        }
        String pool = StringUtils.isEmpty(characters) ? DEFAULT_CHARACTERS : characters;
        StringBuilder sb = new StringBuilder(pattern.length());
        for (char c : pattern.toCharArray()) {
            sb.append(c == '*' ? pool.charAt(RANDOM.nextInt(pool.length())) : c);
        }
        return sb.toString();
    }
}
