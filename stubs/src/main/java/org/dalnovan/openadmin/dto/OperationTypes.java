/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;

import org.dalnovan.common.presentation.client.OperationType;

/**
 * The persistence module used per operation (this stand-in has one: BASIC).
 */
public class OperationTypes implements Serializable {

    private OperationType addType = OperationType.BASIC;
    private OperationType fetchType = OperationType.BASIC;
    private OperationType inspectType = OperationType.BASIC;
    private OperationType removeType = OperationType.BASIC;
    private OperationType updateType = OperationType.BASIC;

    public OperationType getAddType() {
        return addType;
    }

    public void setAddType(OperationType addType) {
        this.addType = addType;
    }

    public OperationType getFetchType() {
        return fetchType;
    }

    public void setFetchType(OperationType fetchType) {
        this.fetchType = fetchType;
    }

    public OperationType getInspectType() {
        return inspectType;
    }

    public void setInspectType(OperationType inspectType) {
        this.inspectType = inspectType;
    }

    public OperationType getRemoveType() {
        return removeType;
    }

    public void setRemoveType(OperationType removeType) {
        this.removeType = removeType;
    }

    public OperationType getUpdateType() {
        return updateType;
    }

    public void setUpdateType(OperationType updateType) {
        this.updateType = updateType;
    }
}
