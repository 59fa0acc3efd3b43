/*
 * Builds admin UI parts for a customer's detail screen: inline list grids of the customer's rank
 * history and offers, selected by customer id, and an order-history step that works on an entity
 * form.
 */
package io.lanrara.openadmin.web.service;

import org.dalnovan.openadmin.web.form.component.ListGrid;
import org.dalnovan.openadmin.web.form.entity.EntityForm;
import org.dalnovan.profile.core.domain.Customer;
import org.springframework.util.MultiValueMap;

public interface CustomerFormBuilderService {

    ListGrid createCustomerRankHistories(String sectionKey, String currentUrl, String id, MultiValueMap<String, String> requestParams);

    ListGrid createCustomerOffers(String sectionKey, String currentUrl, String id, MultiValueMap<String, String> requestParams);

    EntityForm createOrderHistoryListGrid(EntityForm ef, Customer customer);
}
