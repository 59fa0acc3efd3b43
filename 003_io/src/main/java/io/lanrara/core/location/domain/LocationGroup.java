/*
 * A named set of locations. The interface exposes no id setter, so only implementations assign
 * ids.
 */
package io.lanrara.core.location.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 거점 묶음 (예: 수도권 매장)
 */
public interface LocationGroup extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    List<Location> getLocations();

    void setLocations(List<Location> locations);
}
