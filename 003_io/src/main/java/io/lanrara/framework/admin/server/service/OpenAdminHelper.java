/*
 * Static helpers that change admin entity forms and list grids in place: they toggle visibility,
 * read-only, required flags and values of named fields, turn off header filtering and sorting, and
 * remove form actions. Other helpers find an entity id from a persistence package's section
 * crumbs, and work out a field's visibility and read-only state from its metadata and from whether
 * an entity id exists. The methods share no state and act only on the objects passed in. Most form
 * methods do nothing when the form is null or has no fields.
 */
package io.lanrara.framework.admin.server.service;

import io.lanrara.common.presentation.client.ModifiableType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.form.entity.EntityFormAction;
import org.dalnovan.openadmin.web.form.entity.Field;

public class OpenAdminHelper {


    /**
     * Returns the section id of the first crumb whose id and identifier are both non-blank. When
     * no crumb qualifies, it falls back to the second custom-criteria entry, so the criteria array
     * must then hold at least two elements or the index fails.
     */
    public static String getEntityIdFromPersistencePackage(
            PersistencePackage persistencePackage) {
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String sectionId = sc.getSectionId();
                String sectionIdentifier = sc.getSectionIdentifier();
                if (StringUtils.isNotBlank(sectionId)
                        && StringUtils.isNotBlank(sectionIdentifier)) {
                    return sectionId;
                }
            }
        }

        return persistencePackage.getCustomCriteria()[1];
    }

    /**
     * Matches on map keys with a case-sensitive prefix test. An empty prefix matches every field,
     * and a null prefix throws from startsWith.
     */
    public static void setVisibleByFieldNameStartWith(EntityForm ef,
                                                      boolean visible, String fieldNameStartWith) {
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
     * Names missing from the form are skipped. A required field is always made visible, so
     * visible=false hides only optional fields; for example, with "a" required and "b" optional,
     * both end up visible and hidden respectively.
     */
    public static void setVisible(EntityForm ef, boolean visible,
                                  String... fieldNames) {

        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    Field field = ef.getFields().get(fieldName);

                    if (field.getRequired())
                        field.setIsVisible(true);
                    else
                        field.setIsVisible(visible);
                }
            }
        }
    }

    /**
     * Sets the listed fields to visible and drops them from the form's field map, then gives every
     * remaining field the opposite flag through setVisible, which keeps required fields shown.
     * Example: fields a, b, c with visible=true and names {a}: a is removed, and b and c are
     * hidden unless required.
     */
    public static void setVisibleRestrict(EntityForm ef,
                                          boolean visible, String... fieldNames) {

        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {

                    ef.getFields().get(fieldName).setIsVisible(visible);
                    // Removal must happen before the call below, or the listed fields would also
                    // get the inverse flag.
                    ef.getFields().remove(fieldName);
                }
            }

            // If every field was removed, the map is empty and setVisible returns without change.
            OpenAdminHelper.setVisible(ef, !visible, ef.getFields()
                    .keySet().toArray(new String[ef.getFields().size()]));
        }
    }

    /**
     * Unknown names are ignored; only listed fields that exist change.
     */
    public static void setReadOnly(EntityForm ef, boolean readOnly,
                                   String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    ef.getFields().get(fieldName).setReadOnly(readOnly);
                }
            }
        }
    }

    /**
     * Applies the flag to every field in the form.
     */
    public static void setReadOnly(EntityForm ef, boolean readOnly) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (Map.Entry<String, Field> entry : ef.getFields().entrySet()) {
                entry.getValue().setReadOnly(readOnly);
            }
        }
    }

    /**
     * Unlike the varargs overload, this forces every field to the flag, required fields included.
     */
    public static void setVisible(EntityForm ef, boolean visible) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (Map.Entry<String, Field> entry : ef.getFields().entrySet()) {
                entry.getValue().setIsVisible(visible);
            }
        }
    }


    /**
     * Only listed names present in the form are changed; the rest are skipped.
     */
    public static void setRequired(EntityForm ef, boolean required,
                                   String... fieldNames) {
        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (String fieldName : fieldNames) {
                if (ef.getFields().containsKey(fieldName)) {
                    ef.getFields().get(fieldName).setRequired(required);
                }
            }
        }
    }

    /**
     * Keys without a matching field are skipped. A null fieldValues throws once the form has
     * fields.
     */
    public static void setValue(EntityForm ef,
                                Map<String, String> fieldValues) {

        if (ef != null && MapUtils.isNotEmpty(ef.getFields())) {

            for (Map.Entry<String, String> entry : fieldValues.entrySet()) {
                if (ef.getFields().containsKey(entry.getKey())) {
                    ef.getFields().get(entry.getKey()).setValue(entry.getValue());
                }
            }

        }
    }

    /**
     * Hides header fields whose name is in the list and returns the same grid for chaining. The
     * grid is not null-checked, but it is touched only when names are given.
     */
    public static ListGrid setOffHeaderFieldVisiable(ListGrid listGrid,
                                                     String... fieldNames) {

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

    /**
     * For each header field named in the list, sets every operation type as a true attribute and
     * marks filter/sort disabled. Null or empty operationTypes default to both FILTER and SORT.
     */
    public static ListGrid setOffHeaderFieldsFilterOrSort(ListGrid listGrid,
                                                          String[] fieldNames, String[] operationTypes) {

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

    /**
     * Removes only the first action whose id equals actionType and stops there, so later actions
     * with the same id stay. A null actionType throws on equals.
     */
    public static void removeEntityFormAction(EntityForm ef, String actionType) {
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
     * Returns the given array unchanged unless it is null or empty, in which case it returns a new
     * two-element array {FILTER, SORT}.
     */
    private static String[] getDefaultFilterOperartionTypes(
            String[] operationTypes) {
        if (ArrayUtils.isEmpty(operationTypes)) {
            List<String> types = new ArrayList<String>();
            types.add(OpenAdminHelper.FilterOrSortOperationType.FILTER);
            types.add(OpenAdminHelper.FilterOrSortOperationType.SORT);

            operationTypes = types.toArray(new String[types.size()]);
        }
        return operationTypes;
    }

    /**
     * Attribute keys that setOffHeaderFieldsFilterOrSort sets to true on header fields.
     */
    public static class FilterOrSortOperationType {
        public final static String FILTER = "NO_FILTER";
        public final static String SORT = "NO_SORT";
    }

    /**
     * Without an entity id, a modify-only field is hidden. Otherwise a null visibility, HIDDEN_ALL
     * or FORM_HIDDEN gives false, and any other visibility gives true. The modifiable type is read
     * first, so it must be non-null.
     */
    public static boolean getProperVisible(BasicFieldMetadata fmd, String entityId) {
        VisibilityEnum visibilityEnum = fmd.getVisibility();
        ModifiableType modifiableType = fmd.getModifiableType();
        if (StringUtils.isBlank(entityId) && modifiableType.equals(ModifiableType.MODIFY_ONLY)) {
            return false;
        }
        if (visibilityEnum == null) {
            return false;
        }
        return !(visibilityEnum.equals(VisibilityEnum.HIDDEN_ALL) || visibilityEnum.equals(VisibilityEnum.FORM_HIDDEN));
    }

    public static boolean getProperReadOnly(Boolean readOnly, ModifiableType modifiableType, EntityForm ef) {
        // Takes the text after the first slash; for example, "admin/user" gives "user", and a key
        // with no slash gives "".
        String sectionKey = StringUtils.substringAfter(ef.getSectionKey(), "/");
        String entityId = null;
        if (CollectionUtils.isNotEmpty(ef.getSectionCrumbsImpl())) {
            // There is no break, so the last crumb with a matching identifier supplies the id. A
            // crumb with a null identifier throws.
            for (SectionCrumb sc : ef.getSectionCrumbsImpl()) {
                if (sc.getSectionIdentifier().equals(sectionKey)) {
                    entityId = sc.getSectionId();
                }
            }
        }
        // An existing entity makes add-only fields read-only; otherwise the readOnly flag decides,
        // with null read as false.
        if (StringUtils.isNotBlank(entityId) && modifiableType.equals(ModifiableType.ADD_ONLY)){
            return true;
        }
        return BooleanUtils.toBoolean(readOnly);
    }

    /**
     * Null-safe comparison; two nulls count as equal.
     */
    public static boolean isEqualCeilingClassName(PersistencePackage persistencePackage, String ceilingEntityClassName) {
        return StringUtils.equals(persistencePackage.getCeilingEntityFullyQualifiedClassname(), ceilingEntityClassName);
    }
}
