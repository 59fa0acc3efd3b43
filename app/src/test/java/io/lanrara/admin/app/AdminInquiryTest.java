/*
 * Integration tests of the customer inquiry screens and of two crm handlers. Customers, inquiries,
 * a product and a mail template are written straight through the "rcm" EntityManager inside
 * TransactionTemplate transactions. The screens are then driven through MockMvc, and the results
 * are read back in new transactions. The JSON endpoints report outcomes as $.error.error and
 * $.error.type, and those values are asserted for each rejected step. The last test reads the
 * option string of the segment listener directly after saving segments through the admin screen.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.annotation.Resource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import io.lanrara.admin.web.rulebuilder.service.options.CustomerSegmentEnumOptionsExtensionListener;
import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationProviderImpl;
import io.lanrara.common.notification.domain.NotificationQueueImpl;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.domain.NotificationTemplateImpl;
import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.notification.service.type.NotificationTemplateType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.crm.inquiry.domain.Inquiry;
import io.lanrara.crm.inquiry.domain.InquiryDetailImpl;
import io.lanrara.crm.inquiry.domain.InquiryImpl;
import io.lanrara.crm.inquiry.domain.ProductInquiryImpl;
import io.lanrara.crm.inquiry.service.type.InquiryType;

import org.dalnovan.core.catalog.domain.ProductImpl;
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
 * The customer inquiry screen (/customer-inquiry) as an admin uses it, on inquiries entered for the test; the crm
 * handlers: the inquiry form without `product`, a saved customer segment evicting the rule builder's segment list.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminInquiryTest {

    @Autowired
    private MockMvc mvc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    @Resource(name = "rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    @Resource(name = "rcmCustomerSegmentEnumOptionsExtensionListener")
    private CustomerSegmentEnumOptionsExtensionListener segmentOptions;

    /**
     * JUnit Jupiter creates one instance per test method by default, so each test gets its own
     * suffix and therefore its own customer, titles and codes.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void adminViewsRepliesWithNotificationAttachesDeletesClosesAndReopens() throws Exception {
        // The reply template must already exist before a reply is sent with sendMessage set to
        // true.
        replyMailTemplate();
        MockHttpSession session = admin();
        CustomerImpl customer = customer();
        // Both inquiries belong to the same customer, so the page of one can list the other.
        long common = inquiry(customer, InquiryType.COMMON, "Coupon " + suffix, null);
        long order = inquiry(customer, InquiryType.ORDER, "Parcel " + suffix, null);

        // The page shows the customer's own message and links to the customer's other inquiry by
        // id and title.
        mvc.perform(get("/customer-inquiry/" + common).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Where is it " + suffix)))
                .andExpect(content().string(containsString("/customer-inquiry/" + order + "\">Parcel " + suffix)));
        // Opening the inquiry page must have marked the customer's message as confirmed in the
        // database.
        assertTrue(tx(() -> (Boolean) em.createQuery("select d.confirmed from " + InquiryDetailImpl.class.getName()
                + " d where d.inquiry.id = :id").setParameter("id", common).getSingleResult()));

        mvc.perform(get("/customer-inquiry/" + order).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Parcel " + suffix)));
        // The upload answers in JSON, and its content holds a link under
        // /cmsstatic/customer-inquiry/{id}/ that ends in the uploaded file's name.
        mvc.perform(multipart("/customer-inquiry/" + order + "/add-detail/upload").file(new MockMultipartFile("file", "note.txt", "text/plain", "hi".getBytes()))
                .session(session)).andExpect(jsonPath("$.error.error").value(false))
                .andExpect(jsonPath("$.content").value(containsString("href='/cmsstatic/customer-inquiry/" + order + "/note.txt'")));
        // A reply with sendMessage set to true is stored and also mailed to the customer; the body
        // is kept so the reply's id can be read from it.
        String reply = mvc.perform(post("/customer-inquiry/" + order + "/add-detail").session(session).param("contents", "Sent today")
                        .param("sendMessage", "true")).andExpect(jsonPath("$.error.error").value(false))
                .andReturn().getResponse().getContentAsString();
        // The queued mail holds the template rendered for this inquiry, so th:text puts the title
        // in the paragraph: "<p>Parcel " + suffix + "</p>".
        assertEquals("<p>Parcel " + suffix + "</p>", sentMailTo(customer.getEmailAddress()));
        // Replying closes the inquiry and records when it was finished.
        Inquiry closed = find(order);
        assertTrue(closed.isFinished());
        assertNotNull(closed.getFinishedAt());

        // completed=false reopens the inquiry, which lets the reply be deleted afterwards.
        mvc.perform(get("/customer-inquiry/" + order + "/status").session(session).param("completed", "false"))
                .andExpect(jsonPath("$.finished").value(false));
        // The body starts with the id, e.g. {"id":42,"error":…} becomes "42"; if the body does not
        // start that way, replaceAll returns it unchanged.
        String replyId = reply.replaceAll("^\\{\"id\":(\\d+),.*$", "$1");
        mvc.perform(post("/customer-inquiry/delete-detail/" + order + "/" + replyId).session(session))
                .andExpect(jsonPath("$.error.error").value(false));
        assertEquals(2, find(order).getInquiryDetails().size());
        // completed=true closes the inquiry again through the same endpoint.
        mvc.perform(get("/customer-inquiry/" + order + "/status").session(session).param("completed", "true"))
                .andExpect(jsonPath("$.finished").value(true));
    }

    @Test
    void closedInquiryTakesNoReplyAndNoReplyIsDeleted() throws Exception {
        MockHttpSession session = admin();
        long id = inquiry(customer(), InquiryType.COMMON, "Closed " + suffix, null);
        // Empty contents are rejected before the inquiry's state is considered.
        mvc.perform(post("/customer-inquiry/" + id + "/add-detail").session(session).param("contents", ""))
                .andExpect(jsonPath("$.error.type").value("CONTENT_IS_REQUIRED"));
        // A reply without sendMessage also closes the inquiry, which is why the next reply is
        // refused.
        String reply = mvc.perform(post("/customer-inquiry/" + id + "/add-detail").session(session).param("contents", "Done"))
                .andExpect(jsonPath("$.error.error").value(false)).andReturn().getResponse().getContentAsString();
        String replyId = reply.replaceAll("^\\{\"id\":(\\d+),.*$", "$1");
        mvc.perform(post("/customer-inquiry/" + id + "/add-detail").session(session).param("contents", "More"))
                .andExpect(jsonPath("$.error.type").value("INQUIRY_ALREADY_FINISHED"));
        // Deleting a reply from a closed inquiry is refused as well.
        mvc.perform(post("/customer-inquiry/delete-detail/" + id + "/" + replyId).session(session))
                .andExpect(jsonPath("$.error.type").value("INQUIRY_ALREADY_FINISHED"));
        // Two details remain: the message written by inquiry() and the one accepted reply; both
        // refused posts added nothing.
        assertEquals(2, find(id).getInquiryDetails().size());
    }

    @Test
    void customersMessageAndAnotherInquirysReplyAreNotDeleted() throws Exception {
        MockHttpSession session = admin();
        CustomerImpl customer = customer();
        long first = inquiry(customer, InquiryType.COMMON, "First " + suffix, null);
        long second = inquiry(customer, InquiryType.COMMON, "Second " + suffix, null);
        // At this point the inquiry holds only the detail written by inquiry(), so index 0 is the
        // customer's message.
        Long customersMessage = find(first).getInquiryDetails().get(0).getId();
        // The customer's own message can never be deleted.
        mvc.perform(post("/customer-inquiry/delete-detail/" + first + "/" + customersMessage).session(session))
                .andExpect(jsonPath("$.error.type").value("CANNOT_REMOVE_CUSTOMERS_INQUIRY"));
        // A detail id sent under an inquiry that does not own it is rejected as invalid.
        mvc.perform(post("/customer-inquiry/delete-detail/" + second + "/" + customersMessage).session(session))
                .andExpect(jsonPath("$.error.type").value("INVALID_REQUEST"));
        // Id 0 matches no inquiry.
        mvc.perform(get("/customer-inquiry/0/status").session(session).param("completed", "true"))
                .andExpect(jsonPath("$.error.type").value("INQUIRY_NOT_FOUND"));
        // Neither refused delete removed the customer's message.
        assertEquals(1, find(first).getInquiryDetails().size());
    }

    @Test
    void inquiryFormHidesTheProductWhichTheProductInquiryFormShows() throws Exception {
        MockHttpSession session = admin();
        ProductImpl product = new ProductImpl();
        product.setName("Mug " + suffix);
        product.setUrl("/mug-" + suffix);
        // The default SKU is persisted before the product; the supplier must return something, so
        // it returns null.
        tx(() -> { em.persist(product.getDefaultSku()); em.persist(product); return null; });
        long id = inquiry(customer(), InquiryType.PRODUCT, "Size " + suffix, product);
        // The inquiry screen shows the product's name but has no product input.
        mvc.perform(get("/customer-inquiry/" + id).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Mug " + suffix)))
                .andExpect(content().string(not(containsString("fields[product].value"))));
        // The product inquiry screen for the same id does have the product input.
        mvc.perform(get("/product-inquiry/" + id).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("fields[product].value")));
    }

    @Test
    void savedCustomerSegmentShowsAtOnceInTheRuleBuilderOptions() throws Exception {
        MockHttpSession session = admin();
        // Saving a segment redirects and should update the rule builder's options at once.
        mvc.perform(post("/customer-segment/add").session(session).param("fields[name].value", "Before " + suffix)
                .param("fields[code].value", "B" + suffix)).andExpect(status().is3xxRedirection());
        assertTrue(segmentOptions.getOptionValues().contains("B" + suffix));
        // A segment with no name fails validation, so its code must never reach the options.
        mvc.perform(post("/customer-segment/add").session(session).param("fields[name].value", "")
                .param("fields[code].value", "E" + suffix)).andExpect(content().string(containsString("This field is required")));
        mvc.perform(post("/customer-segment/add").session(session).param("fields[name].value", "After " + suffix)
                .param("fields[code].value", "A" + suffix)).andExpect(status().is3xxRedirection());
        String options = segmentOptions.getOptionValues();
        // Each option has the form { label : "<name>",  name : "<code>" }, with two spaces before
        // name; the whole string is printed if the check fails.
        assertTrue(options.contains("{ label : \"After " + suffix + "\",  name : \"A" + suffix + "\" }"), options);
        assertTrue(!options.contains("E" + suffix));
    }

    /**
     * Runs the work in a new transaction on the rcm transaction manager and returns whatever the
     * work returns.
     */
    private <T> T tx(java.util.function.Supplier<T> work) {
        return new TransactionTemplate(transactionManager).execute(status -> work.get());
    }

    /**
     * merge returns a managed copy that carries the generated id; callers must use that copy,
     * because the object built here is left without an id.
     */
    private CustomerImpl customer() {
        CustomerImpl customer = new CustomerImpl();
        customer.setUsername("cust" + suffix);
        customer.setFullName("Customer " + suffix);
        customer.setEmailAddress("cust" + suffix + "@example.com");
        return tx(() -> em.merge(customer));
    }

    /**
     * A product makes the inquiry a ProductInquiryImpl; without one it is a plain InquiryImpl.
     */
    private long inquiry(CustomerImpl customer, InquiryType type, String title, ProductImpl product) {
        return tx(() -> {
            InquiryImpl inquiry = product == null ? new InquiryImpl() : new ProductInquiryImpl();
            if (product != null) {
                ((ProductInquiryImpl) inquiry).setProduct(em.find(ProductImpl.class, product.getId()));
            }
            inquiry.setInquiryType(type);
            inquiry.setTitle(title);
            inquiry.setCustomer(em.find(CustomerImpl.class, customer.getId()));
            inquiry.setEmailAddress(customer.getEmailAddress());
            em.persist(inquiry);
            // Each inquiry starts with a single message that stands for the customer's own
            // question.
            InquiryDetailImpl detail = new InquiryDetailImpl();
            detail.setInquiry(inquiry);
            detail.setContent("Where is it " + suffix);
            detail.setPriority(1);
            em.persist(detail);
            return inquiry.getId();
        });
    }

    /**
     * clear drops entities cached from earlier reads, so find returns what the requests committed.
     */
    private Inquiry find(long id) {
        return tx(() -> {
            em.clear();
            Inquiry inquiry = em.find(InquiryImpl.class, id);
            // size() loads the lazy details inside the transaction, so callers can still count
            // them after it has ended.
            inquiry.getInquiryDetails().size();
            return inquiry;
        });
    }

    /**
     * Creates the SMTP provider and the reply template only when no template with this alias
     * exists yet, so repeated calls add nothing.
     */
    private void replyMailTemplate() {
        String alias = NotificationTemplateType.INQUIRY_REPLY.getTemplateAlias(NotificationType.EMAIL);
        tx(() -> {
            if (em.createQuery("select t from " + NotificationTemplateImpl.class.getName() + " t where t.alias = :a")
                    .setParameter("a", alias).getResultList().isEmpty()) {
                NotificationProvider provider = new NotificationProviderImpl();
                provider.setName("Mail");
                provider.setNotificationProviderType(NotificationProviderType.SMTP);
                provider.setActive(true);
                em.persist(provider);
                NotificationTemplate template = new NotificationTemplateImpl();
                template.setName("Inquiry reply");
                template.setAlias(alias);
                template.setNotificationType(NotificationType.EMAIL);
                template.setSubject("Your inquiry was answered");
                // th:text replaces the placeholder with the inquiry's title when the mail is
                // rendered.
                template.setContent("<p th:text=\"${inquiry.title}\">title</p>");
                em.persist(template);
            }
            return null;
        });
    }

    /** The mail as NotifyService recorded and sent it (its static helper may serve another test context's gateway). */
    private String sentMailTo(String recipient) {
        // getSingleResult needs exactly one sent row for this recipient, and the suffixed address
        // makes that row this test's own.
        return tx(() -> (String) em.createQuery("select q.content from " + NotificationQueueImpl.class.getName()
                + " q where q.recipient = :r and q.status = 'SENT'").setParameter("r", recipient).getSingleResult());
    }

    /**
     * Every call logs in as the same suffixed admin for this test instance.
     */
    private MockHttpSession admin() throws Exception {
        return Screens.admin(mvc, "inq" + suffix);
    }
}
