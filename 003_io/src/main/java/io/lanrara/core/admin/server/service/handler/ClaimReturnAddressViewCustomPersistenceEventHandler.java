/*
 * Reshapes the admin-screen metadata for claims and claim returns after the persistence framework
 * has inspected them; any other entity is passed back unchanged as NOT_HANDLED. For a matching
 * entity, postInspect walks every BasicFieldMetadata property once: names found in
 * getListProperties become prominent grid columns with a fixed grid order, and all others are
 * hidden from the grid. Properties under exchangeAddress. or collectAddress. are moved into one
 * renamed field group per prefix by modifyAddressFieldMetadata, and address fields outside
 * VIEWABLE_ADDRESS_FIELDS are excluded. Four read-only placedOrder properties are then built and
 * appended, taking their grid order from the same map.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.core.order.domain.Claim;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.ClassMetadata;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ClaimReturnAddressViewCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

	@Resource(name = "blOrderService")
	protected OrderService orderService;

	/**
	 * Whitelist matched against the last dotted segment of an address property name. For example,
	 * "exchangeAddress.postalCode" reduces to "postalCode" and stays on the form, while an address
	 * field whose last segment is not listed, such as "city", is excluded.
	 */
	private static final String[] VIEWABLE_ADDRESS_FIELDS = new String[]{
        "fullName", "emailAddress", "addressLine1", "addressLine2", "postalCode", "phoneNumber"
    };

	/**
	 * Compares the ceiling entity class name exactly with the claim and claim-return interfaces
	 * and their Impl classes. A name outside these four, even a subclass, gives false.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		Boolean canHandle = persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(Claim.class.getName())
				|| persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturn.class.getName())
				|| persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturnImpl.class.getName())
				|| persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimImpl.class.getName());
		return canHandle;
	}

	/**
     * Checks if the propertyName should be included in the address view
     * @param propertyName the address property name, optionally dot-qualified; only the last segment is checked
     */
    protected boolean isViewableAddressField(String propertyName) {
        // A dotted name keeps only the text after its last dot, so "collectAddress.addressLine1"
        // becomes "addressLine1". A name with no dot is checked as it is.
        propertyName = StringUtils.contains(propertyName, ".")?StringUtils.substringAfterLast(propertyName, "."):propertyName;
        return ArrayUtils.contains(VIEWABLE_ADDRESS_FIELDS, propertyName);
    }
	
	/**
	 * Edits the inspected ClassMetadata in place and returns the same DynamicResultSet that came
	 * in, whether the entity is handled or not.
	 */
	@Override
	public PersistenceManagerEventHandlerResponse postInspect(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage) throws ServiceException {

        if (canHandleWith(persistencePackage)) {

            ClassMetadata cmd = resultSet.getClassMetaData();
            Property[] props = cmd.getProperties();
            List<Property> propList = new ArrayList<Property>();
            FieldGroupMetadata exchangeAddressFg = null;
            FieldGroupMetadata collectAddressFg = null;
            // Properties whose metadata is not BasicFieldMetadata are left as they are and still
            // end up in the final array.
            for (Property property : props) {
                if (property.getMetadata() instanceof BasicFieldMetadata) {
                    // Keys are full dotted names, so "claimNumber" gets grid order 100 and
                    // "placedOrder.orderNumber" gets 300. A name not in the map, such as
                    // "exchangeAddress.fullName", is made non-prominent and GRID_HIDDEN. A new map
                    // is built on each call.
                    if (getListProperties().containsKey(property.getName())) {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(true);
                        ((BasicFieldMetadata) property.getMetadata()).setGridOrder(getListProperties().get(property.getName()));
                    } else {
                        ((BasicFieldMetadata) property.getMetadata()).setProminent(false);
                        ((BasicFieldMetadata) property.getMetadata()).setVisibility(VisibilityEnum.GRID_HIDDEN);
                    }

        			// The group returned from the first matching property is kept and passed back
        			// for later ones, so all exchange address fields share one group object. Their
        			// group order and field orders are pushed back by 1000.
        			if (property.getName().startsWith("exchangeAddress.")) {
                        exchangeAddressFg = modifyAddressFieldMetadata(exchangeAddressFg, property, 1000, "ClaimRetutnImpl_ExchangeAddress");
                    }

        			// The collect address offset is 0, so its fields keep their order and only
        			// move into a cloned group with its own name.
        			if (property.getName().startsWith("collectAddress.")) {
                    	collectAddressFg = modifyAddressFieldMetadata(collectAddressFg, property, 0, "ClaimRetutnImpl_CollectAddress");
                    }
                }
            }

            // Copies the already-edited properties into a list in array order, so the synthetic
            // order properties can be appended after them.
            CollectionUtils.mergeArrayIntoCollection(props, propList);

            // The appended properties take grid orders 300 to 600 from the same map, which places
            // their columns after claimNumber (100) and created.createdAt (200) and before
            // returnStatusType (700).
            propList.add(buildOrderNumberProperty());
            propList.add(buildOrderNameProperty());
            propList.add(buildOrderEmailAddressProperty());
            propList.add(buildOrderPhoneNumberProperty());

            // Replaces the whole property array, because a Java array cannot grow to hold the
            // appended entries.
            cmd.setProperties(propList.toArray(new Property[propList.size()]));

            return new PersistenceManagerEventHandlerResponse()
                    .withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.HANDLED);
        }

        return new PersistenceManagerEventHandlerResponse()
                .withDynamicResultSet(resultSet)
                .withStatus(PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
	}

	/**
	 * Creates the group only when the incoming one is null. It clones the current property's
	 * group, so that property must carry one, and the renaming and reordering then land on the
	 * copy instead of the source. For example, with order 1000, a source group order of 5 becomes
	 * 1005 and a field order of 3 becomes 1003. The group is returned so the caller can pass it
	 * back for the next field with the same prefix.
	 */
	private FieldGroupMetadata modifyAddressFieldMetadata(FieldGroupMetadata fieldGroupMetadata, Property property, int order, String fieldGroupName){
		if (fieldGroupMetadata == null) {
			fieldGroupMetadata = property.getMetadata().<FieldGroupMetadata>getGroup().clone();
			fieldGroupMetadata.withOrder(fieldGroupMetadata.getOrder() + order);
			fieldGroupMetadata.setName(fieldGroupName);
		}

		// Exclusion applies only to address fields. Whitelisted ones stay visible and are still
		// regrouped and reordered below.
		if(!isViewableAddressField(property.getName())){
			property.getMetadata().setExcluded(true);
		}

		// Every address field is regrouped and shifted, whether or not it was excluded above.
		property.getMetadata().setGroup(fieldGroupMetadata);
		property.getMetadata().setOrder(property.getMetadata().getOrder() + order);
		return fieldGroupMetadata;
	}

	/**
	 * Maps full property names to grid column order in steps of 100. postInspect uses it to decide
	 * which existing properties stay in the grid, and each builder uses it for its own column
	 * position. A name must be listed here to get a grid order.
	 */
	protected Map<String, Integer> getListProperties() {
        Map<String, Integer> listFields = new HashMap<String, Integer>();
        listFields.put("claimNumber", 100);
        listFields.put("created.createdAt", 200);
        listFields.put("placedOrder.orderNumber", 300);
        listFields.put("placedOrder.name", 400);
        listFields.put("placedOrder.emailAddress", 500);
        listFields.put("placedOrder.phoneNumber", 600);
        listFields.put("returnStatusType", 700);
        listFields.put("refundAmount", 800);
        listFields.put("location", 900);
        listFields.put("approvedDate", 1000);
        return listFields;
    }

	/**
	 * Builds a read-only STRING property for the order number on the General tab. It is available
	 * to OrderImpl, and the grid shows it at order 300 from getListProperties.
	 */
	private Property buildOrderNumberProperty(){
        SupportedFieldType filedType = SupportedFieldType.STRING;
        Property propOrder = new Property();
        propOrder.setName("placedOrder.orderNumber");
        BasicFieldMetadata propOrderMetadata = new BasicFieldMetadata();
        propOrder.setMetadata(propOrderMetadata);
        propOrderMetadata.setFieldType(filedType);
        propOrderMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        propOrderMetadata.setMutable(true);
        propOrderMetadata.setInheritedFromType(OrderImpl.class.getName());
        propOrderMetadata.setForeignKeyCollection(false);
        propOrderMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        propOrderMetadata.setName("orderNumber");
        propOrderMetadata.setFriendlyName("OrderImpl_Number");
        propOrderMetadata.setHelpText(null);
        propOrderMetadata.setSecurityLevel("");
        propOrderMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        propOrderMetadata.setTab("General");
        propOrderMetadata.setTabOrder(100);
        propOrderMetadata.setExplicitFieldType(filedType);
        propOrderMetadata.setLargeEntry(false);
        propOrderMetadata.setProminent(true);
        propOrderMetadata.setGridOrder(getListProperties().get(propOrder.getName()));
        // Only this builder gives its property a named group with order 1000. The other three
        // builders use a default FieldGroupMetadata.
        propOrderMetadata.setGroup(new FieldGroupMetadata("PlacedOrderImpl_Checkout_Group", 1000));
        propOrderMetadata.setRequired(false);
        propOrderMetadata.setBroadleafEnumeration("");
        propOrderMetadata.setReadOnly(true);
        propOrderMetadata.setRequiredOverride(false);
        propOrderMetadata.setTranslatable(false);
        // Every synthetic property uses field order 10.
        propOrderMetadata.setOrder(10);

        return propOrder;
    }

    /**
     * Same shape as the order-number builder, but for "placedOrder.name" with friendly name key
     * OrderImpl_Name and grid order 400.
     */
    private Property buildOrderNameProperty(){
        SupportedFieldType filedType = SupportedFieldType.STRING;
        Property propOrderItemName = new Property();
        propOrderItemName.setName("placedOrder.name");
        BasicFieldMetadata propOrderItemNameMetadata = new BasicFieldMetadata();
        propOrderItemName.setMetadata(propOrderItemNameMetadata);
        propOrderItemNameMetadata.setFieldType(filedType);
        propOrderItemNameMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        propOrderItemNameMetadata.setMutable(true);
        propOrderItemNameMetadata.setInheritedFromType(OrderImpl.class.getName());
        propOrderItemNameMetadata.setForeignKeyCollection(false);
        propOrderItemNameMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        propOrderItemNameMetadata.setName("name");
        propOrderItemNameMetadata.setFriendlyName("OrderImpl_Name");
        propOrderItemNameMetadata.setHelpText(null);
        propOrderItemNameMetadata.setSecurityLevel("");
        propOrderItemNameMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        propOrderItemNameMetadata.setTab("General");
        propOrderItemNameMetadata.setTabOrder(100);
        propOrderItemNameMetadata.setExplicitFieldType(filedType);
        propOrderItemNameMetadata.setLargeEntry(false);
        propOrderItemNameMetadata.setProminent(true);
        // The lookup uses the full dotted name, so renaming the property here also requires
        // changing its key in getListProperties.
        propOrderItemNameMetadata.setGridOrder(getListProperties().get(propOrderItemName.getName()));
        propOrderItemNameMetadata.setGroup(new FieldGroupMetadata());
        propOrderItemNameMetadata.setRequired(false);
        propOrderItemNameMetadata.setBroadleafEnumeration("");
        propOrderItemNameMetadata.setReadOnly(true);
        propOrderItemNameMetadata.setRequiredOverride(false);
        propOrderItemNameMetadata.setTranslatable(false);
        propOrderItemNameMetadata.setOrder(10);

        return propOrderItemName;
    }

    /**
     * Builds the read-only "placedOrder.emailAddress" column at grid order 500, otherwise set up
     * like the name property.
     */
    private Property buildOrderEmailAddressProperty(){
        SupportedFieldType filedType = SupportedFieldType.STRING;
        Property propOrderItemEmailAddress = new Property();
        propOrderItemEmailAddress.setName("placedOrder.emailAddress");
        BasicFieldMetadata propOrderItemEmailAddressMetadata = new BasicFieldMetadata();
        propOrderItemEmailAddress.setMetadata(propOrderItemEmailAddressMetadata);
        propOrderItemEmailAddressMetadata.setFieldType(filedType);
        propOrderItemEmailAddressMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        propOrderItemEmailAddressMetadata.setMutable(true);
        propOrderItemEmailAddressMetadata.setInheritedFromType(OrderImpl.class.getName());
        propOrderItemEmailAddressMetadata.setForeignKeyCollection(false);
        propOrderItemEmailAddressMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        propOrderItemEmailAddressMetadata.setName("emailAddress");
        propOrderItemEmailAddressMetadata.setFriendlyName("OrderImpl_Email_Address");
        propOrderItemEmailAddressMetadata.setHelpText(null);
        propOrderItemEmailAddressMetadata.setSecurityLevel("");
        propOrderItemEmailAddressMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        propOrderItemEmailAddressMetadata.setTab("General");
        propOrderItemEmailAddressMetadata.setTabOrder(100);
        propOrderItemEmailAddressMetadata.setExplicitFieldType(filedType);
        propOrderItemEmailAddressMetadata.setLargeEntry(false);
        propOrderItemEmailAddressMetadata.setProminent(true);
        propOrderItemEmailAddressMetadata.setGridOrder(getListProperties().get(propOrderItemEmailAddress.getName()));
        propOrderItemEmailAddressMetadata.setGroup(new FieldGroupMetadata());
        propOrderItemEmailAddressMetadata.setRequired(false);
        propOrderItemEmailAddressMetadata.setBroadleafEnumeration("");
        propOrderItemEmailAddressMetadata.setReadOnly(true);
        propOrderItemEmailAddressMetadata.setRequiredOverride(false);
        propOrderItemEmailAddressMetadata.setTranslatable(false);
        propOrderItemEmailAddressMetadata.setOrder(10);

        return propOrderItemEmailAddress;
    }

    /**
     * Builds the read-only "placedOrder.phoneNumber" column at grid order 600, the last of the
     * appended order properties.
     */
    private Property buildOrderPhoneNumberProperty(){
        SupportedFieldType filedType = SupportedFieldType.STRING;
        Property propOrderItemPhoneNumber = new Property();
        propOrderItemPhoneNumber.setName("placedOrder.phoneNumber");
        BasicFieldMetadata propOrderItemPhoneNumberMetadata = new BasicFieldMetadata();
        propOrderItemPhoneNumber.setMetadata(propOrderItemPhoneNumberMetadata);
        propOrderItemPhoneNumberMetadata.setFieldType(filedType);
        propOrderItemPhoneNumberMetadata.setAvailableToTypes(new String[]{OrderImpl.class.getName()});
        propOrderItemPhoneNumberMetadata.setMutable(true);
        propOrderItemPhoneNumberMetadata.setInheritedFromType(OrderImpl.class.getName());
        propOrderItemPhoneNumberMetadata.setForeignKeyCollection(false);
        propOrderItemPhoneNumberMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
        propOrderItemPhoneNumberMetadata.setName("phoneNumber");
        propOrderItemPhoneNumberMetadata.setFriendlyName("OrderImpl_PhoneNumber");
        propOrderItemPhoneNumberMetadata.setHelpText(null);
        propOrderItemPhoneNumberMetadata.setSecurityLevel("");
        propOrderItemPhoneNumberMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
        propOrderItemPhoneNumberMetadata.setTab("General");
        propOrderItemPhoneNumberMetadata.setTabOrder(100);
        propOrderItemPhoneNumberMetadata.setExplicitFieldType(filedType);
        propOrderItemPhoneNumberMetadata.setLargeEntry(false);
        propOrderItemPhoneNumberMetadata.setProminent(true);
        // If this key is missing from getListProperties, the map lookup returns null for the grid
        // order.
        propOrderItemPhoneNumberMetadata.setGridOrder(getListProperties().get(propOrderItemPhoneNumber.getName()));
        propOrderItemPhoneNumberMetadata.setGroup(new FieldGroupMetadata());
        propOrderItemPhoneNumberMetadata.setRequired(false);
        propOrderItemPhoneNumberMetadata.setBroadleafEnumeration("");
        propOrderItemPhoneNumberMetadata.setReadOnly(true);
        propOrderItemPhoneNumberMetadata.setRequiredOverride(false);
        propOrderItemPhoneNumberMetadata.setTranslatable(false);
        propOrderItemPhoneNumberMetadata.setOrder(10);

        return propOrderItemPhoneNumber;
    }
}
