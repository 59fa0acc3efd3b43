package io.lanrara.framework.admin.revision.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 변경 이력에 기록된 엔티티: 저장 당시의 타입과 프로퍼티 값들
 */
public interface Entity extends Serializable {

    Long getId();

    String getType();

    void setType(String type);

    List<Property> getProperties();

    void setProperties(List<Property> properties);
}
