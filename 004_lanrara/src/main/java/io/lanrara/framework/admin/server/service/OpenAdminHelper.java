/*
 * Static helpers that set the visibility, read-only, required flags and values of entity form
 * fields, adjust list grid header fields, and remove form actions. The form methods look fields up
 * by name in the form's field map and silently skip names that are not there. A null form or an
 * empty field map makes them no-ops. The list grid methods change header fields in place and
 * return the same grid so calls can be chained.
 */
package io.lanrara.framework.admin.server.service;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;

public class OpenAdminHelper {


    /**
     * Matching is case-sensitive through String.startsWith, and an empty prefix matches every
     * field.
     */
    public static void setVisibleByFieldNameStartWith(@NotNull EntityForm ef, boolean visible, @NotNull String fieldNameStartWith) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            Set<String> fieldNames = ef.getFields().keySet();
            for (String fieldName : fieldNames) {
                if (fieldName.startsWith(fieldNameStartWith)) {
                    ef.getFields().get(fieldName).setIsVisible(visible);
                }
            }
        }
    }

    /**
     * Fields whose getRequired is true are forced visible even when visible is false; only
     * optional fields take the requested flag.
     */
    public static void setVisible(@NotNull EntityForm ef, boolean visible, @NotNull String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    Field field = ef.getFields().get(fieldName);
                    if (field.getRequired()) {
                        field.setIsVisible(true);
                    } else {
                        field.setIsVisible(visible);
                    }
                }
            }
        }
    }

    /**
     * Sets each named field to the given flag and removes it from the map returned by getFields,
     * then gives every remaining field the opposite flag through setVisible, which still forces
     * required fields visible. Example: fields a, b, c with c required, called with visible=true
     * and "a": a is marked visible and removed, b is hidden, and c stays visible.
     */
    public static void setVisibleRestrict(@NotNull EntityForm ef, boolean visible, @NotNull String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    ef.getFields().get(fieldName).setIsVisible(visible);
                    ef.getFields().remove(fieldName);
                }
            }
            // The key array is built after the removals, so only fields that were not named
            // receive the opposite flag.
            setVisible(ef, !visible, ef.getFields().keySet().toArray(new String[ef.getFields().size()]));
        }
    }


    public static void setReadOnly(@NotNull EntityForm ef, boolean readOnly, @NotNull String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    ef.getFields().get(fieldName).setReadOnly(readOnly);
                }
            }
        }
    }

    public static void setReadOnly(@NotNull EntityForm ef, boolean readOnly) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            Set<Map.Entry<String, Field>> entrySet = ef.getFields().entrySet();
            for (Map.Entry<String, Field> entry : entrySet) {
                entry.getValue().setReadOnly(readOnly);
            }
        }
    }

    /**
     * Unlike the overload that takes names, this one applies the flag to every field with no
     * exception for required fields.
     */
    public static void setVisible(@NotNull EntityForm ef, boolean visible) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            Set<Map.Entry<String, Field>> entrySet = ef.getFields().entrySet();
            for (Map.Entry<String, Field> entry : entrySet) {
                entry.getValue().setIsVisible(visible);
            }
        }
    }

    public static void setRequired(@NotNull EntityForm ef, boolean required, @NotNull String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    ef.getFields().get(fieldName).setRequired(required);
                }
            }
        }
    }

    /**
     * @param ef
     * @param fieldValues - keys: field name , values field value
     */
    public static void setValue(@NotNull EntityForm ef, @NotNull Map<String, String> fieldValues) {
        // Map entries whose key is not a field name are ignored, and values are passed to setValue
        // unchanged, nulls included.
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (Map.Entry<String, String> entry : fieldValues.entrySet()) {
                if (ef.getFields().containsKey(entry.getKey())) {
                    ef.getFields().get(entry.getKey()).setValue(entry.getValue());
                }
            }
        }
    }


    public static ListGrid setOffHeaderFieldVisiable(@NotNull final ListGrid listGrid, String... fieldNames) {
        // Names must match exactly through ArrayUtils.contains, and null or empty names leave the
        // grid unchanged. This method only hides fields and never makes one visible.
        if (ArrayUtils.isNotEmpty(fieldNames)) {
            Set<Field> fields = listGrid.getHeaderFields();
            for (Field field : fields) {
                if (ArrayUtils.contains(fieldNames, field.getName())) {
                    field.setIsVisible(false);
                }
            }
        }
        return listGrid;
    }


    public static ListGrid setOffHeaderFieldsFilterOrSort(final ListGrid listGrid, String[] fieldNames, String[] operationTypes) {
        // Each matching header field gets a true attribute for every operation type and has
        // filter/sort disabled. Example: fieldNames {"price"} with null operationTypes gives price
        // NO_FILTER=true and NO_SORT=true.
        if (ArrayUtils.isNotEmpty(fieldNames)) {
            operationTypes = getDefaultFilterOperartionTypes(operationTypes);
            for (Field f : listGrid.getHeaderFields()) {
                if (ArrayUtils.contains(fieldNames, f.getName())) {
                    for (String type : operationTypes) {
                        f.withAttribute(type, true);
                        f.withFilterSortDisabled(true);
                    }
                }
            }
        }
        return listGrid;
    }

    public static void removeEntityFormAction(EntityForm ef,String actionType){
        // Removes only the first action whose id equals actionType; the break ends the loop right
        // after the removal. If no id matches, the form is unchanged.
        Iterator<EntityFormAction> actions = ef.getActions().iterator();
        while (actions.hasNext()) {
            EntityFormAction action = actions.next();
            if (actionType.equals(action.getId())) {
                ef.removeAction(action);
                break;
            }
        }
    }



    /**
     * A null or empty array is replaced by both defaults, NO_FILTER then NO_SORT; otherwise the
     * caller's array is returned as given.
     */
    private static String[] getDefaultFilterOperartionTypes(String[] operationTypes) {
        if (ArrayUtils.isEmpty(operationTypes)) {
            List<String> types = new ArrayList<>();
            types.add(FilterOrSortOperationType.FILTER);
            types.add(FilterOrSortOperationType.SORT);
            operationTypes = types.toArray(new String[types.size()]);
        }
        return operationTypes;
    }


    /**
     * These values are the attribute keys that setOffHeaderFieldsFilterOrSort sets to true on
     * header fields.
     */
    public static class FilterOrSortOperationType {
        public static final String FILTER = "NO_FILTER";
        public static final String SORT = "NO_SORT";
    }

}
