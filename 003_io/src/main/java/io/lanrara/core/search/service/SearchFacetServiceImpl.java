/*
 * Finds, saves, removes and creates search facets. A facet reaches its entity type and property
 * name through its index field and that field's Field, and findSearchFacet matches on that pair.
 * createAndSaveSearchFacet builds the chain in order, Field, IndexField, IndexFieldType and
 * SearchFacet, saving each one before the next links to it.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.core.search.domain.Field;
import org.dalnovan.core.search.domain.FieldEntityType;
import org.dalnovan.core.search.domain.FieldImpl;
import org.dalnovan.core.search.domain.IndexField;
import org.dalnovan.core.search.domain.IndexFieldImpl;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.dalnovan.core.search.domain.SearchFacet;
import org.dalnovan.core.search.domain.SearchFacetImpl;
import org.dalnovan.core.search.domain.solr.FieldType;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSearchFacetService")
public class SearchFacetServiceImpl implements SearchFacetService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public SearchFacet findSearchFacet(FieldEntityType entityType, String propertyName) {
        // A null type or blank name returns null without a query.
        if (entityType == null || StringUtils.isBlank(propertyName)) {
            return null;
        }
        // Every facet is loaded and filtered in memory. The first one whose field matches both the
        // type and the exact property name wins.
        List<SearchFacet> facets = em.createQuery("select f from " + SearchFacetImpl.class.getName() + " f", SearchFacet.class).getResultList();
        for (SearchFacet facet : facets) {
            Field field = getField(facet);
            if (field != null && entityType.equals(field.getEntityType()) && propertyName.equals(field.getPropertyName())) {
                return facet;
            }
        }
        return null;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SearchFacet save(SearchFacet searchFacet) {
        return em.save(searchFacet, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void remove(SearchFacet searchFacet) {
        // JPA removes only managed entities, so the argument goes through save first and the
        // returned instance is removed.
        SearchFacet managed = em.save(searchFacet, false);
        em.remove(managed);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SearchFacet createAndSaveSearchFacet(String propertyName, FieldEntityType entityType, FieldType fieldType, String friendlyName, String abbreviation) {
        FieldImpl field = new FieldImpl();
        field.setEntityType(entityType);
        field.setPropertyName(propertyName);
        field.setFriendlyName(friendlyName);
        field.setAbbreviation(abbreviation);
        // The saved instance, not the new object, is linked into the next step.
        Field savedField = em.save(field, false);

        IndexFieldImpl indexField = new IndexFieldImpl();
        indexField.setField(savedField);
        indexField.setSearchable(true);
        IndexField savedIndexField = em.save(indexField, false);

        IndexFieldTypeImpl indexFieldType = new IndexFieldTypeImpl();
        indexFieldType.setIndexField(savedIndexField);
        // A null field type falls back to STRING.
        indexFieldType.setFieldType(fieldType == null ? FieldType.STRING : fieldType);
        em.save(indexFieldType, false);

        SearchFacetImpl searchFacet = new SearchFacetImpl();
        // The facet links to the index field, not to the type saved above, and uses the friendly
        // name as its label.
        searchFacet.setField(savedIndexField);
        searchFacet.setLabel(friendlyName);
        searchFacet.setActive(true);
        return em.save(searchFacet, false);
    }

    protected Field getField(SearchFacet facet) {
        IndexField indexField = facet.getField();
        // Null when the facet has no index field, so findSearchFacet skips it.
        return indexField == null ? null : indexField.getField();
    }
}
