/*
 * Adds a read-only string column holding the related field's friendly name to the admin view of
 * index field type records. postInspect appends the column's definition to the class metadata, and
 * postFetch adds the same property to every fetched record and fills it by loading that record's
 * IndexFieldType by id through IndexFieldService. Both hooks act only when canHandleWith matches
 * the ceiling entity. They then report HANDLED, and otherwise NOT_HANDLED, and pass the result set
 * back either way. buildIndexFieldNameProperty returns a new Property on each call, so the
 * metadata and each record never share an instance.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.search.service.IndexFieldService;

import java.util.ArrayList;
import java.util.List;

import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.domain.OrderItemImpl;
import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

/**
 * {@link IndexFieldType} 에 대한 커스텀 핸들러
 * <p>
 * IndexField 의 Field friendlyName 값을 읽기 전용 프로퍼티(indexField.field.friendlyName)로 추가한다.
 */
@Component
public class IndexFieldTypeCustomPersistenceEventHandler extends
        PersistenceManagerEventHandlerAdapter {

    /**
     * Used only by postFetch, which makes one lookup for each record.
     */
    @Autowired
    protected IndexFieldService indexFieldService;

    /**
     * Matching uses exact string equality against the interface name and the implementation name,
     * so a subclass with another class name is not handled.
     */
    protected Boolean canHandleWith(PersistencePackage persistencePackage) {
        Boolean canHandle = persistencePackage.getCeilingEntityFullyQualifiedClassname()
                .equals(IndexFieldType.class.getName()) ||
                persistencePackage.getCeilingEntityFullyQualifiedClassname()
                        .equals(IndexFieldTypeImpl.class.getName());

        return canHandle;
    }

    @Override
    public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager,
            DynamicResultSet resultSet,
            PersistencePackage persistencePackage) throws ServiceException {
        if (canHandleWith(persistencePackage)) {
            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<Property>();
            // The metadata array cannot grow, so it is copied into a list first. With 5 existing
            // properties, the array set back holds 6, and the new one is last.
            CollectionUtils.mergeArrayIntoCollection(props, propList);
            //indexField.field.friendlyName 전용 프로퍼티
            propList.add(buildIndexFieldNameProperty());
            // The metadata only accepts an array, so the list is turned back into one and replaces
            // the original property set.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager
            , DynamicResultSet resultSet
            , PersistencePackage persistencePackage
            , CriteriaTransferObject cto
    ) throws ServiceException {
        if (canHandleWith(persistencePackage)) {

            // With zero total records the loop is skipped, but the response is still HANDLED.
            if (resultSet.getTotalRecords().intValue() > 0) {
                // The property is added before any lookup. If a record has no id property, or no
                // type is found for its id, it keeps the added property with no value set.
                for (Entity entity : resultSet.getRecords()) {

                    //add indexField.field.friendlyName property
                    entity.addProperty(buildIndexFieldNameProperty());

                    //set indexField.field.friendlyName property value
                    Property pId = entity.findProperty("id");
                    if (pId != null) {
                        // The id text is parsed with Long.valueOf, so a non-numeric id throws
                        // NumberFormatException out of this hook. Each record costs one service
                        // call, so 20 records make 20 lookups.
                        IndexFieldType type = indexFieldService
                                .findIndexFieldType(Long.valueOf(pId.getValue()));
                        if (type != null) {
                            // This finds, by name, the property just added a few lines above.
                            Property friendlyName = entity
                                    .findProperty("indexField.field.friendlyName");
                            if (friendlyName != null) {
                                friendlyName.setValue(type
                                        .getIndexField().getField().getFriendlyName());
                            }
                        }
                    }
                }
            }

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        } else {
            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
        }
    }

    /**
     * Builds the definition used for both metadata and records. It is a STRING field, not mutable
     * and read-only, with FORM_HIDDEN visibility, but marked prominent with grid order 1. The name
     * set on the property and on its metadata must match the name postFetch searches for.
     */
    private Property buildIndexFieldNameProperty() {

        SupportedFieldType fieldType = SupportedFieldType.STRING;

        Property property = new Property();
        property.setName("indexField.field.friendlyName");

        BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
        // The metadata object is attached before it is filled. Since the property holds the same
        // object, the setters below still take effect on it.
        property.setMetadata(fieldMetadata);
        fieldMetadata.setFieldType(fieldType);
        fieldMetadata.setAvailableToTypes(new String[]{OrderItemImpl.class.getName()});
        fieldMetadata.setMutable(false);
        fieldMetadata.setInheritedFromType(OrderItemImpl.class.getName());
        fieldMetadata.setForeignKeyCollection(false);
        fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        fieldMetadata.setName("indexField.field.friendlyName");
        fieldMetadata.setFriendlyName("FieldImpl_friendlyName");
        fieldMetadata.setHelpText(null);
        fieldMetadata.setSecurityLevel("");
        fieldMetadata.setVisibility(VisibilityEnum.FORM_HIDDEN);
        fieldMetadata.setTab("General");
        fieldMetadata.setTabOrder(100);
        // The explicit field type is set to the same STRING value as the field type.
        fieldMetadata.setExplicitFieldType(fieldType);
        fieldMetadata.setLargeEntry(false);
        fieldMetadata.setProminent(true);
        fieldMetadata.setGridOrder(1);
        fieldMetadata.setRequired(false);
        fieldMetadata.setBroadleafEnumeration("");
        fieldMetadata.setReadOnly(true);
        fieldMetadata.setRequiredOverride(false);
        fieldMetadata.setTranslatable(false);
        fieldMetadata.setOrder(100);

        // The caller gets a new instance every time, so adding it to many records never shares one
        // object.
        return property;
    }
}
