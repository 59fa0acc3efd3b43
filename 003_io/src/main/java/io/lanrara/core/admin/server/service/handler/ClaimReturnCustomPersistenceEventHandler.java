/*
 * Adjusts the admin grid fetch for return claims, acting only when the requested entity is a
 * ClaimReturn type and the custom criteria include "admin-return". Before the fetch, preFetch adds
 * a newest-first default sort, turns any search on order number, orderer name, email or phone into
 * a prefix match through a join on placedOrder, and keeps only claims whose claimExchange flag is
 * false or null. After the fetch, postFetch appends four read-only order columns to each row,
 * translates the return status display value, then loads the linked order through OrderService to
 * fill those columns, masking name, email and phone. The property names that the filters match are
 * the same names postFetch adds, so both halves must change together.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.common.presentation.FieldGroupMetadata;
import io.lanrara.common.presentation.MaskingHelper;
import io.lanrara.core.order.domain.ClaimReturn;
import io.lanrara.core.order.domain.ClaimReturnImpl;
import io.lanrara.core.order.service.type.ReturnStatusType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.common.presentation.client.VisibilityEnum;
import org.dalnovan.core.order.domain.Order;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.OrderService;
import org.dalnovan.openadmin.dto.BasicFieldMetadata;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.DynamicResultSet;
import org.dalnovan.openadmin.dto.Entity;
import org.dalnovan.openadmin.dto.FilterAndSortCriteria;
import org.dalnovan.openadmin.dto.MergedPropertyType;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.dto.SortDirection;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPath;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component and extends the event handler adapter, so only the two fetch
 * hooks below differ from the adapter's behaviour; it keeps no per-request state and can be shared
 * across requests.
 */
@Component
public class ClaimReturnCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {
	
	/**
	 * Injected by bean name; postFetch uses it to load each row's order by id, once per row that
	 * has a placedOrder value.
	 */
	@Resource(name="blOrderService")
	protected OrderService orderService;
	
	/**
	 * Both the interface name and the Impl name are accepted because the request may name either
	 * as the ceiling entity. Both conditions must hold: a ClaimReturn request without the
	 * "admin-return" marker in its custom criteria is left to other handlers.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturn.class.getName()) || persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(ClaimReturnImpl.class.getName())) && ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-return");
		return canHandle;
	}
	
	/**
	 * Maps each grid column's property path to its grid order, so a smaller number places the
	 * column further left; for example "placedOrder.orderNumber" gives 300, putting it after
	 * "created.createdAt" at 200. A new map is built on each call, and a path missing from it
	 * yields null from get.
	 */
	protected Map<String, Integer> getListProperties() {
		Map<String, Integer> listFields = new HashMap<>();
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
	 * Rewrites the fetch criteria in place before the query runs; the returned status tells the
	 * caller whether this handler applied.
	 */
	@Override
    public PersistenceManagerEventHandlerResponse preFetch(
            PersistenceManager persistenceManager,
            PersistencePackage persistencePackage, CriteriaTransferObject cto
    ) throws ServiceException {
    	// Every step below adds to the same CTO, so the default sort, the four prefix filters and
    	// the exchange exclusion all go into one query.
    	if (canHandleWith(persistencePackage)) {
	    	/** 기본 정렬 설정 */
			if (cto.getCriteriaMap().containsKey("id") && MapUtils.size(cto.getCriteriaMap()) == 1) {
				// Added only when the criteria map holds exactly one entry, keyed "id"; any other
				// filter or sort the user chose leaves ordering alone, otherwise claims are listed
				// by creation time, newest first.
				FilterAndSortCriteria fasc = new FilterAndSortCriteria("created.createdAt");
				fasc.setSortAscending(false);
				cto.add(fasc);
			}
			
			/** 주문번호 검색 조건 재설정  */
			addOrderNumberFilter(cto);
			
			/** 주문자 명 검색 조건 재설정  */
			addOrderNameFilter(cto);
			
			/** 주문자 이메일 주소 검색 조건 재설정  */
			addOrderEmailAddressFilter(cto);
			
			/** 주문자 전화 번호 검색 조건 재설정  */
			addOrderPhoneNumberFilter(cto);
			
			/** 교환 건이 아닌 클레임만 조회 */
			FilterMapping filterMapping = new FilterMapping()
					.withDirectFilterValues(new EmptyFilterValues())
					.withRestriction(new Restriction()
							.withPredicateProvider(new PredicateProvider() {
						     	
				      			// Takes no direct values and builds its condition straight from
				      			// the root entity, so it applies to every fetch this handler
				      			// accepts, whatever the user searched for.
				      			@Override
						   		public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity,
						   				String fullPropertyName, Path explicitPath, List directValues) {
					   				// A null claimExchange is counted as not an exchange, so
					   				// claims with no flag set stay in the list along with those
					   				// explicitly false.
					   				Predicate pred =  builder.or(
				   							builder.equal(root.get("claimExchange"),false),
										    builder.isNull(root.get("claimExchange")));
									return pred;
						     	}
							})
					);
					
			// Goes into the additional mappings list, so it is combined with the user's filters
			// instead of replacing them.
			cto.getAdditionalFilterMappings().add(filterMapping);
			
	        // HANDLED is returned only after every mapping has been added; the CTO has already
	        // been changed at this point.
	        return new PersistenceManagerEventHandlerResponse()
	                .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
    	} else {
    		// Nothing in the CTO is touched on this path.
    		return new PersistenceManagerEventHandlerResponse()
    				.withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    	}
    }
    
    /**
     * Runs after the query and rewrites each returned entity; the result set is passed back in
     * both branches so the caller always gets it.
     */
    @Override
    public PersistenceManagerEventHandlerResponse postFetch(PersistenceManager persistenceManager, DynamicResultSet resultSet, PersistencePackage persistencePackage, CriteriaTransferObject cto) throws ServiceException {
    	if (canHandleWith(persistencePackage)) {
    		// With no records there is nothing to decorate, but HANDLED is still returned below.
    		if (resultSet.getTotalRecords() > 0) {
    			// The four order columns are appended to every row first, so the lookups further
    			// down find them and fill their values.
    			for(Entity entity : resultSet.getRecords()) {
    				
    				/** 주문번호 속성 추가 */
    				entity.addProperty(buildOrderNumberProperty());
    				
    				/** 주문자 명 속성 추가 */
    				entity.addProperty(buildOrderNameProperty());
    				
    				/** 주문자 이메일 주소 속성 추가 */
    				entity.addProperty(buildOrderEmailAddressProperty());
    				
    				/** 주문자 전화 번호 속성 추가 */
    				entity.addProperty(buildOrderPhoneNumberProperty());
    				
    				/** 반품 상태 표시값 번역 */
    				Property pReturnStatus = entity.findProperty("returnStatusType");
					if (pReturnStatus != null) {
						// Converts the stored status code into its enum instance so the grid shows
						// the translated label while the raw value stays unchanged.
						ReturnStatusType returnStatusTypeType = ReturnStatusType.getInstance(ReturnStatusType.class, pReturnStatus.getValue());
						pReturnStatus.setDisplayValue(returnStatusTypeType.getTranslatedType());
					}
					
					/** 주문번호, 주문자 명, 주문자 이메일 주소, 주문자 전화번호 속성 재설정 */
    				Property pOrder = entity.findProperty("placedOrder");
    				// Rows without a placedOrder property keep the appended order columns with no
    				// value filled in.
    				if (pOrder != null) {
    					// The property value is the order's id as text, parsed to a Long; this is
    					// one service call per row, so a page of 50 claims causes 50 order
    					// lookups.
    					Order order = orderService.findOrderById(Long.valueOf(pOrder.getValue()));
    					
    					/** 주문번호 */
    					Property pOrderNumber = entity.findProperty("placedOrder.orderNumber");
						if (pOrderNumber != null) {
							// The order number is shown unmasked, unlike the three contact fields
							// below.
							pOrderNumber.setValue(order.getOrderNumber());
						}
						
						/** 주문자 명 */
    					Property pName = entity.findProperty("placedOrder.name");
						if (pName != null) {
							String value = order.getName();
							// Masking is looked up by the Order class name and field name, so the
							// rule configured for Order.name also governs this grid column.
							value = MaskingHelper.getMaskedValue(Order.class.getName(), "name", value);
							pName.setValue(value);
						}
						
						/** 주문자 이메일 주소 */
    					Property pEmailAddress = entity.findProperty("placedOrder.emailAddress");
						if (pEmailAddress != null) {
							String value = order.getEmailAddress();
							value = MaskingHelper.getMaskedValue(Order.class.getName(), "emailAddress", value);
							pEmailAddress.setValue(value);
						}
						
						/** 주문자 전화 번호 */
    					Property pPhoneNumber = entity.findProperty("placedOrder.phoneNumber");
						if (pPhoneNumber != null) {
							String value = order.getPhoneNumber();
							value = MaskingHelper.getMaskedValue(Order.class.getName(), "phoneNumber", value);
							pPhoneNumber.setValue(value);
						}
    				}
    			}
    		}
			// Returns the same result set object, now carrying the added properties and filled
			// values.
			return new PersistenceManagerEventHandlerResponse()
					.withDynamicResultSet(resultSet)
                    .withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
    	} else {
    		// The result set goes back unchanged when this handler does not apply.
    		return new PersistenceManagerEventHandlerResponse()
    				.withDynamicResultSet(resultSet)
    				.withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
    	}
    }
    
    /**
     * 주문번호 전방 일치 검색
     * 
     * @param cto
     */
    protected void addOrderNumberFilter(CriteriaTransferObject cto) {
		String searchField = "placedOrder.orderNumber";
		// The isNotEmpty check guards against a null or empty criteria map before containsKey is
		// called.
		if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
			FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
			List<String> orderNumbers = fsc.getFilterValues();
			// The sort direction from the user's criteria is copied so sorting by this column
			// still works once the mapping replaces the default path handling.
			SortDirection sortDirection = fsc.getSortDirection();
			// The field path and full property name name the derived column, while the real
			// condition comes from the predicate provider below.
			FilterMapping filterMapping = new FilterMapping()
				.withSortDirection(sortDirection)
				.withFieldPath(new FieldPath().withTargetProperty("placedOrder.orderNumber"))
				.withFullPropertyName("placedOrder.orderNumber")
				.withDirectFilterValues(orderNumbers)
				.withRestriction(new Restriction()
					.withPredicateProvider(new PredicateProvider() {
						@Override
						public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
							// Joins from the claim to its order so the condition can test a column
							// of the order rather than of the claim.
							Join order = root.join("placedOrder");
							List<Predicate> predicates = new ArrayList<Predicate>();
							// With no filter values the predicate list stays empty, and and() with
							// no arguments yields an always-true predicate, so the mapping then
							// filters nothing.
							if (CollectionUtils.isNotEmpty(directValues)) {
								// Only the first value is used; any further values the user
								// supplied are ignored.
								String orderNumber = (String)directValues.get(0);
								// Appending "%" gives a prefix match: a search for "A12" matches
								// "A123" and "A12X" but not "XA12".
								predicates.add(builder.like(order.get("orderNumber"), orderNumber + "%"));
					        }
							return builder.and(predicates.toArray(new Predicate[predicates.size()]));
						}
					}));
			// Appended alongside the other mappings; removing this line would leave the search
			// with no effect on the query.
			cto.getAdditionalFilterMappings().add(filterMapping);
		}
	}
    
    /**
     * 주문자 명 전방 일치 검색
     * 
     * @param cto
     */
    protected void addOrderNameFilter(CriteriaTransferObject cto) {
		String searchField = "placedOrder.name";
		if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
			FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
			List<String> names = fsc.getFilterValues();
			SortDirection sortDirection = fsc.getSortDirection();
			FilterMapping filterMapping = new FilterMapping()
					.withSortDirection(sortDirection)
					.withFieldPath(new FieldPath().withTargetProperty("placedOrder.name"))
					.withFullPropertyName("placedOrder.name")
					.withDirectFilterValues(names)
					.withRestriction(new Restriction()
							.withPredicateProvider(new PredicateProvider() {
								@Override
								public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
								Join order = root.join("placedOrder");
								List<Predicate> predicates = new ArrayList<Predicate>();
								if (CollectionUtils.isNotEmpty(directValues)) {
									String name = (String)directValues.get(0);
									// The inner single-argument and() wraps one predicate, so it
									// behaves the same as the bare like condition.
									predicates.add(builder.and(builder.like(order.get("name"), name + "%")));
							    }
								return builder.and(predicates.toArray(new Predicate[predicates.size()]));
						    }
				        }));
					
			cto.getAdditionalFilterMappings().add(filterMapping);
		}
	}
		
	/**
	 * 주문자 이메일 주소 전방 일치 검색
	 * 
	 * @param cto
	 */
	protected void addOrderEmailAddressFilter(CriteriaTransferObject cto) {
		String searchField = "placedOrder.emailAddress";
		if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
			FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
			List<String> emailAddresses = fsc.getFilterValues();
			SortDirection sortDirection = fsc.getSortDirection();
			FilterMapping filterMapping = new FilterMapping()
					.withSortDirection(sortDirection)
					.withFieldPath(new FieldPath().withTargetProperty("placedOrder.emailAddress"))
					.withFullPropertyName("placedOrder.emailAddress")
					.withDirectFilterValues(emailAddresses)
					.withRestriction(new Restriction()
							.withPredicateProvider(new PredicateProvider() {
								@Override
								public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
									Join order = root.join("placedOrder");
									List<Predicate> predicates = new ArrayList<Predicate>();
									if (CollectionUtils.isNotEmpty(directValues)) {
										// Only the first value is used; a search for "kim" matches
										// any address beginning with "kim".
										String emailAddress = (String)directValues.get(0);
										predicates.add(builder.and(builder.like(order.get("emailAddress"), emailAddress + "%")));
									}
									return builder.and(predicates.toArray(new Predicate[predicates.size()]));
								}
							}));
			cto.getAdditionalFilterMappings().add(filterMapping);
		}
	}
		
	/**
	 * 주문자 전화 번호 전방 일치 검색
	 * 
	 * @param cto
	 */
	protected void addOrderPhoneNumberFilter(CriteriaTransferObject cto) {
		String searchField = "placedOrder.phoneNumber";
		if (MapUtils.isNotEmpty(cto.getCriteriaMap()) && cto.getCriteriaMap().containsKey(searchField)) {
			FilterAndSortCriteria fsc = cto.getCriteriaMap().get(searchField);
			List<String> phoneNumbers = fsc.getFilterValues();
			SortDirection sortDirection = fsc.getSortDirection();
			FilterMapping filterMapping = new FilterMapping()
					.withSortDirection(sortDirection)
					.withFieldPath(new FieldPath().withTargetProperty("placedOrder.phoneNumber"))
					.withFullPropertyName("placedOrder.phoneNumber")
					.withDirectFilterValues(phoneNumbers)
					.withRestriction(new Restriction()
							.withPredicateProvider(new PredicateProvider() {
							@Override
							public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName, Path explicitPath, List directValues) {
								Join order = root.join("placedOrder");
								List<Predicate> predicates = new ArrayList<Predicate>();
								if (CollectionUtils.isNotEmpty(directValues)) {
									// Matching is on the stored text, so a search with different
									// digit grouping from the stored number will not match.
									String phoneNumber = (String)directValues.get(0);
									predicates.add(builder.and(builder.like(order.get("phoneNumber"), phoneNumber + "%")));
								}
								return builder.and(predicates.toArray(new Predicate[predicates.size()]));
							}
					}));
			cto.getAdditionalFilterMappings().add(filterMapping);
		}
	}
	
	/**
	 * 주문번호 속성 추가
	 * 
	 * @return
	 */
	private Property buildOrderNumberProperty() {
		SupportedFieldType fieldType = SupportedFieldType.STRING;
			
		Property property = new Property();
		property.setName("placedOrder.orderNumber");
		
		BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
		property.setMetadata(fieldMetadata);
		fieldMetadata.setFieldType(fieldType);
		
		// Marks the field as coming from OrderImpl, the type whose value postFetch copies in, not
		// from the claim itself.
		fieldMetadata.setAvailableToTypes(new String[] {OrderImpl.class.getName()});
		fieldMetadata.setMutable(true);
		
		fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
		fieldMetadata.setForeignKeyCollection(false);
		fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
		fieldMetadata.setName("orderNumber");
		// The friendly name is a message key that the admin resolves to the column header.
		fieldMetadata.setFriendlyName("OrderImpl_Number");
		fieldMetadata.setHelpText(null);
		fieldMetadata.setSecurityLevel("");
		fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
		fieldMetadata.setTab("General");
		fieldMetadata.setTabOrder(100);
		fieldMetadata.setExplicitFieldType(fieldType);
		fieldMetadata.setLargeEntry(false);
		fieldMetadata.setProminent(true);
		// Looks up this column's own name in getListProperties, giving grid order 300.
		fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
		// Only this column gets a named group with order 1000; the other three builders use an
		// empty group.
		fieldMetadata.setGroup(new FieldGroupMetadata("PlacedOrderImpl_Checkout_Group", 1000));
		fieldMetadata.setRequired(false);
		fieldMetadata.setBroadleafEnumeration("");
		// Read-only because the value is filled from the order after the fetch and is not a field
		// of the claim.
		fieldMetadata.setReadOnly(true);
		fieldMetadata.setRequiredOverride(false);
		fieldMetadata.setTranslatable(false);
		fieldMetadata.setOrder(10);
		
		return property;
	}
		
	/**
	 * 주문자 명 속성 추가
	 * 
	 * @return
	 */
	private Property buildOrderNameProperty() {
		SupportedFieldType fieldType = SupportedFieldType.STRING;
			
		Property property = new Property();
		property.setName("placedOrder.name");
		
		BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
		property.setMetadata(fieldMetadata);
		fieldMetadata.setFieldType(fieldType);
		
		fieldMetadata.setAvailableToTypes(new String[] {OrderImpl.class.getName()});
		fieldMetadata.setMutable(true);
		
		fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
		fieldMetadata.setForeignKeyCollection(false);
		fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
		fieldMetadata.setName("name");
		fieldMetadata.setFriendlyName("OrderImpl_Name");
		fieldMetadata.setHelpText(null);
		fieldMetadata.setSecurityLevel("");
		fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
		fieldMetadata.setTab("General");
		fieldMetadata.setTabOrder(100);
		fieldMetadata.setExplicitFieldType(fieldType);
		fieldMetadata.setLargeEntry(false);
		fieldMetadata.setProminent(true);
		// Gives grid order 400, placing the name right after the order number.
		fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
		fieldMetadata.setGroup(new FieldGroupMetadata());			
		fieldMetadata.setRequired(false);
		fieldMetadata.setBroadleafEnumeration("");
		fieldMetadata.setReadOnly(true);
		fieldMetadata.setRequiredOverride(false);
		fieldMetadata.setTranslatable(false);
		fieldMetadata.setOrder(10);
		
		return property;
	}
	
	/**
	 * 주문자 이메일 주소 속성 추가
	 * 
	 * @return
	 */
	private Property buildOrderEmailAddressProperty() {
		SupportedFieldType fieldType = SupportedFieldType.STRING;
			
		Property property = new Property();
		property.setName("placedOrder.emailAddress");
		
		BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
		property.setMetadata(fieldMetadata);
		fieldMetadata.setFieldType(fieldType);
		
		fieldMetadata.setAvailableToTypes(new String[] {OrderImpl.class.getName()});
		fieldMetadata.setMutable(true);
		
		fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
		fieldMetadata.setForeignKeyCollection(false);
		fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
		fieldMetadata.setName("emailAddress");
		fieldMetadata.setFriendlyName("OrderImpl_Email_Address");
		fieldMetadata.setHelpText(null);
		fieldMetadata.setSecurityLevel("");
		fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
		fieldMetadata.setTab("General");
		fieldMetadata.setTabOrder(100);
		fieldMetadata.setExplicitFieldType(fieldType);
		fieldMetadata.setLargeEntry(false);
		fieldMetadata.setProminent(true);
		// Gives grid order 500, after the name column.
		fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
		fieldMetadata.setGroup(new FieldGroupMetadata());			
		fieldMetadata.setRequired(false);
		fieldMetadata.setBroadleafEnumeration("");
		fieldMetadata.setReadOnly(true);
		fieldMetadata.setRequiredOverride(false);
		fieldMetadata.setTranslatable(false);
		fieldMetadata.setOrder(10);
		
		return property;
	}
		
	/**
	 * 주문자 전화 번호 속성 추가
	 * 
	 * @return
	 */
	private Property buildOrderPhoneNumberProperty() {
		SupportedFieldType fieldType = SupportedFieldType.STRING;
			
		Property property = new Property();
		property.setName("placedOrder.phoneNumber");
		
		BasicFieldMetadata fieldMetadata = new BasicFieldMetadata();
		property.setMetadata(fieldMetadata);
		fieldMetadata.setFieldType(fieldType);
		
		fieldMetadata.setAvailableToTypes(new String[] {OrderImpl.class.getName()});
		fieldMetadata.setMutable(true);
		
		fieldMetadata.setInheritedFromType(OrderImpl.class.getName());
		fieldMetadata.setForeignKeyCollection(false);
		fieldMetadata.setMergedPropertyType(MergedPropertyType.PRIMARY);
		fieldMetadata.setName("phoneNumber");
		fieldMetadata.setFriendlyName("OrderImpl_PhoneNumber");
		fieldMetadata.setHelpText(null);
		fieldMetadata.setSecurityLevel("");
		fieldMetadata.setVisibility(VisibilityEnum.VISIBLE_ALL);
		fieldMetadata.setTab("General");
		fieldMetadata.setTabOrder(100);
		fieldMetadata.setExplicitFieldType(fieldType);
		fieldMetadata.setLargeEntry(false);
		fieldMetadata.setProminent(true);
		// Gives grid order 600, after the email column and before the return status at 700.
		fieldMetadata.setGridOrder(getListProperties().get(property.getName()));
		fieldMetadata.setGroup(new FieldGroupMetadata());			
		fieldMetadata.setRequired(false);
		fieldMetadata.setBroadleafEnumeration("");
		fieldMetadata.setReadOnly(true);
		fieldMetadata.setRequiredOverride(false);
		fieldMetadata.setTranslatable(false);
		fieldMetadata.setOrder(10);
		
		return property;
	}

}
