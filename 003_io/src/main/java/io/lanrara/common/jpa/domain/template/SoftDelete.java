package io.lanrara.common.jpa.domain.template;

/**
 * 지우지 않고 보관(archived) 처리하는 엔티티 표시
 */
public interface SoftDelete {
}
