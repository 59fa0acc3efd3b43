/*
 * Describes which OperationType a screen recorded in a revision used for each of its five
 * operations (add, fetch, inspect, remove and update), each settable on its own, plus a read-only
 * id.
 */
package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;

import org.dalnovan.common.presentation.client.OperationType;

/**
 * 변경 이력에 기록된 화면의 작업 별 처리 모듈
 */
public interface OperationTypes extends Serializable {

    Long getId();

    OperationType getAddType();

    void setAddType(OperationType addType);

    OperationType getFetchType();

    void setFetchType(OperationType fetchType);

    OperationType getInspectType();

    void setInspectType(OperationType inspectType);

    OperationType getRemoveType();

    void setRemoveType(OperationType removeType);

    OperationType getUpdateType();

    void setUpdateType(OperationType updateType);
}
