/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;

/**
 * The answer of the persistence pipeline: a result set (inspect, fetch) or an entity (add, update; on a validation
 * failure the submitted entity carrying its errors).
 */
public class PersistenceResponse {

    private Entity entity;
    private DynamicResultSet dynamicResultSet;
    private Map<String, Object> additionalData = new HashMap<>();

    public PersistenceResponse withEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    public PersistenceResponse withDynamicResultSet(DynamicResultSet dynamicResultSet) {
        this.dynamicResultSet = dynamicResultSet;
        return this;
    }

    public PersistenceResponse withAdditionalData(Map<String, Object> additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
    }

    public DynamicResultSet getDynamicResultSet() {
        return dynamicResultSet;
    }

    public void setDynamicResultSet(DynamicResultSet dynamicResultSet) {
        this.dynamicResultSet = dynamicResultSet;
    }

    public Map<String, Object> getAdditionalData() {
        return additionalData;
    }
}
