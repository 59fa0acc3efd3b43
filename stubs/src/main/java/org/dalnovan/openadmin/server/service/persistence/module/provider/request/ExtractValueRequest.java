/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider.request;

import java.util.List;

import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.module.FieldManager;

/**
 * A field of an entity instance to read into a record property: the instance, the field's metadata and value, and
 * the properties of the record built so far.
 */
public class ExtractValueRequest {

    private final List<Property> props;
    private final FieldManager fieldManager;
    private final BasicFieldMetadata metadata;
    private final Object requestedValue;
    private final String displayVal;
    private final PersistenceManager persistenceManager;
    private final Object entity;

    public ExtractValueRequest(List<Property> props, FieldManager fieldManager, BasicFieldMetadata metadata, Object requestedValue,
            String displayVal, PersistenceManager persistenceManager, Object entity) {
        this.props = props;
        this.fieldManager = fieldManager;
        this.metadata = metadata;
        this.requestedValue = requestedValue;
        this.displayVal = displayVal;
        this.persistenceManager = persistenceManager;
        this.entity = entity;
    }

    public List<Property> getProps() {
        return props;
    }

    public FieldManager getFieldManager() {
        return fieldManager;
    }

    public BasicFieldMetadata getMetadata() {
        return metadata;
    }

    public Object getRequestedValue() {
        return requestedValue;
    }

    public String getDisplayVal() {
        return displayVal;
    }

    public PersistenceManager getPersistenceManager() {
        return persistenceManager;
    }

    /**
     * @return the entity instance the field is read from
     */
    public Object getEntity() {
        return entity;
    }
}
