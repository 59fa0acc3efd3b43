/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;

/**
 * What a list request asks for: filter and sort per property, the page (first result, max results) and the
 * extra restrictions that handlers add (additional filter mappings), which are applied to the fetch as they are.
 */
public class CriteriaTransferObject implements Serializable {

    private Integer firstResult;
    private Integer maxResults;
    private Map<String, FilterAndSortCriteria> criteriaMap = new LinkedHashMap<>();
    private List<FilterMapping> additionalFilterMappings = new ArrayList<>();
    private List<FilterMapping> nonCountAdditionalFilterMappings = new ArrayList<>();

    public Integer getFirstResult() {
        return firstResult;
    }

    public void setFirstResult(Integer firstResult) {
        this.firstResult = firstResult;
    }

    public Integer getMaxResults() {
        return maxResults;
    }

    public void setMaxResults(Integer maxResults) {
        this.maxResults = maxResults;
    }

    public Map<String, FilterAndSortCriteria> getCriteriaMap() {
        return criteriaMap;
    }

    public void setCriteriaMap(Map<String, FilterAndSortCriteria> criteriaMap) {
        this.criteriaMap = criteriaMap == null ? new LinkedHashMap<>() : criteriaMap;
    }

    public void add(FilterAndSortCriteria criteria) {
        criteriaMap.put(criteria.getPropertyId(), criteria);
    }

    public void addAll(Iterable<FilterAndSortCriteria> criteria) {
        for (FilterAndSortCriteria c : criteria) {
            add(c);
        }
    }

    /**
     * @return the criteria of the property, created (and added) when the request has none yet
     */
    public FilterAndSortCriteria get(String name) {
        return criteriaMap.computeIfAbsent(name, FilterAndSortCriteria::new);
    }

    public List<FilterMapping> getAdditionalFilterMappings() {
        return additionalFilterMappings;
    }

    public void setAdditionalFilterMappings(List<FilterMapping> additionalFilterMappings) {
        this.additionalFilterMappings = additionalFilterMappings;
    }

    /**
     * @return filter mappings applied to the page of records but not to the total count
     */
    public List<FilterMapping> getNonCountAdditionalFilterMappings() {
        return nonCountAdditionalFilterMappings;
    }

    public void setNonCountAdditionalFilterMappings(List<FilterMapping> nonCountAdditionalFilterMappings) {
        this.nonCountAdditionalFilterMappings = nonCountAdditionalFilterMappings;
    }
}
