package io.lanrara.common.jpa.domain.template;

/**
 * 사이트(tenant) 별로 나뉘는 엔티티 표시
 */
public interface TenantAware {
}
