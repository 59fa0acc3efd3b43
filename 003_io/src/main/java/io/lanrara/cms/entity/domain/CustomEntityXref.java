/*
 * Contract for a link that records one custom entity as the parent of another.
 */
package io.lanrara.cms.entity.domain;

import java.io.Serializable;

/**
 * 맞춤 엔티티의 상위/하위 관계
 */
public interface CustomEntityXref extends Serializable {

    Long getId();

    CustomEntity getParentCustomEntity();

    void setParentCustomEntity(CustomEntity parentCustomEntity);

    CustomEntity getChildCustomEntity();

    void setChildCustomEntity(CustomEntity childCustomEntity);
}
