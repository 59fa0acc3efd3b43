package io.lanrara.common.jpa.domain.template;

/**
 * 순서(priority, 작을수록 앞)를 갖는 엔티티. 관리자 목록은 기본으로 priority 순으로 정렬된다.
 */
public interface Priority {

    void setPriority(Integer priority);
}
