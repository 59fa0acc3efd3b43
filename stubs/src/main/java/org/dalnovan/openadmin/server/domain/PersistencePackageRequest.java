/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.domain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.openadmin.dto.AdornedTargetList;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.ForeignKey;
import org.dalnovan.openadmin.dto.MapStructure;
import org.dalnovan.openadmin.dto.SectionCrumb;

/**
 * What a screen asks of the persistence pipeline, built fluently: the ceiling entity, custom criteria, filter and
 * sort criteria, the page (start index and max index, both inclusive), the section crumbs, and for a collection the
 * relation to its owner (foreign key, join entity list or map).
 */
public class PersistencePackageRequest {

    public enum Type {
        STANDARD, ADORNED, MAP
    }

    private Type type = Type.STANDARD;
    private String ceilingEntityClassname;
    private String securityCeilingEntityClassname;
    private String sectionEntityField;
    private String requestingEntityName;
    private Entity entity;
    private ForeignKey foreignKey;
    private AdornedTargetList adornedList;
    private MapStructure mapStructure;
    private Integer startIndex;
    private Integer maxIndex;
    private boolean presentationFetch;
    private final List<String> customCriteria = new ArrayList<>();
    private final List<FilterAndSortCriteria> filterAndSortCriteria = new ArrayList<>();
    private final List<SectionCrumb> sectionCrumbs = new ArrayList<>();

    public static PersistencePackageRequest standard() {
        return new PersistencePackageRequest();
    }

    public static PersistencePackageRequest adorned() {
        PersistencePackageRequest request = new PersistencePackageRequest();
        request.type = Type.ADORNED;
        return request;
    }

    public static PersistencePackageRequest map() {
        PersistencePackageRequest request = new PersistencePackageRequest();
        request.type = Type.MAP;
        return request;
    }

    public PersistencePackageRequest withCeilingEntityClassname(String ceilingEntityClassname) {
        this.ceilingEntityClassname = ceilingEntityClassname;
        return this;
    }

    public PersistencePackageRequest withSecurityCeilingEntityClassname(String securityCeilingEntityClassname) {
        this.securityCeilingEntityClassname = securityCeilingEntityClassname;
        return this;
    }

    public PersistencePackageRequest withSectionEntityField(String sectionEntityField) {
        this.sectionEntityField = sectionEntityField;
        return this;
    }

    public PersistencePackageRequest withRequestingEntityName(String requestingEntityName) {
        this.requestingEntityName = requestingEntityName;
        return this;
    }

    public PersistencePackageRequest withEntity(Entity entity) {
        this.entity = entity;
        return this;
    }

    public PersistencePackageRequest withForeignKey(ForeignKey foreignKey) {
        this.foreignKey = foreignKey;
        return this;
    }

    public PersistencePackageRequest withAdornedList(AdornedTargetList adornedList) {
        this.adornedList = adornedList;
        return this;
    }

    public PersistencePackageRequest withMapStructure(MapStructure mapStructure) {
        this.mapStructure = mapStructure;
        return this;
    }

    /**
     * Replaces the custom criteria (null: none).
     */
    public PersistencePackageRequest withCustomCriteria(String[] customCriteria) {
        this.customCriteria.clear();
        if (customCriteria != null) {
            this.customCriteria.addAll(Arrays.asList(customCriteria));
        }
        return this;
    }

    /**
     * Replaces the filter and sort criteria (null: none).
     */
    public PersistencePackageRequest withFilterAndSortCriteria(FilterAndSortCriteria[] filterAndSortCriteria) {
        this.filterAndSortCriteria.clear();
        if (filterAndSortCriteria != null) {
            this.filterAndSortCriteria.addAll(Arrays.asList(filterAndSortCriteria));
        }
        return this;
    }

    public PersistencePackageRequest withStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    /**
     * @param maxIndex the index of the last record wanted (inclusive)
     */
    public PersistencePackageRequest withMaxIndex(Integer maxIndex) {
        this.maxIndex = maxIndex;
        return this;
    }

    /**
     * Replaces the section crumbs (null: none).
     */
    public PersistencePackageRequest withSectionCrumbs(List<SectionCrumb> sectionCrumbs) {
        this.sectionCrumbs.clear();
        if (sectionCrumbs != null) {
            this.sectionCrumbs.addAll(sectionCrumbs);
        }
        return this;
    }

    public PersistencePackageRequest withPresentationFetch(boolean presentationFetch) {
        this.presentationFetch = presentationFetch;
        return this;
    }

    public PersistencePackageRequest addCustomCriteria(String criteria) {
        if (criteria != null) {
            customCriteria.add(criteria);
        }
        return this;
    }

    /**
     * Adds the criteria, replacing criteria of the same property.
     */
    public PersistencePackageRequest addFilterAndSortCriteria(FilterAndSortCriteria criteria) {
        if (criteria != null) {
            filterAndSortCriteria.removeIf(c -> c.getPropertyId() != null && c.getPropertyId().equals(criteria.getPropertyId()));
            filterAndSortCriteria.add(criteria);
        }
        return this;
    }

    public void addFilterAndSortCriteria(List<FilterAndSortCriteria> criteria) {
        if (criteria != null) {
            criteria.forEach(this::addFilterAndSortCriteria);
        }
    }

    public void addSectionCrumb(SectionCrumb sectionCrumb) {
        sectionCrumbs.add(sectionCrumb);
    }

    public Type getType() {
        return type;
    }

    public String getCeilingEntityClassname() {
        return ceilingEntityClassname;
    }

    public String getSecurityCeilingEntityClassname() {
        return securityCeilingEntityClassname;
    }

    public String getSectionEntityField() {
        return sectionEntityField;
    }

    public String getRequestingEntityName() {
        return requestingEntityName;
    }

    public Entity getEntity() {
        return entity;
    }

    public ForeignKey getForeignKey() {
        return foreignKey;
    }

    public AdornedTargetList getAdornedList() {
        return adornedList;
    }

    public MapStructure getMapStructure() {
        return mapStructure;
    }

    public String[] getCustomCriteria() {
        return customCriteria.toArray(new String[0]);
    }

    public FilterAndSortCriteria[] getFilterAndSortCriteria() {
        return filterAndSortCriteria.toArray(new FilterAndSortCriteria[0]);
    }

    public Integer getStartIndex() {
        return startIndex;
    }

    public Integer getMaxIndex() {
        return maxIndex;
    }

    public boolean isPresentationFetch() {
        return presentationFetch;
    }

    public List<SectionCrumb> getSectionCrumbs() {
        return sectionCrumbs;
    }

    /**
     * @return the section crumbs by section identifier
     */
    public Map<String, SectionCrumb> getSectionCrumbMap() {
        Map<String, SectionCrumb> map = new LinkedHashMap<>();
        for (SectionCrumb crumb : sectionCrumbs) {
            map.put(crumb.getSectionIdentifier(), crumb);
        }
        return map;
    }
}
