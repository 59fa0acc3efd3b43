/*
 * Static helpers that change admin entity forms and list grids in place. They set field
 * visibility, read-only and required flags, set field values, turn off grid header fields or their
 * filter and sort, and remove form actions. They also work out the current entity id from section
 * crumbs, so visibility and read-only can depend on whether an entity already exists. The helpers
 * keep no state, and each call only mutates the objects passed in. The form-field helpers return
 * without effect when the form is null or has no fields, and they skip names the form does not
 * contain.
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

/**
 * Open Admin 헬퍼 클래스
 */
public class OpenAdminHelper {

    /**
     * 파라미터를 이용해 Entity Id 를 반환한다.
     *
     * @param persistencePackage
     * @return
     */
    public static String getEntityIdFromPersistencePackage(PersistencePackage persistencePackage) {
        // Crumbs are scanned in order, and the first crumb with both a non-blank id and identifier
        // supplies the result.
        if (ArrayUtils.isNotEmpty(persistencePackage.getSectionCrumbs())) {
            for (SectionCrumb sc : persistencePackage.getSectionCrumbs()) {
                String sectionId = sc.getSectionId();
                String sectionIdentifier = sc.getSectionIdentifier();
                if (StringUtils.isNotBlank(sectionId) && StringUtils.isNotBlank(sectionIdentifier)) {
                    return sectionId;
                }
            }
        }
        // Fallback when no crumb qualifies: the second custom criterion. This throws
        // ArrayIndexOutOfBoundsException if there are fewer than two criteria, and
        // NullPointerException if the array is null.
        return persistencePackage.getCustomCriteria()[1];
    }

    /**
     * Admin 에서 해당 field 의 visibie 를 설정한다.
     *
     * @param ef
     * @param fieldNameStartWith
     */
    public static void setVisibleByFieldNameStartWith(EntityForm ef, boolean visible, String fieldNameStartWith) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            Set<String> fieldNames = ef.getFields().keySet();
            for(String fieldName : fieldNames) {
                // The match is case-sensitive. An empty prefix matches every field, because
                // startsWith("") is true, and a null prefix throws NullPointerException.
                if(fieldName.startsWith(fieldNameStartWith)){
                    ef.getFields().get(fieldName).setIsVisible(visible);
                }
            }
        }
    }

    /**
     * 해당 field 의 visibie 를 설정한다.
     *
     * @param ef
     * @param fieldNames
     */
    public static void setVisible(EntityForm ef, boolean visible, String... fieldNames) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(String fieldName : fieldNames) {
                if(ef.getFields().containsKey(fieldName)){
                    Field field = ef.getFields().get(fieldName);
                    // A required field is always made visible, whatever the flag says, so hiding a
                    // list of fields never hides the required ones among them.
                    if(field.getRequired()){
                        field.setIsVisible(true);
                    }else{
                        field.setIsVisible(visible);
                    }
                }
            }
        }
    }

    /**
     * 필드를 제외한 Fields 를 설정한다.
     *
     * @param ef
     * @param fieldNames
     */
    public static void setVisibleRestrict(EntityForm ef, boolean visible, String... fieldNames) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(String fieldName : fieldNames) {
                if(ef.getFields().containsKey(fieldName)){
                    ef.getFields().get(fieldName).setIsVisible(visible);
                    // The name is dropped from the field map after its flag is set, so the
                    // catch-all call below does not overwrite it. For example, with fields a, b, c
                    // and setVisibleRestrict(ef, false, "a"), a is set hidden and removed, and b
                    // and c are made visible.
                    ef.getFields().remove(fieldName);
                }
            }
            // Applies the opposite flag to every remaining field through setVisible, so required
            // fields stay visible even when visible is true. If every field was removed, the inner
            // call returns without effect.
            setVisible(ef, !visible, ef.getFields().keySet().toArray(new String[ef.getFields().size()]));
        }
    }

    /**
     * Admin 에서 readonly 를 설정한다.
     *
     * @param ef
     * @param readOnly
     * @param fieldNames
     */
    public static void setReadOnly(EntityForm ef, boolean readOnly, String... fieldNames) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(String fieldName : fieldNames) {
                if(ef.getFields().containsKey(fieldName)){
                    ef.getFields().get(fieldName).setReadOnly(readOnly);
                }
            }
        }
    }

    /**
     * Admin 에서 readonly 를 설정한다.
     *
     * @param ef
     * @param readOnly
     */
    public static void setReadOnly(EntityForm ef, boolean readOnly) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(Map.Entry<String, Field> entry : ef.getFields().entrySet()) {
                entry.getValue().setReadOnly(readOnly);
            }
        }
    }

    /**
     * Admin 에서 전체 fields 를 설정한다.
     *
     * @param ef
     * @param visible
     */
    public static void setVisible(EntityForm ef, boolean visible) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(Map.Entry<String, Field> entry : ef.getFields().entrySet()) {
                entry.getValue().setIsVisible(visible);
            }
        }
    }

    /**
     * Admin 에서 필드의 required 를 설정한다.
     *
     * @param ef
     * @param required
     * @param fieldNames
     */
    public static void setRequired(EntityForm ef, boolean required, String... fieldNames) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            for(String fieldName : fieldNames) {
                if(ef.getFields().containsKey(fieldName)){
                    ef.getFields().get(fieldName).setRequired(required);
                }
            }
        }
    }

    /**
     * Admin 에서 필드의 value 를 설정한다.
     *
     * @param ef
     * @param fieldValues
     */
    public static void setValue(EntityForm ef, Map<String, String> fieldValues) {
        if(ef != null && MapUtils.isNotEmpty(ef.getFields())) {
            // Only keys that match an existing field are applied, and the others are ignored. A
            // null fieldValues map throws NullPointerException once the form has fields.
            for(Map.Entry<String, String> entry : fieldValues.entrySet()) {
                if(ef.getFields().containsKey(entry.getKey())){
                    ef.getFields().get(entry.getKey()).setValue(entry.getValue());
                }
            }
        }
    }

    /**
     * ListGrid 필드를 Off 한다.
     *
     * @param listGrid
     * @param fieldNames
     * @return
     */
    public static ListGrid setOffHeaderFieldVisiable(ListGrid listGrid, String... fieldNames) {
        // Only ever hides matching header fields and never makes one visible. Names must match
        // exactly. This method does not check listGrid for null.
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
     * Holds the attribute names written onto header fields. Each value names the behaviour being
     * turned off, not the one kept.
     */
    public static class FilterOrSortOperationType {
        public static final String FILTER = "NO_FILTER";
        public static final String SORT = "NO_SORT";
    }

    /**
     * ListGrid 필드를 Ref 리스트에서 Filter 설정을 Off 한다.
     *
     * @param listGrid
     * @param fieldNames
     * @return
     */
    public static ListGrid setOffHeaderFieldsFilterOrSort(ListGrid listGrid, String[] fieldNames, String[] operationTypes) {
        if (ArrayUtils.isNotEmpty(fieldNames)) {
            // A null or empty operationTypes means both filter and sort are turned off.
            operationTypes = getDefaultFilterOperartionTypes(operationTypes);
            for (Field f : listGrid.getHeaderFields()) {
                if (ArrayUtils.contains(fieldNames, f.getName())) {
                    for (String type : operationTypes) {
                        // Each requested type becomes a true attribute on the field. The
                        // filter-sort-disabled flag is set on every matching field whatever types
                        // were given.
                        f.withAttribute(type, true);
                        f.withFilterSortDisabled(true);
                    }
                }
            }
        }
        return listGrid;
    }

    /**
     * EntityForm 에서 액션을 제거한다
     *
     * @param ef        엔티티폼
     * @param actionType 제거할 액션 타입
     */
    public static void removeEntityFormAction(EntityForm ef, String actionType) {
        // Only the first action whose id equals actionType is removed. The break stops iteration
        // straight after removeAction changes the collection, so the iterator is not advanced over
        // a modified collection. actionType must be non-null, because equals is called on it.
        Iterator<EntityFormAction> actions = ef.getActions().iterator();
        while(actions.hasNext()) {
            EntityFormAction action = actions.next();
            if (actionType.equals(action.getId())) {
                ef.removeAction(action);
                break;
            }
        }
    }

    /**
     * 필터,소트 타입이 없을 경우, 필터와 소트 모두 처리
     *
     * @param operationTypes
     * @return
     */
    private static String[] getDefaultFilterOperartionTypes(String[] operationTypes) {
        // Returns a new {NO_FILTER, NO_SORT} array when none are given. Otherwise it returns the
        // caller's array unchanged.
        if (ArrayUtils.isEmpty(operationTypes)) {
            List<String> types = new ArrayList<>();
            types.add(FilterOrSortOperationType.FILTER);
            types.add(FilterOrSortOperationType.SORT);
            operationTypes = types.toArray(new String[types.size()]);
        }
        return operationTypes;
    }

    /**
     * Entity Id 별 다른 필드노출 정책을 설정한다.
     * 
     * @param fmd
     * @return
     */
    public static boolean getProperVisible(BasicFieldMetadata fmd, String entityId) {
        VisibilityEnum visibilityEnum = fmd.getVisibility();
        ModifiableType modifiableType = fmd.getModifiableType();
        // A blank entityId means the entity has no id yet, so a MODIFY_ONLY field is hidden. A
        // null modifiableType throws NullPointerException here.
        if(StringUtils.isBlank(entityId) && modifiableType.equals(ModifiableType.MODIFY_ONLY)){
            return false;
        } else if(visibilityEnum == null){
            return false;
        }
        // Any visibility other than HIDDEN_ALL or FORM_HIDDEN shows the field. For example, an
        // existing entity with any non-null visibility outside those two returns true.
        return !visibilityEnum.equals(VisibilityEnum.HIDDEN_ALL) && !visibilityEnum.equals(VisibilityEnum.FORM_HIDDEN);

    }

    /**
     * Entity Id 별 다른 필드 modify 설정을 할 수 있다.
     *
     * @param readOnly
     * @param modifiableType
     * @param ef
     * @return
     */
    public static boolean getProperReadOnly(Boolean readOnly, ModifiableType modifiableType, EntityForm ef) {
        // Takes the text after the first "/", so "/product" gives "product". A key with no slash
        // gives an empty string, which no crumb identifier is likely to match.
        String sectionKey = StringUtils.substringAfter(ef.getSectionKey(), "/");
        String entityId = null;
        if (CollectionUtils.isNotEmpty(ef.getSectionCrumbsImpl())) {
            for (SectionCrumb sc : ef.getSectionCrumbsImpl()) {
                // There is no break, so the last matching crumb wins, unlike the first-match rule
                // in getEntityIdFromPersistencePackage. A crumb with a null identifier throws
                // NullPointerException.
                if (sc.getSectionIdentifier().equals(sectionKey)) {
                    entityId = sc.getSectionId();
                }
            }
        }
        // An ADD_ONLY field on an entity that already has an id is always read-only. Otherwise the
        // given flag applies, and a null flag counts as false.
        if(StringUtils.isNotBlank(entityId) && modifiableType.equals(ModifiableType.ADD_ONLY)) {
            return true;
        }
        return BooleanUtils.toBoolean(readOnly);
    }

}
