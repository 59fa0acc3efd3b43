/*
 * Tests admin order, fulfilment and claim handling on orders written directly into the tables with
 * native SQL. placeOrder builds each order from a time-based id block, which keeps ids clear of
 * other runs. Tests then act through admin pages in a logged-in MockMvc session, or call the
 * fulfilment and order-management services directly. Action endpoints answer 200 with a JSON body:
 * "{}" on success, an "errors" array on refusal. Later steps in a test depend on the status the
 * earlier steps left behind.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.math.BigDecimal;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.core.fulfillment.service.FulfillmentService;
import io.lanrara.core.fulfillment.service.exception.FulfillmentException;
import io.lanrara.core.order.service.OrderManagementService;
import io.lanrara.core.order.service.dto.ClaimRequest;
import io.lanrara.core.order.service.dto.ClaimRequestDTO;
import io.lanrara.core.workflow.fulfillment.FulfillmentSeed;
import io.lanrara.core.workflow.fulfillment.type.FulfillmentWorkflowType;

import org.dalnovan.core.order.domain.FulfillmentGroupImpl;
import org.dalnovan.core.order.domain.OrderImpl;
import org.dalnovan.core.order.service.type.FulfillmentGroupStatusType;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Orders, fulfilment and claims as an admin works them: fulfilment lists and status actions, cancel/return
 * requests with their refund estimate, and returns through their statuses; on orders entered as data.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminOrderTest {

    /**
     * Body the action endpoints return on success. Most checks use containsString, but the
     * fulfilled-with-reference call compares the whole body to it.
     */
    private static final String OK = "{}";

    @Autowired
    private MockMvc mvc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    @Resource(name = "rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    @Resource(name = "rcmFulfillmentService")
    private FulfillmentService fulfillmentService;

    @Resource(name = "rcmOrderManagementService")
    private OrderManagementService orderManagementService;

    /**
     * Makes the admin login unique and builds an order number that never exists.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    /**
     * Time in milliseconds, reduced below 1e9 and multiplied by 100, gives each test instance a
     * block of 100 ids. For example, millis ending in 123456789 give 12345678900, and orders then
     * take 12345678910, 12345678920 and so on. No order or claim is created at base+99, so it
     * serves as an unknown claim id.
     */
    private final long base = System.currentTimeMillis() % 1_000_000_000L * 100;

    @Test
    void fulfilmentListsShowTheirOwnGroupsAndActionsMoveTheStatus() throws Exception {
        MockHttpSession session = admin();
        long ship = placeOrder(1, "PHYSICAL_SHIP", false, null, 20000, 10000);
        long pickup = placeOrder(2, "PHYSICAL_PICKUP", false, null, 10000);
        long reservation = placeOrder(3, "PHYSICAL_SHIP", true, "REQUESTED", 10000);
        // The shipping list must hold the ship order only. The pickup group and the designated
        // reservation group are expected to be left out.
        mvc.perform(get("/shipping").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString(number(ship)))).andExpect(content().string(not(containsString(number(pickup)))))
                .andExpect(content().string(not(containsString(number(reservation)))));
        mvc.perform(get("/pickup").session(session)).andExpect(content().string(containsString(number(pickup))))
                .andExpect(content().string(not(containsString(number(ship)))));
        mvc.perform(get("/reservation").param("status", "REQUESTED").session(session))
                .andExpect(content().string(containsString(number(reservation)))).andExpect(content().string(not(containsString(number(ship)))));
        // The ship group was stored with a null status, yet it is expected under the READY filter.
        mvc.perform(get("/shipping").param("status", "READY").session(session)).andExpect(content().string(containsString(number(ship))));
        mvc.perform(get("/shipping/" + ship).session(session)).andExpect(content().string(containsString("/fulfillment-action/requested/" + ship)));

        // From requested, a jump to delivered is refused with a global error, while processing is
        // allowed.
        action(session, "/fulfillment-action/requested/" + ship, OK);
        action(session, "/fulfillment-action/delivered/" + ship, "\"errors\":[{\"errorType\":\"global\"");
        action(session, "/fulfillment-action/processing/" + ship, OK);
        // Fulfilling without a reference number is refused. With one, the body is exactly "{}" and
        // the number shows in the detail form.
        action(session, "/fulfillment-action/fulfilled/" + ship, "\"errors\"");
        mvc.perform(get("/fulfillment-action/fulfilled/" + ship).param("referenceNumber", "CJ-1").session(session)).andExpect(content().string(OK));
        mvc.perform(get("/shipping/" + ship).session(session)).andExpect(content().string(containsString("name=\"fields[referenceNumber].value\" value=\"CJ-1\"")));
        assertEquals(FulfillmentGroupStatusType.FULFILLED, fulfillmentStatus(ship));
        // Revert steps a fulfilled group back to processing.
        action(session, "/fulfillment-action/revert/" + ship, OK);
        assertEquals(FulfillmentGroupStatusType.PROCESSING, fulfillmentStatus(ship));
    }

    @Test
    void statusTransitionsAllowedAndRefused() {
        long pickup = placeOrder(1, "PHYSICAL_PICKUP", false, "PROCESSING", 10000);
        // A processing pickup group can be fulfilled. Once fulfilled, both cancel and complete
        // throw instead of changing status.
        assertEquals(FulfillmentGroupStatusType.FULFILLED, perform(pickup, FulfillmentWorkflowType.FULFILL));
        assertThrows(FulfillmentException.class, () -> perform(pickup, FulfillmentWorkflowType.CANCEL));
        assertThrows(FulfillmentException.class, () -> perform(pickup, FulfillmentWorkflowType.COMPLETE));
        long requested = placeOrder(2, "PHYSICAL_SHIP", false, "REQUESTED", 10000);
        assertEquals(FulfillmentGroupStatusType.CANCELLED, perform(requested, FulfillmentWorkflowType.CANCEL));
        // Revert undoes the cancel, back to requested. A completed group cannot be reverted.
        assertEquals(FulfillmentGroupStatusType.REQUESTED, perform(requested, FulfillmentWorkflowType.REVERT));
        long completed = placeOrder(3, "PHYSICAL_SHIP", false, "COMPLETED", 10000);
        assertThrows(FulfillmentException.class, () -> perform(completed, FulfillmentWorkflowType.REVERT));
    }

    @Test
    void cancelAndReturnRequestsWithRefundEstimate() throws Exception {
        MockHttpSession session = admin();
        long delivered = placeOrder(1, "PHYSICAL_SHIP", false, "DELIVERED", 20000, 10000);
        long waiting = placeOrder(2, "PHYSICAL_SHIP", false, "REQUESTED", 10000);
        // The order has two item rows, so the form must reach index 1.
        mvc.perform(get("/order-action/return/" + number(delivered)).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("claimItems[1].fulfillmentGroupItemId")));
        // Entire-return estimate is 2×20000 + 10000 = 50000, with the first item counted at
        // quantity 2.
        mvc.perform(post("/order-action/estimateRefund").param("claimType", "return").param("orderNumber", number(delivered))
                .param("entire", "true").session(session)).andExpect(content().string(containsString("\"refundAmount\":50000")));
        mvc.perform(post("/order-action/estimateRefund").param("claimType", "return").param("orderNumber", "none" + suffix)
                .param("entire", "true").session(session)).andExpect(content().string(containsString("\"errors\"")));
        // Cancel is refused once delivered. Returning 3 is refused because the first item holds
        // only 2, and returning 1 is accepted.
        claim(session, "cancel", delivered, 1, "\"errors\"");
        claim(session, "return", delivered, 3, "\"errors\"");
        claim(session, "return", delivered, 1, OK);
        // The claim refunds one unit of the first item, 20000, stored with five decimals.
        assertEquals(new BigDecimal("20000.00000"), em.createQuery("select c.refundAmount from io.lanrara.core.order.domain.ClaimImpl c "
                + "where c.placedOrder.id = :id", BigDecimal.class).setParameter("id", delivered).getSingleResult());
        // Cancelling both units of the only item in a requested order is expected to cancel the
        // whole order.
        claim(session, "cancel", waiting, 2, OK);
        assertEquals("CANCELLED", em.find(OrderImpl.class, waiting).getStatus().getType());
    }

    @Test
    void refundAmountsByClaimType() {
        long delivered = placeOrder(1, "PHYSICAL_SHIP", false, "DELIVERED", 20000, 10000);
        // compareTo ignores scale, so 50000 matches whatever scale the service returns. The same
        // delivered order estimates zero for exchange and for cancel.
        assertEquals(0, new BigDecimal("50000").compareTo(estimate(delivered, "return")));
        assertEquals(0, BigDecimal.ZERO.compareTo(estimate(delivered, "exchange")));
        assertEquals(0, BigDecimal.ZERO.compareTo(estimate(delivered, "cancel")));
    }

    @Test
    void returnMovesThroughItsStatuses() throws Exception {
        MockHttpSession session = admin();
        long delivered = placeOrder(1, "PHYSICAL_SHIP", false, "DELIVERED", 20000);
        claim(session, "return", delivered, 1, OK);
        Long claimId = em.createQuery("select c.id from io.lanrara.core.order.domain.ClaimReturnImpl c where c.placedOrder.id = :id", Long.class)
                .setParameter("id", delivered).getSingleResult();
        mvc.perform(get("/return/" + claimId).session(session)).andExpect(content().string(containsString("/return-action/return_approve/" + claimId)));
        // Send-back is refused before approval. After approval it is still refused until a
        // reference number is given.
        action(session, "/return-action/return_sendback/" + claimId, "\"errors\"");
        action(session, "/return-action/return_approve/" + claimId, OK);
        action(session, "/return-action/return_sendback/" + claimId, "\"errors\"");
        action(session, "/return-action/return_sendback/" + claimId + "?referenceNumber=RT-1", OK);
        action(session, "/return-action/return_receive/" + claimId + "?responsibilityType=BUYER", OK);
        action(session, "/return-action/return_submit/" + claimId, OK);
        // A completed return can no longer have its cancellation requested.
        action(session, "/return-action/return_request_cancel/" + claimId, "\"errors\"");
        assertEquals("COMPLETED", em.createQuery("select c.returnStatusType from io.lanrara.core.order.domain.ClaimReturnImpl c where c.id = :id")
                .setParameter("id", claimId).getSingleResult());
        // No claim exists at base+99, so the action must answer with errors.
        action(session, "/return-action/return_approve/" + (base + 99), "\"errors\"");
    }

    @Test
    void placedOrdersListAndItemImages() throws Exception {
        MockHttpSession session = admin();
        long order = placeOrder(1, "PHYSICAL_SHIP", false, null, 20000, 10000);
        // Gives the order's first item, whose id equals the order id, a SKU whose primary media is
        // an image named after the order number.
        new TransactionTemplate(transactionManager).executeWithoutResult(tx -> {
            sql("insert into blc_media (media_id, url) values (?1, ?2)", order, "/cmsstatic/img/" + number(order) + ".jpg");
            sql("insert into blc_product (product_id, active) values (?1, true)", order);
            sql("insert into blc_sku (sku_id, name, addl_product_id) values (?1, 'Sku', ?1)", order);
            sql("update blc_product set default_sku_id = ?1 where product_id = ?1", order);
            sql("insert into blc_sku_media_map (sku_media_id, map_key, media_id, sku_id) values (?1, 'primary', ?1, ?1)", order);
            sql("update blc_order_item set sku_id = ?1 where order_item_id = ?1", order);
        });
        mvc.perform(get("/order").param("orderNumber", number(order)).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Item0 외 1건"))).andExpect(content().string(containsString("Submitted")));
        String image = "/img/" + number(order) + ".jpg";
        mvc.perform(get("/order/" + order).session(session)).andExpect(content().string(containsString(image)));
        mvc.perform(get("/shipping/" + order).session(session)).andExpect(content().string(containsString(image)));
    }

    @Test
    void exchangeOrdersOfClaimsAndTheirShipping() throws Exception {
        MockHttpSession session = admin();
        long original = placeOrder(1, "PHYSICAL_SHIP", false, "DELIVERED", 20000);
        long ready = exchangeOrder(original, placeOrder(2, "PHYSICAL_SHIP", false, null, 20000), "READY");
        long unpaid = exchangeOrder(original, placeOrder(3, "PHYSICAL_SHIP", false, null, 20000), "PAYMENT_REQUIRED");
        // The exchange list shows exchange order ids between tags, never the original's id.
        mvc.perform(get("/exchange").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString(">" + ready + "<"))).andExpect(content().string(containsString(">" + unpaid + "<")))
                .andExpect(content().string(not(containsString(">" + original + "<"))));
        // Only the ready exchange order appears for exchange shipping. The ordinary shipping list
        // must not show it at all.
        mvc.perform(get("/exchange-shipping").session(session)).andExpect(content().string(containsString(number(ready))))
                .andExpect(content().string(not(containsString(number(unpaid))))).andExpect(content().string(not(containsString(number(original)))));
        mvc.perform(get("/shipping").session(session)).andExpect(content().string(not(containsString(number(ready)))));
        // Exchange claims, numbered EX plus the order id, appear only in the exchange-return list,
        // paired with the original order number. The unpaid one is expected to be left out.
        mvc.perform(get("/return").session(session)).andExpect(content().string(not(containsString("EX" + ready))));
        mvc.perform(get("/exchange-return").session(session)).andExpect(content().string(containsString("EX" + ready)))
                .andExpect(content().string(containsString(number(original)))).andExpect(content().string(not(containsString("EX" + unpaid))));
    }

    /**
     * Turns a placed order into the exchange order of an exchange claim on the original order.
     */
    private long exchangeOrder(long original, long order, String exchangeStatus) {
        // Deleting the checkout row and switching the type column turns the order into an exchange
        // order. The claim and its return row reuse the order id as their own id, linking the
        // return to the exchange order.
        new TransactionTemplate(transactionManager).executeWithoutResult(tx -> {
            sql("delete from t_checkout_order where order_id = ?1", order);
            sql("update t_placed_order set placed_order_type = 'io.lanrara.core.order.domain.ExchangeOrder' where order_id = ?1", order);
            sql("insert into t_exchange_order (order_id, exchange_order_status_type) values (?1, ?2)", order, exchangeStatus);
            sql("insert into t_claim (claim_id, claim_number, claim_type, order_id) values (?1, ?2, 'EXCHANGE', ?3)", order, "EX" + order, original);
            sql("insert into t_claim_return (id, is_claim_exchange, return_status_type, exchange_order_id) values (?1, true, 'REQUESTED', ?1)", order);
        });
        return order;
    }

    private void action(MockHttpSession session, String url, String expected) throws Exception {
        // Refusals also come back as 200, so success or failure is told only by the expected text
        // in the body.
        mvc.perform(get(url).session(session)).andExpect(status().isOk()).andExpect(content().string(containsString(expected)));
    }

    private void claim(MockHttpSession session, String claimType, long order, int quantity, String expected) throws Exception {
        // Claims one item line, the order's first group item, whose id equals the order id and
        // whose quantity is 2.
        mvc.perform(post("/order-action/" + claimType).param("orderNumber", number(order))
                .param("claimItems[0].fulfillmentGroupItemId", Long.toString(order)).param("claimItems[0].quantity", Integer.toString(quantity))
                .session(session)).andExpect(content().string(containsString(expected)));
    }

    private BigDecimal estimate(long order, String claimType) {
        ClaimRequestDTO dto = new ClaimRequestDTO();
        dto.setClaimType(claimType);
        dto.setOrderNumber(number(order));
        dto.setEntire(true);
        // Estimates the refund for the entire order through the service, with no web request
        // involved.
        return orderManagementService.simulateRefundAmount(em.find(io.lanrara.core.order.domain.PlacedOrderImpl.class, order),
                new ClaimRequest().withClaimRequestDTO(dto)).getRefundAmount();
    }

    private FulfillmentGroupStatusType perform(long fulfillmentGroupId, FulfillmentWorkflowType workflowType) {
        // Returns the status the workflow leaves the group in. A refused transition throws
        // FulfillmentException.
        return fulfillmentService.performFulfillmentProcess(new FulfillmentSeed().withWorkflowType(workflowType)
                .withFulfillmentGroup(em.find(FulfillmentGroupImpl.class, fulfillmentGroupId)));
    }

    private FulfillmentGroupStatusType fulfillmentStatus(long fulfillmentGroupId) {
        // Empties the persistence context so the group is loaded afresh and reflects what the
        // earlier web requests committed.
        em.clear();
        return em.find(FulfillmentGroupImpl.class, fulfillmentGroupId).getStatus();
    }

    private String number(long order) {
        // Same "T"-prefixed form that placeOrder stores as the order number.
        return "T" + order;
    }

    /**
     * A submitted checkout order with one fulfilment group holding one item per price (the first of quantity 2):
     * order, group and first group item share the returned id.
     */
    private long placeOrder(int n, String type, boolean designated, String status, int... prices) {
        // Orders sit 10 ids apart and items take id+i, so up to 10 items fit before clashing with
        // the next order.
        long id = base + n * 10;
        // The total starts at the first price and then adds every price, so the first one counts
        // twice, matching its quantity 2. For example, (20000, 10000) gives 50000. At least one
        // price is required.
        int total = prices[0];
        for (int price : prices) {
            total += price;
        }
        // Effectively final copy, because total is reassigned in the loop and the lambda cannot
        // capture it.
        int subTotal = total;
        new TransactionTemplate(transactionManager).executeWithoutResult(tx -> {
            sql("insert into blc_order (order_id, order_number, name, email_address, phone_number, submit_date, order_status, order_subtotal, order_total)"
                    + " values (?1, ?2, 'Kim Minsu', 'kim@example.com', '010-1234-5678', now(), 'SUBMITTED', ?3, ?3)", id, number(id), subTotal);
            sql("insert into t_placed_order (order_id, placed_order_type) values (?1, 'io.lanrara.core.order.domain.CheckoutOrder')", id);
            sql("insert into t_checkout_order (order_id) values (?1)", id);
            // The group shares the order id. A null status or type argument stores NULL.
            sql("insert into blc_fulfillment_group (fulfillment_group_id, designated, type, status, order_id) values (?1, ?2, ?3, ?4, ?1)",
                    id, designated, type, status);
            for (int i = 0; i < prices.length; i++) {
                // Each order item and its group item share the id id+i. The first line has
                // quantity 2 and the rest have 1.
                sql("insert into blc_order_item (order_item_id, name, price, quantity, order_id) values (?1, ?2, ?3, ?4, ?5)",
                        id + i, "Item" + i, prices[i], i == 0 ? 2 : 1, id);
                sql("insert into blc_fulfillment_group_item (fulfillment_group_item_id, quantity, fulfillment_group_id, order_item_id)"
                        + " values (?1, ?2, ?3, ?1)", id + i, i == 0 ? 2 : 1, id);
            }
        });
        return id;
    }

    private void sql(String sql, Object... parameters) {
        // Binds arguments to ?1, ?2 and so on in order. executeUpdate needs an active transaction,
        // so every caller runs it inside a TransactionTemplate.
        javax.persistence.Query query = em.createNativeQuery(sql);
        for (int i = 0; i < parameters.length; i++) {
            query.setParameter(i + 1, parameters[i]);
        }
        query.executeUpdate();
    }

    private MockHttpSession admin() throws Exception {
        // Logs in an admin named with this instance's suffix, and returns the session that later
        // requests reuse.
        return Screens.admin(mvc, "ord" + suffix);
    }
}
