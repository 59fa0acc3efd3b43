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
@Table(name = "BLC_SEARCH_FACET")
public class SearchFacetImpl implements SearchFacet {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "SEARCH_FACET_ID")
    protected Long id;

    @ManyToOne(targetEntity = IndexFieldImpl.class, optional = false)
    @JoinColumn(name = "INDEX_FIELD_ID")
    protected IndexField field;

    @Column(name = "LABEL")
    protected String label;

    @Column(name = "ACTIVE")
    protected Boolean active = Boolean.TRUE;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public IndexField getField() {
        return field;
    }

    @Override
    public void setField(IndexField field) {
        this.field = field;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public boolean isActive() {
        return Boolean.TRUE.equals(active);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }
}
