/*
 * Integration tests of the admin screens for customers. They cover credit accounts with deposits
 * and subtractions, the one-account-per-type rule, rank history and accumulated order totals,
 * login-as-customer tokens, segment offers and spreadsheet membership uploads, and dashboard
 * statistics. Setup that no screen offers is written straight through the "rcm" EntityManager,
 * partly with native MySQL statements, inside TransactionTemplate blocks. Those blocks commit
 * before the MockMvc request that reads the data. Results are checked in the rendered HTML, in
 * JSON fragments and with JPQL queries. Names carry a per-instance suffix so runs share the
 * database without clashing.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.core.offer.domain.AssignableOfferImpl;
import io.lanrara.core.order.domain.ClaimImpl;
import io.lanrara.core.order.domain.PlacedOrderImpl;
import io.lanrara.core.statistic.domain.AccumulatedOrder;
import io.lanrara.core.statistic.domain.CustomerAccessLogImpl;
import io.lanrara.core.statistic.service.type.CustomerAccessType;
import io.lanrara.crm.rank.domain.CustomerRankHistoryImpl;
import io.lanrara.crm.rank.domain.CustomerRankImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXrefImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentImpl;
import io.lanrara.crm.segment.service.type.CustomerSegmentType;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Customers, their rank history and accumulated orders, and their credit accounts, as an admin meets them.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminCustomerTest {

    @Autowired
    private MockMvc mvc;

    /**
     * persist and executeUpdate on this container-managed EntityManager need an active
     * transaction, which is why every write goes through inTransaction with the matching manager
     * below.
     */
    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * Must be the manager for the same "rcm" unit as em, or the writes would run outside the
     * transaction that commits them.
     */
    @Resource(name = "rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void creditAccountIssuesTheInitialAmountThenDepositsAndSubtracts() throws Exception {
        MockHttpSession session = admin();
        String customer = customer(session, "kim");
        // Starts with 5000. The account number is left blank.
        String credit = Screens.addedId(mvc, session, "/customer-credit/add", "fields[customer].value", customer, "fields[currency].value", "KRW",
                "fields[initialAmount].value", "5000", "fields[active].value", "true", "fields[creditType].value", "CUSTOMER_CREDIT", "fields[accountNumber].value", "");
        mvc.perform(get("/customer-credit/" + credit + "/creditTransactions/subtract").session(session))
                .andExpect(content().string(containsString("<option value=\"USE\">")));
        transaction(session, credit, "deposit", "ADD", "ADMIN", "1500").andExpect(redirectedUrl("/customer-credit/" + credit));
        transaction(session, credit, "subtract", "SUBTRACT", "USE", "2000").andExpect(redirectedUrl("/customer-credit/" + credit));
        mvc.perform(get("/customer-credit/" + credit).session(session))
                .andExpect(content().string(containsString("id=\"field-availableTotal\">4500.00000<")));
        // A gift card is created without a customer field and shows its full initial amount as the
        // available total.
        String giftCard = Screens.addedId(mvc, session, "/gift-card/add", "fields[currency].value", "KRW", "fields[initialAmount].value", "10000",
                "fields[active].value", "true", "fields[creditType].value", "GIFT_CARD", "fields[accountNumber].value", "");
        mvc.perform(get("/gift-card/" + giftCard).session(session))
                .andExpect(content().string(containsString("id=\"field-availableTotal\">10000.00000<")));
    }

    @Test
    void secondCreditAccountOfTheSameTypeIsRefused() throws Exception {
        MockHttpSession session = admin();
        String customer = customer(session, "lee");
        Screens.addedId(mvc, session, "/mileage/add", "fields[customer].value", customer, "fields[currency].value", "KRW", "fields[initialAmount].value", "300",
                "fields[active].value", "true", "fields[creditType].value", "MILEAGE", "fields[accountNumber].value", "");
        // A second MILEAGE account for the same customer is refused. The form comes back with
        // status 200 and the duplicate-type message.
        mvc.perform(post("/mileage/add").session(session).param("fields[customer].value", customer).param("fields[currency].value", "KRW").param("fields[initialAmount].value", "700")
                        .param("fields[active].value", "true").param("fields[creditType].value", "MILEAGE").param("fields[accountNumber].value", ""))
                .andExpect(status().isOk()).andExpect(content().string(containsString("이미 같은 타입의 적립금을 보유")));
        // A blank customer gives a separate refusal message for the missing customer.
        mvc.perform(post("/mileage/add").session(session).param("fields[customer].value", "").param("fields[currency].value", "KRW").param("fields[initialAmount].value", "700")
                        .param("fields[active].value", "true").param("fields[creditType].value", "MILEAGE").param("fields[accountNumber].value", ""))
                .andExpect(status().isOk()).andExpect(content().string(containsString("고객 정보는 필수값입니다.")));
    }

    @Test
    void subtractBeyondTheBalanceIsRefused() throws Exception {
        MockHttpSession session = admin();
        String customer = customer(session, "park");
        String credit = Screens.addedId(mvc, session, "/customer-credit/add", "fields[customer].value", customer, "fields[currency].value", "KRW", "fields[initialAmount].value", "1000",
                "fields[active].value", "true", "fields[creditType].value", "CUSTOMER_CREDIT", "fields[accountNumber].value", "");
        transaction(session, credit, "subtract", "SUBTRACT", "USE", "1500").andExpect(status().isOk())
                .andExpect(content().string(containsString("500.00000 이 부족합니다.")));
        mvc.perform(get("/customer-credit/" + credit).session(session))
                .andExpect(content().string(containsString("id=\"field-availableTotal\">1000.00000<")));
    }

    @Test
    void customerScreenShowsRankHistoryAndResetsAccumulatedOrders() throws Exception {
        MockHttpSession session = admin();
        Long customer = Long.valueOf(customer(session, "choi"));
        // Builds the data inside one transaction: a Silver-to-Gold rank change, three orders and a
        // refund claim.
        inTransaction(() -> {
            CustomerImpl c = em.find(CustomerImpl.class, customer);
            CustomerRankImpl silver = rank("Silver" + suffix, 1);
            CustomerRankImpl gold = rank("Gold" + suffix, 2);
            CustomerRankHistoryImpl history = new CustomerRankHistoryImpl();
            history.setCustomer(c);
            history.setPreviousRank(silver);
            history.setCustomerRank(gold);
            history.setReason("spent" + suffix);
            em.persist(history);
            // Submitted orders of 10000 and 25000. The 9000 order is IN_PROCESS and gets no submit
            // date from order().
            order(customer, "SUBMITTED", 10000, 3);
            Long second = order(customer, "SUBMITTED", 25000, 1);
            order(customer, "IN_PROCESS", 9000, 0);
            ClaimImpl claim = new ClaimImpl();
            claim.setPlacedOrder(em.find(PlacedOrderImpl.class, second));
            // A completed 3000 refund is recorded against the 25000 order.
            claim.setRefundAmount(new BigDecimal("3000"));
            claim.setCompletedDate(LocalDateTime.now());
            em.persist(claim);
        });
        mvc.perform(get("/customer/" + customer).session(session))
                .andExpect(content().string(containsString("spent" + suffix)))
                .andExpect(content().string(not(containsString("/acquire-app-auth?customerId=" + customer))))
                .andExpect(content().string(containsString("href=\"/customer/" + customer + "/accumulatedOrders/reset-acc-orders\"")));
        mvc.perform(get("/customer/" + customer + "/accumulatedOrders/reset-acc-orders").session(session))
                .andExpect(status().isOk()).andExpect(content().string("ok"));
        mvc.perform(get("/customer/" + customer).session(session)).andExpect(content().string(containsString("<span>32000.00000</span>")));
        AccumulatedOrder accumulated = em.createQuery("select a from io.lanrara.core.statistic.domain.AccumulatedOrderImpl a where a.customer.id = :id", AccumulatedOrder.class)
                .setParameter("id", customer).getSingleResult();
        assertEquals(2, accumulated.getOrderCount());
        // compareTo is used because BigDecimal.equals would also compare scale.
        assertEquals(0, new BigDecimal("32000").compareTo(accumulated.getOrderAmount()));
        // An unknown customer id gives 404 instead of a reset.
        mvc.perform(get("/customer/0/accumulatedOrders/reset-acc-orders").session(session)).andExpect(status().isNotFound());
    }

    @Test
    void customerListShowsRegisteredCustomersOnly() throws Exception {
        MockHttpSession session = admin();
        customer(session, "reg");
        Long anonymous = inTransaction(() -> {
            // Inserts a customer that bypasses the add screen. last_insert_id reads the id
            // generated on the same connection inside this transaction.
            em.createNativeQuery("insert into blc_customer (user_name) values ('anon" + suffix + "')").executeUpdate();
            Number id = (Number) em.createNativeQuery("select last_insert_id()").getSingleResult();
            em.createNativeQuery("update blc_customer set user_name = customer_id where customer_id = " + id).executeUpdate();
            return id.longValue();
        });
        mvc.perform(get("/customer").session(session))
                .andExpect(content().string(containsString("reg" + suffix)))
                .andExpect(content().string(not(containsString("data-field-name=\"username\">" + anonymous + "<"))));
    }

    @Test
    void loginAsCustomerRecordsATokenAndRedirectsToTheStorefront() throws Exception {
        MockHttpSession session = admin();
        // Takes the lowest site id so the customer below belongs to an existing site.
        Object site = em.createQuery("select min(s.id) from org.dalnovan.common.site.domain.SiteImpl s").getSingleResult();
        String customer = Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "csr" + suffix, "fields[emailAddress].value", "csr" + suffix + "@example.com",
                "fields[fullName].value", "csr", "fields[site].value", site.toString());
        // The & is HTML-escaped as &amp; in the rendered link.
        mvc.perform(get("/customer/" + customer).session(session))
                .andExpect(content().string(containsString("/acquire-app-auth?customerId=" + customer + "&amp;siteId=" + site)));
        // Even though a foreign baseUrl is passed, the redirect must go to the localhost:8081
        // storefront path. The Referer header points at the customer page.
        String location = mvc.perform(get("/acquire-app-auth").param("customerId", customer).param("baseUrl", "http://elsewhere.example.com/")
                        .header("Referer", "http://localhost/customer/" + customer).session(session))
                .andExpect(redirectedUrlPattern("http://localhost:8081/walk-through-as-customer?customerId=" + customer + "*"))
                .andReturn().getResponse().getRedirectedUrl();
        // Takes everything after "&token=" (7 characters), which assumes the token is the last
        // query parameter.
        String token = location.substring(location.indexOf("&token=") + 7);
        assertEquals(Long.valueOf(customer), em.createQuery("select c.customerId from io.lanrara.common.crossapp.domain.CrossAppImpl c where c.token = :token")
                .setParameter("token", token).getSingleResult());
        // Without the Referer header the request is refused and redirected home with an error
        // flash.
        mvc.perform(get("/acquire-app-auth").param("customerId", customer).session(session))
                .andExpect(redirectedUrlPattern("/?headerFlash=global.type.error.admin.no.auth*"));
    }

    @Test
    void segmentGrantsAnOfferToItsCustomersAndRefusesAnInactiveOffer() throws Exception {
        MockHttpSession session = admin();
        Long kim = Long.valueOf(customer(session, "segkim"));
        Long lee = Long.valueOf(customer(session, "seglee"));
        Long segment = Long.valueOf(Screens.addedId(mvc, session, "/customer-segment/add", "fields[name].value", "VIP" + suffix, "fields[code].value", "VIP" + suffix,
                "fields[active].value", "true"));
        // The segment is switched to CUSTOMER type, and both customers are linked to it directly.
        // One active and one inactive offer are created.
        Long[] offers = inTransaction(() -> {
            CustomerSegmentImpl s = em.find(CustomerSegmentImpl.class, segment);
            s.setCustomerSegmentType(CustomerSegmentType.CUSTOMER);
            for (Long customer : new Long[] {kim, lee}) {
                CustomerSegmentCustomerXrefImpl xref = new CustomerSegmentCustomerXrefImpl();
                xref.setCustomerSegment(s);
                xref.setCustomer(em.find(CustomerImpl.class, customer));
                em.persist(xref);
            }
            return new Long[] {offer("Welcome" + suffix, true), offer("Old" + suffix, false)};
        });
        String url = "/customer-segment/" + segment + "/customerSegmentCustomerXrefs/grant-customer-offer";
        // The grant screen lists only the active offer.
        mvc.perform(get(url).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Welcome" + suffix)))
                .andExpect(content().string(not(containsString("Old" + suffix))));
        mvc.perform(post(url).param("assignableOfferId", offers[0].toString()).session(session))
                .andExpect(content().string(containsString("\"affectedResult\":2")));
        assertEquals(2L, em.createQuery("select count(c) from io.lanrara.core.offer.domain.CustomerOfferImpl c where c.assignableOffer.id = :id")
                .setParameter("id", offers[0]).getSingleResult());
        // Granting the inactive offer is refused with the NO_CHOSEN_CUSTOMER_OFFER type.
        mvc.perform(post(url).param("assignableOfferId", offers[1].toString()).session(session))
                .andExpect(content().string(containsString("\"type\":\"NO_CHOSEN_CUSTOMER_OFFER\"")));
    }

    /**
     * Uses the name as the code too. It must run inside inTransaction, and the id is read right
     * after persist.
     */
    private Long offer(String name, boolean active) {
        AssignableOfferImpl offer = new AssignableOfferImpl();
        offer.setName(name);
        offer.setCode(name);
        offer.setActive(active);
        em.persist(offer);
        return offer.getId();
    }

    @Test
    void segmentCustomersUploadAddsAndRemovesByUsernameAndSkipsBadRows() throws Exception {
        MockHttpSession session = admin();
        Long kim = Long.valueOf(customer(session, "upkim"));
        customer(session, "uplee");
        Long segment = Long.valueOf(Screens.addedId(mvc, session, "/customer-segment/add", "fields[name].value", "Up" + suffix, "fields[code].value", "Up" + suffix,
                "fields[active].value", "true"));
        inTransaction(() -> {
            CustomerSegmentCustomerXrefImpl xref = new CustomerSegmentCustomerXrefImpl();
            xref.setCustomerSegment(em.find(CustomerSegmentImpl.class, segment));
            xref.setCustomer(em.find(CustomerImpl.class, kim));
            em.persist(xref);
        });
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("customer-segment");
        // The first two rows are header lines. The data rows add an existing user, add an unknown
        // user, carry an unknown mode X, and delete the pre-linked customer.
        String[][] rows = {{"MODE", "USER_NAME"}, {"Mode", "Username"}, {"A", "uplee" + suffix}, {"A", "nobody" + suffix}, {"X", "uplee" + suffix},
                {"D", "upkim" + suffix}};
        for (int i = 0; i < rows.length; i++) {
            Row row = sheet.createRow(i);
            row.createCell(0).setCellValue(rows[i][0]);
            row.createCell(1).setCellValue(rows[i][1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        String url = "/customer-segment/" + segment + "/customerSegmentCustomerXrefs/upload-segment-customer";
        mvc.perform(get(url).session(session)).andExpect(content().string(containsString("type=\"file\" name=\"file\"")));
        mvc.perform(multipart(url).file(new MockMultipartFile("file", "segment.xlsx", null, out.toByteArray())).session(session))
                .andExpect(status().isOk());
        // Only the second customer is left: the D row removed the first, the unknown user was not
        // added, and the X row did not add a second link.
        assertEquals(java.util.Collections.singletonList("uplee" + suffix), em.createQuery("select x.customer.username from "
                + CustomerSegmentCustomerXrefImpl.class.getName() + " x where x.customerSegment.id = :id").setParameter("id", segment).getResultList());
    }

    @Test
    void dashboardCountsSignInsAndPopularItemsFromTheData() throws Exception {
        MockHttpSession session = admin();
        Long customer = Long.valueOf(customer(session, "dash"));
        // A day between 2001 and roughly 2020, picked from nanoTime so sign-ins from earlier runs
        // rarely land on it.
        LocalDate day = LocalDate.of(2001, 1, 1).plusDays(System.nanoTime() % 7000);
        inTransaction(() -> {
            signin(customer, day.atTime(9, 0));
            signin(customer, day.atTime(10, 0));
            signin(customer + 100000, day.atTime(11, 0));
            Long today = order(customer, "SUBMITTED", 5000, 0);
            Long yesterday = order(customer, "SUBMITTED", 8000, 1);
            // Today's item has a price of 2500 and a quantity of 2 on the order from today;
            // yesterday's item has 8000 and 1 on the order from one day ago.
            em.createNativeQuery("insert into blc_order_item (name, price, quantity, order_id) values ('Today" + suffix + "', 2500, 2, " + today
                    + "), ('Yesterday" + suffix + "', 8000, 1, " + yesterday + ")").executeUpdate();
        });
        mvc.perform(get("/dash-board").param("signinCountType", "DAILY").param("signinCountDay", day.toString()).session(session))
                .andExpect(status().isOk())
                .andExpect(content().string(containsString("<td>" + day + "</td><td>2</td>")))
                .andExpect(content().string(containsString("id=\"kpi-total-signed-up\"")));
        // TODAY lists only today's item, while RECENT_DAYS_1 lists only yesterday's, so the two
        // windows do not overlap.
        mvc.perform(get("/dash-board").param("popularType", "TODAY").session(session))
                .andExpect(content().string(containsString("Today" + suffix + "</td>")))
                .andExpect(content().string(not(containsString("Yesterday" + suffix))));
        mvc.perform(get("/dash-board").param("popularType", "RECENT_DAYS_1").session(session))
                .andExpect(content().string(containsString("Yesterday" + suffix)))
                .andExpect(content().string(not(containsString("Today" + suffix))));
    }

    /**
     * Writes one SIGNIN access log row. The caller must be inside a transaction.
     */
    private void signin(Long customer, LocalDateTime at) {
        CustomerAccessLogImpl log = new CustomerAccessLogImpl();
        log.setCustomerId(customer);
        log.setAccessType(CustomerAccessType.SIGNIN);
        log.setAccessedAt(at);
        em.persist(log);
    }

    private CustomerRankImpl rank(String name, int level) {
        CustomerRankImpl rank = new CustomerRankImpl();
        rank.setName(name);
        rank.setLevel(level);
        rank.setActive(true);
        em.persist(rank);
        return rank;
    }

    /**
     * Inserts the order by native SQL and gives it a submit date only when the status is
     * SUBMITTED. Every order in one test shares the order number "O"+suffix.
     */
    private Long order(Long customer, String status, int total, int daysAgo) {
        em.createNativeQuery("insert into blc_order (order_number, order_status, order_total, submit_date, customer_id) values (?, ?, ?, ?, ?)")
                .setParameter(1, "O" + suffix).setParameter(2, status).setParameter(3, total)
                .setParameter(4, "SUBMITTED".equals(status) ? LocalDateTime.now().minusDays(daysAgo) : null).setParameter(5, customer).executeUpdate();
        // last_insert_id returns the blc_order id just generated, which keys the placed-order row
        // on the next line.
        Long id = ((Number) em.createNativeQuery("select last_insert_id()").getSingleResult()).longValue();
        em.createNativeQuery("insert into t_placed_order (order_id, placed_order_type) values (" + id + ", 'NORMAL')").executeUpdate();
        return id;
    }

    /**
     * Posts a credit transaction to the route (deposit or subtract) with the given process type,
     * cause and amount. The caller adds the expectations.
     */
    private org.springframework.test.web.servlet.ResultActions transaction(MockHttpSession session, String credit, String route,
            String processType, String cause, String amount) throws Exception {
        return mvc.perform(post("/customer-credit/" + credit + "/creditTransactions/" + route).session(session)
                .param("fields[cause].value", cause).param("fields[amount].value", amount).param("fields[creditProcessType].value", processType)
                .param("fields[credit].value", credit).param("fields[active].value", "true"));
    }

    /**
     * The value-returning overload. The template commits when the supplier returns and rolls back
     * if it throws.
     */
    private <T> T inTransaction(java.util.function.Supplier<T> work) {
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    /**
     * The overload for blocks that return nothing, used for setup that only writes.
     */
    private void inTransaction(Runnable work) {
        new TransactionTemplate(transactionManager).executeWithoutResult(status -> work.run());
    }

    /**
     * The username and email both end with the suffix. Returns the new customer's id as a string.
     */
    private String customer(MockHttpSession session, String name) throws Exception {
        return Screens.addedId(mvc, session, "/customer/add", "fields[username].value", name + suffix, "fields[emailAddress].value", name + suffix + "@example.com",
                "fields[fullName].value", name);
    }

    private MockHttpSession admin() throws Exception {
        // insert ignore leaves an existing KRW row alone, so calling this in every test is
        // harmless, and the credit forms can use KRW.
        inTransaction(() -> em.createNativeQuery("insert ignore into blc_currency (currency_code, default_flag, friendly_name) values ('KRW', 1, 'Won')").executeUpdate());
        // Built from its own nanoTime rather than suffix, so each call logs in a different admin.
        String username = "cadm" + Long.toString(System.nanoTime(), 36);
        return Screens.admin(mvc, username);
    }
}
