/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.handler;

import java.io.Serializable;
import java.util.List;

import org.dalnovan.openadmin.dto.Entity;

/**
 * A handler of an entity whose fields are defined at run time (field definitions kept as data), which can build the
 * admin record of such an entity.
 */
public interface DynamicEntityRetriever {

    Entity fetchDynamicEntity(Serializable root, List<String> dirtyFields, boolean includeId) throws Exception;

    Entity fetchEntityBasedOnId(String id, List<String> dirtyFields) throws Exception;

    /**
     * @return the class of the entity holding the dynamic field values
     */
    String getFieldContainerClassName();
}
