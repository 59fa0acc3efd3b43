/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.search.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.dalnovan.core.search.domain.solr.FieldType;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_INDEX_FIELD_TYPE")
public class IndexFieldTypeImpl implements IndexFieldType {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDEX_FIELD_TYPE_ID")
    protected Long id;

    @ManyToOne(targetEntity = IndexFieldImpl.class, optional = false)
    @JoinColumn(name = "INDEX_FIELD_ID")
    protected IndexField indexField;

    @Column(name = "FIELD_TYPE", nullable = false)
    protected String fieldType;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public IndexField getIndexField() {
        return indexField;
    }

    @Override
    public void setIndexField(IndexField indexField) {
        this.indexField = indexField;
    }

    @Override
    public FieldType getFieldType() {
        return FieldType.getInstance(fieldType);
    }

    @Override
    public void setFieldType(FieldType fieldType) {
        this.fieldType = fieldType == null ? null : fieldType.getType();
    }
}
