package io.lanrara.framework.admin.query.service.dto;

import java.io.Serializable;

/**
 * 리포트 생성 시 구성한 쿼리의 "현행화된" 정보
 */
public class QueryInfo implements Serializable {
}
