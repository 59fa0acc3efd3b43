package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;
import org.springframework.web.util.HtmlUtils;

/**
 * Catalog, inventory, search, offers and reviews: product save/remove hooks, category product order, inventory and its
 * sku lookup, custom field search facets, offers and assignable offers, dynamic prices, the review screen.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminCatalogTest {

    @Autowired
    private MockMvc mvc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    @Autowired
    @Qualifier("rcmTransactionManager")
    private PlatformTransactionManager transactionManager;

    /**
     * JUnit makes a new instance for each test, so every test gets its own base-36 suffix. The
     * database keeps committed rows between tests and runs, so names, logins and urls carry the
     * suffix to stay unique.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void productHooksRecordWordsAndStatusAndRefuseRemovingAnOrderedProduct() throws Exception {
        MockHttpSession session = admin("cat");
        long ordered = addProduct(session, "Mug" + suffix);
        long plain = addProduct(session, "Bowl" + suffix);
        // Saving a product records its name as a popular word: two products, two rows.
        assertEquals(2L, sql("select count(*) from t_popular_word where word in ('Mug" + suffix + "', 'Bowl" + suffix + "')"));
        assertEquals(1L, sql("select count(*) from t_indexable_status where status_type = 'CREATED' and target_id = " + ordered));
        // A native update needs a transaction, and it must commit so the delete hook sees an order
        // item on the product's default sku.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.createNativeQuery(
                "insert into blc_order_item (name, quantity, sku_id) select 'Mug', 1, default_sku_id from blc_product where product_id = " + ordered)
                .executeUpdate());
        // Removing an ordered product is refused: it redirects back to the product with a flash
        // error, and the product stays.
        mvc.perform(post("/product/" + ordered + "/delete").session(session).param("fields[id].value", "" + ordered))
                .andExpect(redirectedUrl("/product/" + ordered))
                .andExpect(flash().attribute("headerFlashError", "admin.message.error.product.has.ordered"));
        mvc.perform(post("/product/" + plain + "/delete").session(session).param("fields[id].value", "" + plain))
                .andExpect(redirectedUrl("/product"));
        // Only the product without orders is gone.
        assertEquals(1L, sql("select count(*) from blc_product where product_id in (" + ordered + ", " + plain + ")"));
        assertEquals(1L, sql("select count(*) from t_indexable_status where status_type = 'DELETED' and target_id = " + plain));
    }

    @Test
    void productAddedToACategoryGetsItsOrderClampedAndShiftsTheOthersAndItsRemovalIsQueued() throws Exception {
        MockHttpSession session = admin("co");
        long category = added(session, "/category/add", "fields[name].value", "Kitchen" + suffix);
        long[] products = {addProduct(session, "Pan" + suffix), addProduct(session, "Pot" + suffix), addProduct(session, "Lid" + suffix)};
        // Pan has no order and gets 1. Pot asks for 9 and is clamped to 2, just after the end. Lid
        // asks for 1 and shifts Pan to 2 and Pot to 3. So the expectation is Pan 2, Pot 3, Lid 1.
        String[] orders = {"", "9", "1"};
        String xrefs = "/category/" + category + "/allProductXrefs";
        for (int i = 0; i < 3; i++) {
            submit(session, xrefs + "/add", xrefs + "/add", "product", "" + products[i], "displayOrder", orders[i])
                    .andExpect(redirectedUrl("/category/" + category));
        }
        assertEquals(List.of(2L, 3L, 1L), List.of(order(category, products[0]), order(category, products[1]), order(category, products[2])));
        // Each of these products is in only this category, so looking up by product finds its
        // single xref.
        String xref = xrefs + "/" + sql("select category_product_id from blc_category_product_xref where product_id = " + products[0]);
        submit(session, xref, xref + "/delete").andExpect(redirectedUrl("/category/" + category));
        // Removing the product from the category queues the product in the cached items under its
        // entity class name.
        assertEquals(1L, sql("select count(*) from t_cached_item where entity_class_name = 'org.dalnovan.core.catalog.domain.ProductImpl' and item_id = " + products[0]));
        // Two CATEGORY statuses are expected after the product was added to the category and then
        // removed from it.
        assertEquals(2L, sql("select count(*) from t_indexable_status where derived_type = 'CATEGORY' and target_id = " + products[0]));
    }

    @Test
    void inventoryNeedsAUniqueSkuAndLocationTracksAlarmsAndKeepsReservedStock() throws Exception {
        MockHttpSession session = admin("in");
        long sku = sql("select default_sku_id from blc_product where product_id = " + addProduct(session, "Kettle" + suffix));
        long location = added(session, "/location/add", "fields[name].value", "Depot" + suffix);
        // Without a sku, the form comes back with the required-fields message.
        submit(session, "/inventory/add", "/inventory/add", "location", "" + location)
                .andExpect(content().string(containsString("global.error.inventory.required.fields.must.not.null")));
        long inventory = added(session, "/inventory/add", "fields[sku].value", "" + sku, "fields[location].value", "" + location, "fields[quantity].value", "0");
        // The same sku and location a second time is a form error: one inventory per pair.
        mvc.perform(post("/inventory/add").session(session).param("fields[sku].value", "" + sku).param("fields[location].value", "" + location))
                .andExpect(model().attributeHasErrors("entityForm"));
        // Quantity 4 with 1 reserved records an alarm for the sku.
        mvc.perform(post("/inventory/" + inventory).session(session).param("fields[sku].value", "" + sku)
                .param("fields[location].value", "" + location).param("fields[quantity].value", "4").param("fields[reservedQuantity].value", "1"));
        assertEquals(1L, sql("select count(*) from t_inventory_alarm where sku_id = " + sku));
        // Inventory with reserved stock can't be removed.
        mvc.perform(post("/inventory/" + inventory + "/delete").session(session).param("fields[id].value", "" + inventory))
                .andExpect(flash().attribute("headerFlashError", "admin.message.error.inventory.has.inventory.reserve"));
    }

    @Test
    void skuLookupFromAnInventoryOffersSellableSkusOnly() throws Exception {
        MockHttpSession session = admin("lk");
        long fork = addProduct(session, "Fork" + suffix);
        // A sku inserted without any product must never show in the lookup.
        long loose = sku("Spoon" + suffix);
        // Until the product can sell without options, its default sku is not offered.
        assertFalse(lookup(session).contains("Fork" + suffix), "no product sells its default sku without options");
        submit(session, "/product/" + fork, "/product/" + fork, "canSellWithoutOptions", "true");
        String skus = lookup(session);
        assertTrue(skus.contains("Fork" + suffix) && !skus.contains("Spoon" + suffix), "sku " + loose + " has no product");
    }

    @Test
    void customFieldSearchFacetIsCreatedKeptSwitchedOffAndRemoved() throws Exception {
        MockHttpSession session = admin("cf");
        // This field is saved twice, on create and again at its own url. Its abbreviation is what
        // the second add collides with.
        String[] field = {"fields[name].value", "Color" + suffix, "fields[targetEntity].value", "org.dalnovan.core.catalog.domain.Product",
                "fields[fieldType].value", "STRING", "fields[searchFacet].value", "true", "fields[abbreviation].value", "c" + suffix};
        long id = added(session, "/custom-field/add", field);
        // Same abbreviation, different name: refused as a duplicated key.
        mvc.perform(post("/custom-field/add").session(session).param("fields[name].value", "Size" + suffix)
                .param("fields[searchFacet].value", "true").param("fields[abbreviation].value", "c" + suffix))
                .andExpect(model().attributeHasFieldErrorCode("entityForm", "fields[abbreviation].value", "admin.message.error.duplicated.key"));
        // Saving the unchanged field again must leave exactly one active facet, not add a second
        // one.
        added(session, "/custom-field/" + id, field);
        assertEquals(1L, sql("select count(*) from blc_search_facet f join blc_index_field i on i.index_field_id = f.index_field_id"
                + " join blc_field d on d.field_id = i.field_id where f.active = 1 and d.property_name = 'custom||Color" + suffix + "'"));
        // The delete also sends the target entity. Afterwards no facet for the field remains,
        // active or not.
        mvc.perform(post("/custom-field/" + id + "/delete").session(session).param("fields[id].value", "" + id)
                .param("fields[targetEntity].value", "org.dalnovan.core.catalog.domain.Product")).andExpect(redirectedUrl("/custom-field"));
        assertEquals(0L, sql("select count(*) from blc_search_facet f join blc_index_field i on i.index_field_id = f.index_field_id"
                + " join blc_field d on d.field_id = i.field_id where d.property_name = 'custom||Color" + suffix + "'"));
    }

    @Test
    void assignableOffersStayInTheOfferPeriodAndAnOfferInUseIsKept() throws Exception {
        MockHttpSession session = admin("of");
        // Pairs of name then value: indexes 0 and 2 are field names, 1 and 3 their values.
        String[] period = {"fields[availableAt].value", "2026-01-01 00:00:00", "fields[availableUntil].value", "2026-06-30 00:00:00"};
        long used = id(submit(session, "/offer/add", "/offer/add", "name", "Spring" + suffix, "availableAt", period[1], "availableUntil", period[3]));
        long unused = added(session, "/offer/add", "fields[name].value", "Autumn" + suffix, period[0], period[1], period[2], period[3]);
        // The assignable offer's window lies inside the offer's period.
        long assigned = added(session, "/assignable-offer/add", "fields[name].value", "Welcome" + suffix, "fields[offer].value", "" + used,
                "fields[durationType].value", "SPECIFIC", period[0], "2026-02-01 00:00:00", period[2], "2026-03-01 00:00:00");
        // This window starts inside the offer's period but ends after it, so the form is refused.
        mvc.perform(post("/assignable-offer/add").session(session).param("fields[name].value", "Late" + suffix).param("fields[offer].value", "" + used)
                .param("fields[durationType].value", "SPECIFIC").param(period[0], "2026-06-01 00:00:00").param(period[2], "2026-07-01 00:00:00"))
                .andExpect(model().attributeHasErrors("entityForm"));
        // A saved assignable offer has been given a code.
        assertEquals(1L, sql("select count(*) from t_assignable_offer where code is not null and assignable_offer_id = " + assigned));
        id(submit(session, "/offer/add", "/offer/add", "name", "Winter" + suffix, "active", "false"));
        id(submit(session, "/offer/add", "/offer/add", "name", "Auto" + suffix, "automaticallyAdded", "true"));
        // The search by suffix is narrowed to this test's offers. Inactive offers and
        // automatically added offers must not be offered for assignment.
        String offers = mvc.perform(get("/assignable-offer/" + assigned + "/offer/select").session(session).param("name", suffix))
                .andReturn().getResponse().getContentAsString();
        assertTrue(offers.contains("Spring" + suffix) && !offers.contains("Winter" + suffix) && !offers.contains("Auto" + suffix), offers);
        // Each offer has its own info row.
        assertEquals(2L, sql("select count(*) from blc_offer_info where offer_id in (" + used + ", " + unused + ")"));
        // The offer an assignable offer uses is kept (redirect back to it). The unused one is
        // removed (redirect to the list).
        mvc.perform(post("/offer/" + used + "/delete").session(session).param("fields[id].value", "" + used)).andExpect(redirectedUrl("/offer/" + used));
        mvc.perform(post("/offer/" + unused + "/delete").session(session).param("fields[id].value", "" + unused)).andExpect(redirectedUrl("/offer"));
    }

    @Test
    void anActiveDynamicPriceNeedsARule() throws Exception {
        MockHttpSession session = admin("dp");
        // A dynamic price with no rule is refused with this message.
        submit(session, "/dynamic-price/add", "/dynamic-price/add", "name", "None" + suffix)
                .andExpect(content().string(containsString("platform.message.error.active.dynamic.price.must.has.rule.field.value")));
        String rule = "{\"data\":[{\"name\":\"name\",\"operator\":\"CONTAINS\",\"value\":\"Mug\"}]}";
        long price = id(submit(session, "/dynamic-price/add", "/dynamic-price/add", "name", "Mugs" + suffix, "active", "true",
                "discountType", "PERCENT_OFF", "value", "10", "dynamicPriceProductRuleXrefs---PRODUCTJson", rule));
        // The saved rule JSON is rendered back into the page HTML-escaped.
        mvc.perform(get("/dynamic-price/" + price).session(session)).andExpect(content().string(containsString(HtmlUtils.htmlEscape(rule))));
    }

    @Test
    void reviewsAreApprovedRecommendedOnceAndShown() throws Exception {
        MockHttpSession session = admin("rv");
        long product = addProduct(session, "Cup" + suffix);
        long review = added(session, "/review/add", "fields[title].value", "Lovely" + suffix, "fields[product].value", "" + product,
                "fields[rateScore].value", "4", "fields[reviewType].value", "TEXT", "fields[reviewStatusType].value", "REQUESTED", "fields[tags].value", "cup");
        mvc.perform(post("/review/" + review + "/approve/APPROVED").session(session)).andExpect(jsonPath("$.result").value(true));
        mvc.perform(post("/review/" + review + "/recommend/BEST").session(session)).andExpect(jsonPath("$.result").value(true));
        // Recommending with the type the review already has is an error.
        mvc.perform(post("/review/" + review + "/recommend/BEST").session(session))
                .andExpect(jsonPath("$.error.type").value("REVIEW_RECOMMEND_TYPES_ARE_EQUAL"));
        // Tags are shown with a leading "#".
        mvc.perform(get("/review/" + review).session(session)).andExpect(content().string(containsString("#cup")));
        assertEquals(1L, sql("select count(*) from t_review where review_status_type = 'APPROVED' and review_recommend_type = 'BEST'"
                + " and approved_date is not null and review_id = " + review));
    }

    @Test
    void reviewConfigFieldsAreListedByPriority() throws Exception {
        MockHttpSession session = admin("pr");
        long config = added(session, "/review-config/add", "fields[name].value", "Cfg" + suffix, "fields[active].value", "true");
        String form = mvc.perform(get("/review-config/" + config + "/reviewFields/add").session(session)).andReturn().getResponse().getContentAsString();
        // The field form offers a priority input and carries the config id in a hidden field.
        assertTrue(form.contains("fields[priority].value") && form.contains("name=\"fields[reviewConfig].value\" value=\"" + config + "\""));
        // Added in the order 2, 3, 1 so that the listing order has to come from priority, not
        // insertion.
        for (String priority : new String[] {"2", "3", "1"}) {
            added(session, "/review-config/" + config + "/reviewFields/add", "fields[name].value", "Rank" + priority, "fields[alias].value", "r" + priority,
                    "fields[priority].value", priority, "fields[reviewConfig].value", "" + config);
        }
        String page = mvc.perform(get("/review-config/" + config).session(session)).andReturn().getResponse().getContentAsString();
        assertTrue(page.indexOf("Rank1") < page.indexOf("Rank2") && page.indexOf("Rank2") < page.indexOf("Rank3"), page);
    }

    @Test
    void segmentProductUploadAndReviewCommentModalsOpenAndPost() throws Exception {
        MockHttpSession session = admin("md");
        long product = addProduct(session, "Jar" + suffix);
        // The upload below matches products by sku model, so the default sku gets a model unique
        // to this test.
        new TransactionTemplate(transactionManager).executeWithoutResult(s -> em.createNativeQuery("update blc_sku set model = 'M" + suffix
                + "' where sku_id = (select default_sku_id from blc_product where product_id = " + product + ")").executeUpdate());
        long segment = added(session, "/product-segment/add", "fields[name].value", "Seg" + suffix, "fields[active].value", "true");
        String url = "/product-segment/" + segment + "/productSegmentProductXrefs/upload-segment-product";
        mvc.perform(get(url).session(session)).andExpect(content().string(containsString("action=\"" + url + "\"")))
                .andExpect(content().string(containsString("type=\"file\" name=\"file\"")));
        XSSFWorkbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet("product-segment");
        // The last row carries a mode and the model set above. The two rows before it name the
        // columns.
        String[][] rows = {{"MODE", "MODEL"}, {"Mode", "Model"}, {"A", "M" + suffix}};
        for (int i = 0; i < rows.length; i++) {
            sheet.createRow(i).createCell(0).setCellValue(rows[i][0]);
            sheet.getRow(i).createCell(1).setCellValue(rows[i][1]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        mvc.perform(multipart(url).file(new MockMultipartFile("file", "segment.xlsx", null, out.toByteArray())).session(session));
        // The uploaded row linked the product to the segment.
        assertEquals(1L, sql("select count(*) from t_product_segment_product_xref where product_segment_id = " + segment + " and product_id = " + product));

        long review = added(session, "/review/add", "fields[title].value", "Neat" + suffix, "fields[product].value", "" + product,
                "fields[rateScore].value", "5", "fields[reviewType].value", "TEXT", "fields[reviewStatusType].value", "REQUESTED");
        mvc.perform(get("/review/" + review + "/reviewComments/add-review-comment-form").session(session))
                .andExpect(content().string(containsString("/review/" + review + "/reviewComments/add-review-comment\"")))
                .andExpect(content().string(containsString("name=\"contents\"")));
        // The comment posted from the modal's action shows on the review page.
        mvc.perform(post("/review/" + review + "/reviewComments/add-review-comment").param("contents", "Thanks" + suffix).session(session));
        mvc.perform(get("/review/" + review).session(session)).andExpect(content().string(containsString("Thanks" + suffix)));
    }

    /**
     * The name parameter narrows the sku lookup to this test's suffix.
     */
    private String lookup(MockHttpSession session) throws Exception {
        return mvc.perform(get("/inventory/0/sku/select").session(session).param("name", suffix)).andReturn().getResponse().getContentAsString();
    }

    private long order(long category, long product) {
        return sql("select display_order from blc_category_product_xref where category_id = " + category + " and product_id = " + product);
    }

    /**
     * MariaDB's last_insert_id() belongs to the connection. Both statements run in one
     * transaction, so they share one, and the id is the row just inserted.
     */
    private long sku(String name) {
        return new TransactionTemplate(transactionManager).execute(s -> {
            em.createNativeQuery("insert into blc_sku (name) values ('" + name + "')").executeUpdate();
            return ((Number) em.createNativeQuery("select last_insert_id()").getSingleResult()).longValue();
        });
    }

    private MockHttpSession admin(String prefix) throws Exception {
        return Screens.admin(mvc, prefix + suffix);
    }

    private long added(MockHttpSession session, String url, String... fields) throws Exception {
        return Long.parseLong(Screens.addedId(mvc, session, url, fields));
    }

    /**
     * The id is the last path segment of the redirect: "/product/42" gives 42. The pattern also
     * fails the test when there is no redirect.
     */
    private static long id(ResultActions result) throws Exception {
        String location = result.andExpect(redirectedUrlPattern("/**/*")).andReturn().getResponse().getRedirectedUrl();
        return Long.parseLong(location.substring(location.lastIndexOf('/') + 1));
    }

    private long addProduct(MockHttpSession session, String name) throws Exception {
        // The url is built from the name, so each product's url is unique too.
        return id(submit(session, "/product/add", "/product/add", "defaultSku.name", name, "url", "/p/" + name));
    }

    private ResultActions submit(MockHttpSession session, String url, String action, String... values) throws Exception {
        return Screens.submit(mvc, session, url, action, values);
    }

    /**
     * For single-value queries only, such as counts and ids. JPA throws when no row comes back.
     */
    private long sql(String query) {
        return ((Number) em.createNativeQuery(query).getSingleResult()).longValue();
    }
}
