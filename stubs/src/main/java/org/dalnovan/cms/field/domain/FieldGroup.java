/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.cms.field.domain;

import java.io.Serializable;
import java.util.List;

/**
 * A named group of dynamic field definitions, shown together on a form.
 */
public interface FieldGroup extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    List<FieldDefinition> getFieldDefinitions();

    void setFieldDefinitions(List<FieldDefinition> fieldDefinitions);
}
