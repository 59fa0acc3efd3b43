/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import java.io.Serializable;

import org.dalnovan.core.search.domain.solr.FieldType;

/**
 * One index type (string, text, ...) an index field is indexed as.
 */
public interface IndexFieldType extends Serializable {

    Long getId();

    IndexField getIndexField();

    void setIndexField(IndexField indexField);

    FieldType getFieldType();

    void setFieldType(FieldType fieldType);
}
