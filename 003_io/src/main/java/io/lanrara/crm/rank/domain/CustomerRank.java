/*
 * Persistent contract for a customer rank: a named tier with a numeric level, a description and an
 * active flag that decides whether the rank is listed.
 */
package io.lanrara.crm.rank.domain;

import java.io.Serializable;

/**
 * 고객 등급
 */
public interface CustomerRank extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    /**
     * 등급의 높이. 클수록 높은 등급
     */
    Integer getLevel();

    void setLevel(Integer level);

    String getDescription();

    void setDescription(String description);

    boolean isActive();

    void setActive(boolean active);
}
