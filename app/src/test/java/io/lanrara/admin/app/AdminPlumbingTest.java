/*
 * Uses the admin screens through MockMvc as one logged-in admin and checks the effects with JPQL
 * on the "rcm" persistence unit and SQL through JdbcTemplate. Every test starts with admin(), a
 * session for a "plb" login carrying the instance's suffix. Records are added with
 * Screens.addedId, whose returned id builds the follow-up URLs. Names, URLs and hosts also carry
 * the suffix, so asserts match only this instance's rows in a shared database. Rejections are
 * recognized by a 200 re-render of the form containing a message key, plus, where it matters, by
 * counting rows.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * The admin plumbing the screens rest on, used as an admin does: sub-collection ordering, persistence event
 * handlers, validators on forms, the rule builder.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminPlumbingTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * Base-36 time, fresh for each test instance.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void sequenceRenumbersTheItemsOfOneOwnerOnly() throws Exception {
        MockHttpSession session = admin();
        // Two review configs, each given three fields with priorities 1, 2 and 3, so a renumbering
        // that leaks across owners would show in the second one.
        String first = Screens.addedId(mvc, session, "/review-config/add", "fields[name].value", "A" + suffix, "fields[reviewType].value", "PRODUCT");
        String other = Screens.addedId(mvc, session, "/review-config/add", "fields[name].value", "B" + suffix, "fields[reviewType].value", "PRODUCT");
        for (String owner : new String[] {first, other}) {
            for (int i = 1; i <= 3; i++) {
                mvc.perform(post("/review-config/" + owner + "/reviewFields/add").session(session)
                        .param("fields[name].value", owner + "-" + i).param("fields[alias].value", "a" + i)
                        .param("fields[priority].value", Integer.toString(i))).andExpect(status().is3xxRedirection());
            }
        }
        // The add redirects don't carry item ids, so the third field's id is found by its unique
        // name.
        Long last = (Long) em.createQuery("select f.id from io.lanrara.core.review.domain.ReviewFieldImpl f where f.name = :n")
                .setParameter("n", first + "-3").getSingleResult();
        // Moving that field to sequence 0 puts it first: priorities must now order the names -3,
        // -1, -2.
        mvc.perform(post("/review-config/" + first + "/reviewFields/" + last + "/sequence").session(session).param("newSequence", "0"))
                .andExpect(status().isOk());
        assertEquals(List.of(first + "-3", first + "-1", first + "-2"), namesByPriority(first));
        // The other config's fields keep their order.
        assertEquals(List.of(other + "-1", other + "-2", other + "-3"), namesByPriority(other));
        // The same ids under an unknown collection name must give 404.
        mvc.perform(post("/review-config/" + first + "/noSuchField/" + last + "/sequence").session(session).param("newSequence", "0"))
                .andExpect(status().isNotFound());
    }

    @Test
    void customerListHidesAnonymousCustomers() throws Exception {
        MockHttpSession session = admin();
        Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "reg" + suffix, "fields[fullName].value", "Registered " + suffix);
        // The second customer is added like a registered one and then marked anonymous in the
        // table.
        String anonymous = Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "anon" + suffix, "fields[fullName].value", "Anonymous " + suffix);
        // Setting user_name to the customer's own id is how this test marks the row as anonymous.
        // The list must then leave it out and still show the registered one.
        jdbc.update("update blc_customer set user_name = customer_id where customer_id = ?", Long.valueOf(anonymous));
        mvc.perform(get("/customer").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Registered " + suffix)))
                .andExpect(content().string(not(containsString("Anonymous " + suffix))));
    }

    @Test
    void adminSaveOfACollectionItemQueuesItsParentsEviction() throws Exception {
        MockHttpSession session = admin();
        String site = Screens.addedId(mvc, session, "/site/add", "fields[name].value", "S" + suffix, "fields[siteType].value", "FRONT");
        mvc.perform(post("/site/" + site + "/siteDomains/add").session(session).param("fields[siteIdentifier].value", suffix + ".example.com")
                .param("fields[siteResolutionType].value", "DOMAIN")).andExpect(status().is3xxRedirection());
        // Saving a domain in the site's collection must leave exactly one cached-item row for the
        // parent Site with that id.
        assertEquals(1, jdbc.queryForObject("select count(*) from t_cached_item where entity_class_name = 'org.dalnovan.common.site.domain.Site' and item_id = ?",
                Integer.class, Long.valueOf(site)));
    }

    @Test
    void configuredValidatorRejectsABadCronOnTheForm() throws Exception {
        MockHttpSession session = admin();
        // A job info is needed first, because each trigger points to one through fields[jobInfo].
        String job = Screens.addedId(mvc, session, "/job-info/add", "fields[name].value", "Job " + suffix, "fields[className].value", "java.lang.Object");
        mvc.perform(post("/job-trigger/add").session(session).param("fields[name].value", "Bad " + suffix)
                .param("fields[jobInfo].value", job).param("fields[cronExpression].value", "every day"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("global.error.validation.not.cron.expressions")));
        Screens.addedId(mvc, session, "/job-trigger/add", "fields[name].value", "Good " + suffix, "fields[jobInfo].value", job,
                "fields[cronExpression].value", "0 0 3 * * ?");
        // "every day" is rejected and "0 0 3 * * ?" is saved, so only one of the two names exists.
        assertEquals(1, jdbc.queryForObject("select count(*) from t_job_trigger where name in (?, ?)", Integer.class, "Bad " + suffix, "Good " + suffix));
        // 150 with PERCENT_OFF must be refused with the under-hundred message.
        mvc.perform(post("/dynamic-price/add").session(session).param("fields[name].value", "Price " + suffix)
                .param("fields[discountType].value", "PERCENT_OFF").param("fields[value].value", "150"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("error.message.field.must.be.an.under.hundred.percent")));
    }

    @Test
    void pageAndRedirectUrlsAreCheckedOnTheirForms() throws Exception {
        MockHttpSession session = admin();
        // A page URL without a leading slash is refused. Once "/p..." exists, the same URL is
        // refused as a duplicate.
        mvc.perform(post("/page/add").session(session).param("fields[fullUrl].value", "p" + suffix))
                .andExpect(status().isOk()).andExpect(content().string(containsString("error.message.page.url.should.start.with.slash")));
        Screens.addedId(mvc, session, "/page/add", "fields[fullUrl].value", "/p" + suffix);
        mvc.perform(post("/page/add").session(session).param("fields[fullUrl].value", "/p" + suffix))
                .andExpect(status().isOk()).andExpect(content().string(containsString("error.message.page.url.duplicated.period")));
        Screens.addedId(mvc, session, "/redirect/add", "fields[incomingURL].value", "/r" + suffix, "fields[newURL].value", "/a");
        // A second redirect with the same incoming URL is refused even though its target differs.
        mvc.perform(post("/redirect/add").session(session).param("fields[incomingURL].value", "/r" + suffix).param("fields[newURL].value", "/b"))
                .andExpect(status().isOk()).andExpect(content().string(containsString("error.message.redirect.url.duplicated.period")));
    }

    @Test
    void assetListLeavesOutHiddenAssets() throws Exception {
        MockHttpSession session = admin();
        Screens.addedId(mvc, session, "/assets/add", "fields[name].value", "Shown " + suffix, "fields[fullUrl].value", "/s" + suffix + ".png");
        // The hidden flag is set on the form. The list must then show only the first asset.
        Screens.addedId(mvc, session, "/assets/add", "fields[name].value", "Hidden " + suffix, "fields[fullUrl].value", "/h" + suffix + ".png",
                "fields[hidden].value", "true");
        mvc.perform(get("/assets").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Shown " + suffix)))
                .andExpect(content().string(not(containsString("Hidden " + suffix))));
    }

    @Test
    void customerRuleBuilderListsTheExtraFieldsAndASavedRankRenewsTheAdminTheme() throws Exception {
        MockHttpSession session = admin();
        // Reads the theme timestamp of the default admin site.
        String theme = "select te.last_updated_at from t_theme_ext te join t_site s on s.theme_id = te.theme_id"
                + " where s.site_type = 'ADMIN' and s.is_default = 1";
        // Needs at least one such row, or get(0) throws.
        Object before = jdbc.queryForList(theme).get(0).get("last_updated_at");
        Screens.addedId(mvc, session, "/customer-rank/add", "fields[name].value", "Rank " + suffix, "fields[level].value", "1", "fields[active].value", "true");
        // Saving a rank must change that timestamp, compared by value.
        assertNotEquals(before, jdbc.queryForList(theme).get(0).get("last_updated_at"));
        Screens.addedId(mvc, session, "/utm-source/add", "fields[name].value", "Utm " + suffix, "fields[code].value", "u" + suffix);
        // A custom field on Customer with showRuleBuilder set must appear in the customer field
        // list under the "getCustomerAttributes()---" prefix and its name.
        Screens.addedId(mvc, session, "/custom-field/add", "fields[name].value", "cf" + suffix, "fields[friendlyName].value", "CF " + suffix,
                "fields[targetEntity].value", "org.dalnovan.profile.core.domain.Customer", "fields[showRuleBuilder].value", "true");
        mvc.perform(get("/rule-builder/CUSTOMER_FIELDS/fields").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("\"getCustomerAttributes()---cf" + suffix + "\"")))
                .andExpect(content().string(containsString("\"getAccumulatedOrderAmounts()---TOTAL.amount\"")))
                .andExpect(content().string(containsString("\"getAccumulatedOrderConfirmCounts()---TOTAL.count\"")))
                .andExpect(content().string(containsString("\"customerSegments\"")))
                .andExpect(content().string(containsString("\"utmSource\"")))
                .andExpect(content().string(containsString("\"customerRank\"")));
        // The options script must include the new rank's and UTM source's names, next to the fixed
        // option lists checked by their opening text.
        mvc.perform(get("/rule-builder/options.js").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Rank " + suffix)))
                .andExpect(content().string(containsString("Utm " + suffix)))
                .andExpect(content().string(containsString("var blcOptions_OfferType = [{ label : \"Order Item\", name : \"ORDER_ITEM\" }")))
                .andExpect(content().string(containsString("var blcOptions_PaymentType = [{ label : \"Credit Card\"")))
                .andExpect(content().string(containsString("var blcOptions_PaymentGatewayType = [{ label : \"Passthrough\"")));
        mvc.perform(get("/rule-builder/REVIEW_FIELDS/fields").session(session)).andExpect(content().string(containsString("\"reviewRecommendType\"")));
        // An unknown field-set name gives 404.
        mvc.perform(get("/rule-builder/NO_SUCH_FIELDS/fields").session(session)).andExpect(status().isNotFound());
    }

    @Test
    void controllerExtensionsShapeThemeFormCustomEntitySectionAndDataTables() throws Exception {
        MockHttpSession session = admin();
        String theme = Screens.addedId(mvc, session, "/theme/add", "fields[name].value", "Theme " + suffix, "fields[alias].value", "t" + suffix,
                "fields[path].value", "themes/t" + suffix);
        // The theme form carries the upload action and a download link for this theme's id.
        mvc.perform(get("/theme/" + theme).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Upload Template")))
                .andExpect(content().string(containsString("/theme/download-template-archive?id=" + theme)));
        mvc.perform(get("/section-custom-entity").session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Data Row")));
        // The data-tables endpoint must return a row linking to the new theme. The draw value is
        // sent as a request parameter.
        mvc.perform(get("/theme/data-tables").session(session).param("draw", "3")).andExpect(status().isOk())
                .andExpect(content().string(containsString("\"data-link\":\"/theme/" + theme + "\"")));
    }

    private List<Object> namesByPriority(String owner) {
        // Field names of one config in priority order. The raw list equals List.of strings because
        // List equality compares elements.
        return em.createQuery("select f.name from io.lanrara.core.review.domain.ReviewFieldImpl f where f.reviewConfig.id = :o order by f.priority")
                .setParameter("o", Long.valueOf(owner)).getResultList();
    }

    private MockHttpSession admin() throws Exception {
        // Each call logs the same "plb" login in through Screens.admin and returns a new session.
        return Screens.admin(mvc, "plb" + suffix);
    }
}
