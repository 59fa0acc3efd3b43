/*
 * Limits admin fetches of fulfillment groups to those tied to exchange orders that are ready to
 * ship. When the package carries the "admin-exchange-shipping" custom criterion, preFetch attaches
 * an extra filter mapping to the criteria. That mapping's predicate provider joins each group to
 * its order, downcasts the order to the exchange order type, and applies three conditions. The
 * response is then marked HANDLED; other fetches pass through as NOT_HANDLED.
 */
package io.lanrara.core.admin.server.service.handler;

import io.lanrara.core.order.domain.ExchangeOrder;
import io.lanrara.core.order.domain.ExchangeOrderImpl;
import io.lanrara.core.order.service.type.ExchangeOrderStatusType;

import java.util.List;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Join;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;

import org.apache.commons.lang.ArrayUtils;
import org.dalnovan.common.exception.ServiceException;
import org.dalnovan.core.order.domain.FulfillmentGroup;
import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.service.type.OrderStatusType;
import org.dalnovan.openadmin.dto.CriteriaTransferObject;
import org.dalnovan.openadmin.dto.PersistencePackage;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManager;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerAdapter;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse;
import org.dalnovan.openadmin.server.service.persistence.PersistenceManagerEventHandlerResponse.PersistenceManagerEventHandlerResponseStatus;
import org.dalnovan.openadmin.server.service.persistence.module.EmptyFilterValues;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FieldPathBuilder;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.FilterMapping;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.Restriction;
import org.dalnovan.openadmin.server.service.persistence.module.criteria.predicate.PredicateProvider;
import org.springframework.stereotype.Component;

@Component
public class ClaimExchangeShippingCustomPersistenceEventHandler extends PersistenceManagerEventHandlerAdapter {

	/**
	 * Accepts either the interface name or the implementation name as the ceiling entity, and
	 * requires the exact custom criterion string.
	 */
	protected Boolean canHandleWith(PersistencePackage persistencePackage) {
		Boolean canHandle = (persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroup.class.getName())
							|| persistencePackage.getCeilingEntityFullyQualifiedClassname().equals(FulfillmentGroupImpl.class.getName()))
							&& ArrayUtils.contains(persistencePackage.getCustomCriteria(), "admin-exchange-shipping");
		return canHandle;
	}

	@Override
	public PersistenceManagerEventHandlerResponse preFetch(PersistenceManager persistenceManager, PersistencePackage persistencePackage, CriteriaTransferObject cto)
			throws ServiceException {
		if (canHandleWith(persistencePackage)) {
			// EmptyFilterValues means the mapping uses no user-entered value; the whole condition
			// comes from the predicate provider below.
			FilterMapping ff = new FilterMapping().withDirectFilterValues(new EmptyFilterValues()).withRestriction(
					new Restriction().withPredicateProvider(new PredicateProvider() {

						@SuppressWarnings("unchecked")
						@Override
						public Predicate buildPredicate(CriteriaBuilder builder, FieldPathBuilder fieldPathBuilder, From root, String ceilingEntity, String fullPropertyName,
								Path explicitPath, List directValues) {
							// JPA's join(String) is an inner join, so groups without an order are
							// dropped from the result.
							Join order = root.join("order");
							
							// The treat downcast gives access to exchange-only attributes such as
							// exchangeOrderStatusType on the joined order.
							Path orderPath = (Path) builder.treat(order, ExchangeOrderImpl.class);
							
							// All three conditions must hold: placedOrderType equals the
							// ExchangeOrder class name, status is SUBMITTED or CLONED, and
							// exchangeOrderStatusType is not PAYMENT_REQUIRED. Under SQL null
							// logic, a null exchange status also fails the last condition.
							Predicate pred = builder.and(
													builder.equal(orderPath.get("placedOrderType"),ExchangeOrder.class.getName()),
													orderPath.get("status").in(OrderStatusType.SUBMITTED.getType(),OrderStatusType.CLONED.getType()),
													builder.equal(orderPath.get("exchangeOrderStatusType"),ExchangeOrderStatusType.PAYMENT_REQUIRED.getType()).not()
												);
							return pred;
						}

					}));
			// The mapping is added to the criteria object, so the fetch applies it together with
			// any filters already there.
			cto.getAdditionalFilterMappings().add(ff);
			return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.HANDLED);
		}
		return new PersistenceManagerEventHandlerResponse().withStatus(PersistenceManagerEventHandlerResponseStatus.NOT_HANDLED);
	}

}
