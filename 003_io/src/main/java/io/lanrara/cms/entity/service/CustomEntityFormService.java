package io.lanrara.cms.entity.service;

/**
 * 맞춤 엔티티 입력 화면(폼)의 서비스. 관리자 맞춤 엔티티 서비스가 함께 쓴다.
 */
public interface CustomEntityFormService {
}
