package io.lanrara.common.jpa.domain.template;

/**
 * 별칭으로도 찾을 수 있는 엔티티 표시
 */
public interface Alias {
}
