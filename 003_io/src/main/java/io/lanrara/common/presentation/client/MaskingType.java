package io.lanrara.common.presentation.client;

import org.apache.commons.lang3.StringUtils;

/**
 * How a personal value is masked for display. The padding tells how many characters the rule keeps or hides.
 * Only letters and digits count as characters; separators such as '-', ' ', '.' and '@' are kept as they are.
 * <ul>
 * <li>LEFT: hides the first {@code padding} characters</li>
 * <li>RIGHT: hides the last {@code padding} characters</li>
 * <li>BEFORE_RIGHT: hides the {@code padding} characters before the last {@code padding} (010-1234-5678 → 010-****-5678)</li>
 * <li>FULL_NAME: keeps the first and last {@code padding} characters (홍길동 → 홍*동; a name too short keeps only the first)</li>
 * <li>EMAIL: keeps the first {@code padding} characters of the local part (abcdef@x.com → ab****@x.com)</li>
 * <li>ALL: hides every character</li>
 * </ul>
 */
public enum MaskingType {

    LEFT, RIGHT, BEFORE_RIGHT, FULL_NAME, EMAIL, ALL;

    public static final char MASK = '*';

    /**
     * @return the value masked by the type; a blank value or no type gives the value back unchanged
     */
    public static String getMaskingResult(String origin, MaskingType type, int padding) {
        if (StringUtils.isEmpty(origin) || type == null) {
            return origin;
        }
        int size = Math.max(padding, 0);
        switch (type) {
            case LEFT:
                return mask(origin, 0, size);
            case RIGHT: {
                int count = countMaskable(origin);
                return mask(origin, count - size, count);
            }
            case BEFORE_RIGHT: {
                int count = countMaskable(origin);
                return mask(origin, count - 2 * size, count - size);
            }
            case FULL_NAME: {
                int count = countMaskable(origin);
                if (count <= 2 * size) {
                    return mask(origin, Math.max(1, Math.min(size, count - 1)), count);
                }
                return mask(origin, size, count - size);
            }
            case EMAIL: {
                int at = origin.lastIndexOf('@');
                if (at < 0) {
                    return getMaskingResult(origin, FULL_NAME, size);
                }
                String local = origin.substring(0, at);
                return mask(local, size, countMaskable(local)) + origin.substring(at);
            }
            case ALL:
            default:
                return mask(origin, 0, countMaskable(origin));
        }
    }

    private static int countMaskable(String value) {
        int count = 0;
        for (int i = 0; i < value.length(); i++) {
            if (Character.isLetterOrDigit(value.charAt(i))) {
                count++;
            }
        }
        return count;
    }

    /**
     * Hides the maskable characters whose position (counting only maskable characters) is in [from, to).
     */
    private static String mask(String value, int from, int to) {
        int start = Math.max(from, 0);
        if (to <= start) {
            return value;
        }
        StringBuilder sb = new StringBuilder(value.length());
        int index = 0;
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isLetterOrDigit(c)) {
                sb.append(index >= start && index < to ? MASK : c);
                index++;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
