package io.lanrara.common.jpa.domain.template;

/**
 * 생성 정보(created.createdAt 등)를 갖는 엔티티 표시. 관리자 목록은 기본으로 최근 생성 순으로 정렬된다.
 */
public interface AuditCreated {
}
