/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence;

import java.util.HashMap;
import java.util.Map;

import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;

/**
 * What a persistence event handler answers. A result set or entity it carries replaces the one the pipeline goes on
 * with (whatever the status); HANDLED_BREAK also ends the chain of handlers of that step.
 */
public class PersistenceManagerEventHandlerResponse {

    public enum PersistenceManagerEventHandlerResponseStatus {
        /** the handler did nothing */
        NOT_HANDLED,
        /** the handler did its work; the next handlers run */
        HANDLED,
        /** the handler did its work and changed the result it returns; the next handlers run */
        HANDLED_PROCESSED,
        /** the handler did its work; no further handler of this step runs */
        HANDLED_BREAK
    }

    private PersistenceManagerEventHandlerResponseStatus status = PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED;
    private Entity entity;
    private DynamicResultSet dynamicResultSet;
    private Map<String, Object> additionalData = new HashMap<>();

    public PersistenceManagerEventHandlerResponse withStatus(PersistenceManagerEventHandlerResponseStatus status) {
        this.status = status;
        return this;
    }

    public PersistenceManagerEventHandlerResponse withEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    public PersistenceManagerEventHandlerResponse withDynamicResultSet(DynamicResultSet dynamicResultSet) {
        this.dynamicResultSet = dynamicResultSet;
        return this;
    }

    public PersistenceManagerEventHandlerResponse withAdditionalData(Map<String, Object> additionalData) {
        this.additionalData = additionalData;
        return this;
    }

    public PersistenceManagerEventHandlerResponseStatus getStatus() {
        return status;
    }

    public void setStatus(PersistenceManagerEventHandlerResponseStatus status) {
        this.status = status;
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
