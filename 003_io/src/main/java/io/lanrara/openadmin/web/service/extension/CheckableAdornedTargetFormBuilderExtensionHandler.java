/*
 * Lets the admin form builder render an adorned-target collection marked checkable as a checkbox
 * list. When the property's metadata qualifies, the handler loads candidate records of the
 * collection's ceiling entity and builds a list grid from them. It wraps that grid in a
 * CheckboxListField carrying the property's metadata, marks the entities already in the collection
 * as selected and adds the field to the form. It answers HANDLED after adding the field and
 * NOT_HANDLED in every other case, including a failed fetch.
 */
package io.lanrara.openadmin.web.service.extension;

import io.lanrara.common.extension.RegisterExtensionHandler;
import io.lanrara.common.util.ExceptionUtil;
import io.lanrara.openadmin.web.form.entity.CheckboxListField;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.extension.ExtensionResultHolder;
import org.dalnovan.common.extension.ExtensionResultStatusType;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.AdornedTargetCollectionMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FieldMetadata;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.server.service.AdminEntityService;
import org.dalnovan.openadmin.server.service.persistence.PersistenceResponse;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.openadmin.web.service.FormBuilderService;
import org.dalnovan.openadmin.web.service.extension.AbstractFormBuilderExtensionHandler;

/**
 * Registers with the form-builder extension manager at priority 100.
 */
@RegisterExtensionHandler(manager = "blFormBuilderExtensionManager", priority = 100)
public class CheckableAdornedTargetFormBuilderExtensionHandler  extends AbstractFormBuilderExtensionHandler {

    @Resource(name="blFormBuilderService")
    protected FormBuilderService formBuilderService;

    @Resource(name="blAdminEntityService")
    protected AdminEntityService adminEntityService;

    @Override
    public ExtensionResultStatusType createCheckableAdornedTargetCollectionField(ClassMetadata cmd, Entity entity, Property p, DynamicResultSet subCollectionEntities, EntityForm ef, List<SectionCrumb> sectionCrumbs, ExtensionResultHolder<EntityForm > resultHolder) {
        FieldMetadata fmd = p.getMetadata();

        // Only adorned-target collection metadata is handled; any other metadata type falls
        // through to NOT_HANDLED.
        if (fmd instanceof AdornedTargetCollectionMetadata) {
            AdornedTargetCollectionMetadata amd = (AdornedTargetCollectionMetadata) fmd;
            // Collections not marked checkable are left unhandled here.
            if (amd.getCheckable()) {
                // Fetches ceiling-entity records with no custom criteria or filter, from start
                // index 0 to max index 100, passing the section crumbs and asking for a
                // presentation fetch; entities outside that window are not offered as checkboxes.
                PersistencePackageRequest ppr = PersistencePackageRequest.standard().withCeilingEntityClassname(amd.getCollectionCeilingEntity()).withCustomCriteria(null).withFilterAndSortCriteria(null).withStartIndex(0).withMaxIndex(100).withSectionCrumbs(sectionCrumbs).withPresentationFetch(true);
                try {
                    PersistenceResponse response = adminEntityService.getRecords(ppr);
                    DynamicResultSet result = response.getDynamicResultSet();
                    // The owning entity's id, read from its property map, ties the grid to this
                    // record.
                    ListGrid listGrid = formBuilderService.buildCollectionListGrid(entity.getPMap().get("id").getValue(), result, p, ef.getSectionKey(), sectionCrumbs);
                    CheckboxListField f = new CheckboxListField();

                    // Filtering and sorting are turned off on the checkbox grid.
                    listGrid.setCanFilterAndSort(false);

                    // The field name is the property name prefixed with CHECKBOX_LIST_, so
                    // property "tags" gives "CHECKBOX_LIST_tags"; the owning class falls back to
                    // the inherited-from type when null, and the field is disabled when the
                    // collection is not mutable.
                    f.withName("CHECKBOX_LIST_"+p.getName())
                            .withFieldType(SupportedFieldType.CHECKABLE_ADORNED_TARGET_COLLECTION.toString())
                            .withOrder(fmd.getOrder())
                            .withFriendlyName(fmd.getFriendlyName())
                            .withOwningEntityClass(fmd.getOwningClass() != null ? fmd.getOwningClass() : fmd.getInheritedFromType())
                            .withRequired(amd.getRequired())
                            .withDisabled(!amd.isMutable())
                            .withAlternateOrdering((Boolean) fmd.getAdditionalMetadata().get("AlternateOrdering"));
                    f.setCheckBoxList(listGrid);

                    // ids of the entities already in the collection are shown as checked
                    Map<String, Boolean> optionSelected = new HashMap<>();

                    // Each current member's id maps to true; a repeated id just overwrites the
                    // same entry.
                    for(Entity e: subCollectionEntities.getRecords()) {
                        String id = e.getPMap().get("id").getValue();
                        optionSelected.put(id, true);
                    }
                    f.setOptionSelected(optionSelected);
                    // The field goes into the group and tab named by the collection metadata, at
                    // its tab order.
                    ef.addField(f, amd.getGroup(),amd.getTab(), amd.getTabOrder());
                    return ExtensionResultStatusType.HANDLED;
                } catch (ServiceException e) {
                    ExceptionUtil.printStackTrace(e);
                }
            }

        }

        return ExtensionResultStatusType.NOT_HANDLED;
    }


}
