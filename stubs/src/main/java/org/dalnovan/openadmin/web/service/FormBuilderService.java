/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service;

import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SectionCrumb;
import org.dalnovan.openadmin.server.domain.PersistencePackageRequest;
import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.springframework.util.MultiValueMap;

/**
 * Builds the screens' forms and list grids from the class metadata and records the persistence pipeline returns.
 */
public interface FormBuilderService {

    /**
     * @return the main list grid of a section: one column per prominent field (or, when no field is prominent,
     *         per field visible in grids), one row per record, paged as the result set says
     */
    ListGrid buildMainListGrid(DynamicResultSet drs, ClassMetadata cmd, String sectionKey,
            List<SectionCrumb> sectionCrumbs);

    /**
     * @param listFields the names of the columns, in their order
     */
    ListGrid buildMainListGrid(DynamicResultSet drs, ClassMetadata cmd, String sectionKey,
            List<SectionCrumb> sectionCrumbs, List<String> listFields);

    /**
     * @param containingEntityId the id of the entity that holds the collection
     * @param drs                the collection's items
     * @param field              the collection property of the containing entity
     */
    ListGrid buildCollectionListGrid(String containingEntityId, DynamicResultSet drs, Property field,
            String sectionKey, List<SectionCrumb> sectionCrumbs);

    /**
     * Fetches the records the request selects and lists them as the collection of the containing entity.
     *
     * @param headerFieldNames the names of the columns, in their order (all grid-visible fields when empty)
     */
    ListGrid buildCollectionListGrid(PersistencePackageRequest ppr, String collectionFieldName, String sectionKey,
            String containingEntityId, String containingClassName, String collectionClassName,
            List<String> headerFieldNames) throws ServiceException;

    /**
     * Fetches the items of collectionClass that the criteria (and the paging/sort request parameters) select and
     * lists them as the collection of the containing entity.
     *
     * @return the grid, or null when the records could not be read
     */
    ListGrid buildCollectionListGrid(String sectionKey, String containingEntityId, List<SectionCrumb> sectionCrumbs,
            List<FilterAndSortCriteria> criteria, String collectionFieldName, Class<?> containingClass,
            Class<?> collectionClass, Class<?> collectionImplClass, MultiValueMap<String, String> requestParams);

    /**
     * Fetches the items of one collection of an entity (see {@link #findCollectionMapping}) and lists them.
     *
     * @return the grid, or null when the entity has no such collection
     */
    ListGrid buildCollectionListGrid(ClassMetadata containingCmd, Entity containingEntity, String collectionFieldName,
            String sectionKey, List<SectionCrumb> sectionCrumbs, MultiValueMap<String, String> requestParams)
            throws ServiceException;

    /**
     * @return how the collection property of the class is stored, or null when it is not a one-to-many or
     *         many-to-many collection of entities
     */
    CollectionMapping findCollectionMapping(String containingClassName, String collectionFieldName);

    /**
     * @return how the collection property of the entity's class (its type, else the metadata's class) is stored, or
     *         null
     */
    CollectionMapping findCollectionMapping(ClassMetadata cmd, Entity entity, String collectionFieldName);

    /**
     * Adds the fields of the class metadata to the form (in their tabs and groups) and, for an entity, its values
     * and the list grids of its collections (calling the "blFormBuilderExtensionManager" handlers for each).
     *
     * @param entity the entity whose values to show, or null for a blank (add) form with default values
     */
    void populateEntityForm(ClassMetadata cmd, Entity entity, EntityForm ef, List<SectionCrumb> sectionCrumbs)
            throws ServiceException;

    /**
     * @return a new form populated as {@link #populateEntityForm} does
     */
    EntityForm createEntityForm(ClassMetadata cmd, Entity entity, List<SectionCrumb> sectionCrumbs)
            throws ServiceException;
}
