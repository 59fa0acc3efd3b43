package io.lanrara.common.jpa.domain.template;

/**
 * 사용자(고객, 관리자) 엔티티
 */
public interface User {

    Long getId();
}
