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

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "BLC_INDEX_FIELD")
public class IndexFieldImpl implements IndexField {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INDEX_FIELD_ID")
    protected Long id;

    @ManyToOne(targetEntity = FieldImpl.class, optional = false)
    @JoinColumn(name = "FIELD_ID")
    protected Field field;

    @Column(name = "SEARCHABLE")
    protected Boolean searchable = Boolean.FALSE;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public Field getField() {
        return field;
    }

    @Override
    public void setField(Field field) {
        this.field = field;
    }

    @Override
    public boolean isSearchable() {
        return Boolean.TRUE.equals(searchable);
    }

    @Override
    public void setSearchable(boolean searchable) {
        this.searchable = searchable;
    }
}
