/*
 * Parses a DataTables server-side request into search fields keyed by column header
 * ("columns[i]"), sort fields keyed by "order[i]", paging values and an optional global search.
 * All parsing happens in the constructor, which also removes the DataTables control keys from the
 * map it is given, so the caller's map is changed. getFilteredParameters then flattens these into
 * one MultiValueMap for the query layer and caches it; later changes to the fields are not
 * reflected unless setFilteredParameters replaces the cache. Leftover request parameters are
 * copied into that map last.
 */
package io.lanrara.framework.admin.datatables.dto;

import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.web.response.SearchField;
import io.lanrara.common.web.response.SortField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.util.StringUtil;
import org.dalnovan.openadmin.dto.SortDirection;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

public class DataTableSearchDTO implements Serializable {

    protected String collectionFieldName;
    protected Map<String, SearchField> searchFields = new LinkedHashMap<>();
    protected Map<String, SortField> sortFields = new LinkedHashMap<>();
    protected Integer startIndex;
    protected Integer pageSize;

    /**
     * Exact control keys removed from the incoming parameters after parsing.
     */
    protected List<String> uselessParameters = Arrays.asList(new String[]{"draw", "start", "length", "_"});
    /**
     * Key prefixes removed the same way; together the two lists cover every key the constructor
     * reads.
     */
    protected List<String> uselessParameterPrefixes = Arrays.asList(new String[]{"columns[", "order[", "search["});
    protected MultiValueMap<String, String> parameters;
    /**
     * Built on the first getFilteredParameters call and reused afterwards.
     */
    protected MultiValueMap<String, String> filteredParameters;

    public DataTableSearchDTO(MultiValueMap<String, String> parameters, String collectionFieldName) {
        this.collectionFieldName = collectionFieldName;
        this.parameters = parameters;

        // Iterates a sorted copy so keys can be removed from parameters inside the loop. The sort
        // is by string, so "columns[10]" comes before "columns[2]" and the maps fill in that
        // order.
        List<String> keys = new ArrayList<>(parameters.keySet());
        Collections.sort(keys);

        String globalSearch = null;
        for (String key : keys) {
            if (key.startsWith("columns[")) {
                // For "columns[3][search][value]" the text before the first "]" is "columns[3",
                // giving header "columns[3]".
                String header = StringUtils.substringBefore(key, "]") + "]";
                SearchField searchField;
                if (searchFields.containsKey(header)) {
                    searchField = searchFields.get(header);
                } else {
                    searchField = new SearchField();
                    searchFields.put(header, searchField);
                }

                // Gives the second segment: "name" for "columns[3][name]", "search" for
                // "columns[3][search][value]".
                String type = StringUtils.substringBetween(key, "][", "]");
                if (type.equals("name")) {
                    searchField.setName(parameters.getFirst(key));
                } else if (type.equals("search")) {
                    // Gives the last segment, "value" for "...[search][value]"; other sub-keys
                    // such as "regex" are ignored.
                    String searchType = StringUtils.substringBeforeLast(StringUtils.substringAfterLast(key, "["), "]");
                    if (StringUtils.equals(searchType, "value") && StringUtils.isNotEmpty(parameters.getFirst(key))) {
                        // A non-empty column search always becomes an EQUAL condition carrying
                        // every submitted value for that key.
                        searchField.setCondition(QueryConditionType.EQUAL.getType());
                        searchField.addValues(parameters.get(key).toArray(new String[0]));
                    }
                }
            } else if (key.startsWith("order[")) {
                // "order[0][column]" gives header "order[0]", so column and dir of one order entry
                // share a SortField.
                String header = StringUtils.substringBeforeLast(key, "[");
                SortField sortField;
                if (sortFields.containsKey(header)) {
                    sortField = sortFields.get(header);
                } else {
                    sortField = new SortField();
                    sortFields.put(header, sortField);
                }

                String type = StringUtils.substringBetween(key, "][", "]");
                if (type.equals("column")) {
                    // Holds the column index as text; getFilteredParameters resolves it through
                    // "columns[" + index + "]".
                    sortField.setName(parameters.getFirst(key));
                } else if (type.equals("dir")) {
                    sortField.setType(parameters.getFirst(key));
                }
            } else if (key.equals("search[value]")) {
                // An empty global search is ignored.
                if (StringUtils.isNotEmpty(parameters.getFirst(key)))
                    globalSearch = parameters.getFirst(key);
            } else if (key.equals("start")) {
                // Integer.parseInt throws NumberFormatException for a non-numeric start or length.
                this.startIndex = Integer.parseInt(parameters.getFirst("start"));
            } else if (key.equals("length")) {
                this.pageSize = Integer.parseInt(parameters.getFirst("length"));
            }

            // Removal comes after the key has been read, so its value is still used above.
            if (isUselessParameter(key)) {
                parameters.remove(key);
            }
        }

        if (globalSearch != null) {
            // The text is URL-decoded, "\_" becomes "_", and one trailing "||" is dropped.
            globalSearch = StringUtils.replace(StringUtil.decodeUrl(globalSearch), "\\_", "_");
            if (StringUtils.endsWith(globalSearch, "||"))
                globalSearch = StringUtils.substringBeforeLast(globalSearch, "||");
            // "name=value" form: for "status=A" each field named "status" gets "A". The map is
            // then rebuilt with only those fields, keyed by field name instead of "columns[i]", so
            // sort entries can no longer be resolved to a column. Text with no part after "="
            // matches nothing and leaves the map empty.
            if (StringUtils.contains(globalSearch, "=")) {
                String[] values = StringUtils.split(globalSearch, "=");
                List<SearchField> fields = new ArrayList<>();
                for (SearchField search : this.searchFields.values()) {
                    if (StringUtils.equals(search.getName(), values[0]) && values.length > 1) {
                        search.addValues(new String[]{values[1]});
                        fields.add(search);
                    }
                }
                this.searchFields.clear();
                for (SearchField field : CollectionUtils.emptyIfNull(fields)) {
                    this.searchFields.put(field.getName(), field);
                }
            } else {
                // Plain text without "=" is added as a value of the first column's field.
                SearchField search = this.searchFields.get("columns[0]");
                search.addValues(new String[]{globalSearch});
            }
        }
    }

    /**
     * True for an exact control key or any key starting with a listed prefix.
     */
    private boolean isUselessParameter(String key) {
        if (uselessParameters.contains(key))
            return true;

        for (String prefix : uselessParameterPrefixes) {
            if (key.startsWith(prefix))
                return true;
        }
        return false;
    }

    public MultiValueMap<String, String> getFilteredParameters() {
        if (this.filteredParameters != null)
            return filteredParameters;

        this.filteredParameters = new LinkedMultiValueMap<>();
        // Paging keys are added only when the request carried start or length.
        if (this.startIndex != null)
            this.filteredParameters.put("startIndex", CollectionUtil.list(String.valueOf(startIndex)));
        if (this.pageSize != null)
            this.filteredParameters.put("pageSize", CollectionUtil.list(String.valueOf(pageSize)));

        for (SearchField searchField : this.searchFields.values()) {
            // Only fields with both a name and at least one value are sent. With
            // collectionFieldName "items" and name "sku", the key becomes "items.sku".
            if (StringUtils.isNotEmpty(searchField.getName()) && ArrayUtils.isNotEmpty(searchField.getValues())) {
                String key = searchField.getName();
                if (StringUtils.isNotEmpty(this.collectionFieldName))
                    key = this.collectionFieldName + "." + key;
                List<String> filteredValues = new ArrayList<>();
                for (String value : searchField.getValues()) {
                    // "a||b||" splits into "a" and "b", and blank pieces are dropped; a value
                    // without "||" is kept as it is, even if blank.
                    if (value.contains("||")) {
                        String[] multipleValues = value.split("\\|\\|");
                        for (String val : multipleValues) {
                            if (StringUtils.isNotBlank(val))
                                filteredValues.add(val);
                        }
                    } else
                        filteredValues.add(value);
                }
                this.filteredParameters.put(key, filteredValues);
            }
        }

        // Sorts need both a column and a direction. Each one adds a property and a direction at
        // the same position in two parallel lists, in the sorted order of the "order[i]" keys.
        for (SortField sortField : this.sortFields.values()) {
            if (sortField.getName() != null && sortField.getType() != null) {

                List<String> sortProperties;
                if (this.filteredParameters.containsKey("sortProperty")) {
                    sortProperties = this.filteredParameters.get("sortProperty");
                } else
                    sortProperties = new ArrayList<>();

                // A sort whose column index has no matching "columns[i]" field is skipped.
                SearchField searchField = this.searchFields.get("columns[" + sortField.getName() + "]");

                if (searchField != null) {
                    sortProperties.add(searchField.getName());
                    this.filteredParameters.put("sortProperty", sortProperties);

                    // getOrDefault returns the stored list when there is one, so the add extends
                    // it in place.
                    List<String> sortDirections = this.filteredParameters.getOrDefault("sortDirection", new ArrayList<>());
                    // Only "asc" maps to ASCENDING; any other direction text becomes DESCENDING.
                    if (sortField.getType().equals("asc"))
                        sortDirections.add(SortDirection.ASCENDING.name());
                    else
                        sortDirections.add(SortDirection.DESCENDING.name());
                    this.filteredParameters.put("sortDirection", sortDirections);
                }
            }
        }

        // Leftover request parameters go in last, and Map.putAll replaces any computed key with
        // the same name.
        if (MapUtils.isNotEmpty(this.parameters)) {
            this.filteredParameters.putAll(this.parameters);
        }

        return this.filteredParameters;
    }

    public String getCollectionFieldName() {
        return this.collectionFieldName;
    }

    public Map<String, SearchField> getSearchFields() {
        return this.searchFields;
    }

    public Map<String, SortField> getSortFields() {
        return this.sortFields;
    }

    public Integer getStartIndex() {
        return this.startIndex;
    }

    public Integer getPageSize() {
        return this.pageSize;
    }

    public List<String> getUselessParameters() {
        return this.uselessParameters;
    }

    public List<String> getUselessParameterPrefixes() {
        return this.uselessParameterPrefixes;
    }

    public MultiValueMap<String, String> getParameters() {
        return this.parameters;
    }

    public void setCollectionFieldName(final String collectionFieldName) {
        this.collectionFieldName = collectionFieldName;
    }

    public void setSearchFields(final Map<String, SearchField> searchFields) {
        this.searchFields = searchFields;
    }

    public void setSortFields(final Map<String, SortField> sortFields) {
        this.sortFields = sortFields;
    }

    public void setStartIndex(final Integer startIndex) {
        this.startIndex = startIndex;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public void setUselessParameters(final List<String> uselessParameters) {
        this.uselessParameters = uselessParameters;
    }

    public void setUselessParameterPrefixes(final List<String> uselessParameterPrefixes) {
        this.uselessParameterPrefixes = uselessParameterPrefixes;
    }

    public void setParameters(final MultiValueMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setFilteredParameters(final MultiValueMap<String, String> filteredParameters) {
        this.filteredParameters = filteredParameters;
    }
}
