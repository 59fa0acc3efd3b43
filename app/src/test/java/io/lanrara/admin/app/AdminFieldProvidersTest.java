/*
 * Checks how admin screens handle extension fields, using MockMvc form posts and JdbcTemplate
 * reads of the backing tables. One test adds a customer custom field and checks its regex
 * validation; another filters customer credits by the referenced customer's full name. Others
 * store a custom entity's parent through an xref table, resolve a media field from a static asset
 * url, and edit join rows through a check box list. Each test registers and logs in its own "fp"
 * admin through admin(), and every name carries the per-instance suffix so rows from other runs
 * don't clash. The private helpers repeat the long form posts and read the join rows back.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/**
 * Field providers and form extensions on the screens: custom fields, the referenced-entity filter, the parent of a
 * custom entity, a media field, check box lists of join-entity collections and the template expressions.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminFieldProvidersTest {

    @Autowired
    private MockMvc mvc;

    @Autowired
    private JdbcTemplate jdbc;

    /**
     * JUnit makes a new instance for each test by default, so each test gets its own suffix and
     * therefore its own admin login.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void customFieldIsShownSavedAndValidatedOnTheCustomerForm() throws Exception {
        MockHttpSession session = admin();
        String field = "code" + suffix;
        // The field's name becomes the key in the customer form's "customerAttributes---<name>"
        // fields. The regex needs two capital letters followed by digits, so "AB12" passes and
        // "bad" fails with the "code.invalid" key.
        String fieldId = Screens.addedId(mvc, session, "/custom-field/add", "fields[name].value", field, "fields[friendlyName].value", "Code",
                "fields[targetEntity].value", "org.dalnovan.profile.core.domain.Customer", "fields[fieldType].value", "STRING",
                "fields[validationRegEx].value", "[A-Z]{2}[0-9]+", "fields[validationErrorMessageKey].value", "code.invalid");
        // The custom field is deleted in finally, so a failed assertion does not leave it attached
        // to the customer form for later tests.
        try {
            String customer = Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "cf" + suffix,
                    "fields[customerAttributes---" + field + "].value", "AB12");
            // The saved attribute must show up again as the value of the same form field.
            mvc.perform(get("/customer/" + customer).session(session))
                    .andExpect(content().string(containsString("name=\"fields[customerAttributes---" + field + "].value\" value=\"AB12\"")));
            // An invalid value re-renders the form with the error key instead of saving. The
            // database read below confirms the stored value is still "AB12".
            mvc.perform(post("/customer/" + customer).session(session).param("fields[username].value", "cf" + suffix)
                    .param("fields[customerAttributes---" + field + "].value", "bad")).andExpect(content().string(containsString("code.invalid")));
            assertEquals("AB12", jdbc.queryForObject("select value from blc_customer_attribute where customer_id = ? and name = ?",
                    String.class, Long.valueOf(customer), field));
        } finally {
            mvc.perform(post("/custom-field/" + fieldId + "/delete").session(session)
                    .param("fields[targetEntity].value", "org.dalnovan.profile.core.domain.Customer"));
        }
    }

    @Test
    void referencedEntityFilterFindsRowsByTheReferencedNameAndLinksToItsSection() throws Exception {
        MockHttpSession session = admin();
        // MySQL's "insert ignore" keeps an existing KRW row, so this can run again on the same
        // database. The credits below refer to this currency.
        jdbc.update("insert ignore into blc_currency (currency_code, default_flag, friendly_name) values ('KRW', 1, 'Won')");
        String lee = Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "lee" + suffix, "fields[fullName].value", "Lee" + suffix);
        String park = Screens.addedId(mvc, session, "/customer/add", "fields[username].value", "park" + suffix, "fields[fullName].value", "Park" + suffix);
        // Each customer gets one credit, so the filter has exactly one row to keep and one to
        // drop.
        for (String customer : new String[] {lee, park}) {
            Screens.addedId(mvc, session, "/customer-credit/add", "fields[customer].value", customer, "fields[currency].value", "KRW",
                    "fields[initialAmount].value", "100", "fields[active].value", "true", "fields[creditType].value", "CUSTOMER_CREDIT",
                    "fields[accountNumber].value", "");
        }
        // The parameter name joins the reference property "customer" and the referenced entity's
        // field "fullName", so the value is matched against the customer's full name. "Lee…" keeps
        // only lee's credit, whose customer column links to "/customer/<id>".
        String filter = "REFERENCED_ENTITY::customerREFERENCED_FIELD::fullName";
        mvc.perform(get("/customer-credit").session(session).param(filter, "Lee" + suffix))
                .andExpect(content().string(containsString("href=\"/customer/" + lee + "\"")))
                .andExpect(content().string(not(containsString("href=\"/customer/" + park + "\""))));
        // A name that matches no customer leaves the list without any customer link.
        mvc.perform(get("/customer-credit").session(session).param(filter, "Nobody" + suffix))
                .andExpect(content().string(not(containsString("href=\"/customer/"))));
    }

    @Test
    void parentCustomEntityIsKeptThroughItsXref() throws Exception {
        MockHttpSession session = admin();
        String parent = customEntity(session, "/custom-entity/add", "Brand", "b");
        String child = customEntity(session, "/custom-entity/add", "Model", "m");
        // Saving the child with parentCustomEntity set must redirect back to the child's own page.
        mvc.perform(post("/custom-entity/" + child).session(session).param("fields[name].value", "Model" + suffix)
                .param("fields[alias].value", "m" + suffix).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Model" + suffix).param("fields[parentCustomEntity].value", parent))
                .andExpect(redirectedUrl("/custom-entity/" + child));
        // The parent is read from t_custom_entity_xref keyed by the child, not from a column of
        // the entity itself.
        assertEquals(Long.valueOf(parent), jdbc.queryForObject("select parent_custom_entity_id from t_custom_entity_xref where child_custom_entity_id = ?",
                Long.class, Long.valueOf(child)));
        // The child's form shows the parent by its name.
        mvc.perform(get("/custom-entity/" + child).session(session)).andExpect(content().string(containsString("Brand" + suffix)));
    }

    @Test
    void mediaFieldTakesTheMediaOfAStaticAssetUrl() throws Exception {
        MockHttpSession session = admin();
        // The admin edits its own record, found by the login that admin() registered.
        String id = String.valueOf(jdbc.queryForObject("select admin_user_id from t_admin_user where login = ?", Long.class, "fp" + suffix));
        // The asset's full_url lacks the "/cmsstatic" prefix that the submitted url carries. The
        // media row saved for the admin keeps the prefixed url, e.g. "/cmsstatic/fp/abc.png" for
        // the asset "/fp/abc.png".
        jdbc.update("insert into blc_static_asset (name, full_url, title) values (?, ?, 'Photo')", "p.png", "/fp/" + suffix + ".png");
        String url = "/cmsstatic/fp/" + suffix + ".png";
        saveProfileImage(session, id, "{\"url\":\"" + url + "\"}").andExpect(redirectedUrl("/admin-user/" + id));
        assertEquals(url, jdbc.queryForObject("select m.url from t_admin_user u join blc_media m on m.media_id = u.profile_image_id where u.admin_user_id = ?",
                String.class, Long.valueOf(id)));
        // A url with no matching asset re-renders the form (status 200) with a type error on
        // profileImage.
        saveProfileImage(session, id, "{\"url\":\"/cmsstatic/fp/none.png\"}").andExpect(status().isOk())
                .andExpect(content().string(containsString("profileImage: The value is not of the right type")));
        // An empty value clears the image. count(profile_image_id) counts only non-null values, so
        // 0 means the column is null again.
        saveProfileImage(session, id, "").andExpect(redirectedUrl("/admin-user/" + id));
        assertEquals(0, jdbc.queryForObject("select count(profile_image_id) from t_admin_user where admin_user_id = ?", Integer.class, Long.valueOf(id)));
    }

    @Test
    void checkBoxListEditsTheJoinRowsAndClearingAllDeletesAll() throws Exception {
        MockHttpSession session = admin();
        String[] rewards = new String[3];
        for (int i = 0; i < 3; i++) {
            // Three rewards, so one can be left unchecked while the other two are checked.
            rewards[i] = Screens.addedId(mvc, session, "/reward/add", "fields[name].value", "R" + i + suffix, "fields[rewardType].value", "MILEAGE",
                    "fields[amount].value", "100");
        }
        String template = Screens.addedId(mvc, session, "/reward-template/add", "fields[name].value", "T" + suffix, "fields[alias].value", "t" + suffix);
        // The check box list posts this one parameter once for each checked id.
        String list = "fields[CHECKBOX_LIST_rewardTemplateRewardXrefs].value";
        // Posting the list parameter twice checks two rewards. rewardsOf then returns their ids
        // joined by commas in id order, e.g. "5,7".
        saveTemplate(session, template, list, rewards[0], list, rewards[2]);
        assertEquals(rewards[0] + "," + rewards[2], rewardsOf(template));
        // Checked ids render with checked="checked", and unchecked ones end with "/>". The
        // admin-user span starting with "F" matches the logged-in admin's name "Fp…".
        mvc.perform(get("/reward-template/" + template).session(session))
                .andExpect(content().string(containsString("value=\"" + rewards[2] + "\" checked=\"checked\"")))
                .andExpect(content().string(containsString("value=\"" + rewards[1] + "\"/>")))
                .andExpect(content().string(containsString("<span class=\"admin-user\">F")));
        // Replacing the checked set swaps reward 0 for reward 1, so join rows are both deleted and
        // added on one save.
        saveTemplate(session, template, list, rewards[1], list, rewards[2]);
        assertEquals(rewards[1] + "," + rewards[2], rewardsOf(template));
        // With no list parameter at all, every join row is deleted. group_concat over no rows
        // yields NULL, so rewardsOf returns null.
        saveTemplate(session, template);
        assertEquals(null, rewardsOf(template));
    }

    private String customEntity(MockHttpSession session, String url, String name, String alias) throws Exception {
        // The admin section name is set equal to the entity name. The module key is always "cms".
        return Screens.addedId(mvc, session, url, "fields[name].value", name + suffix, "fields[alias].value", alias + suffix,
                "fields[adminModuleKey].value", "cms", "fields[adminSectionName].value", name + suffix);
    }

    /**
     * Resends the name and login given at registration plus an email, so the profile image is the
     * only field that differs between calls.
     */
    private ResultActions saveProfileImage(MockHttpSession session, String id, String value) throws Exception {
        return mvc.perform(post("/admin-user/" + id).session(session).param("fields[name].value", "Fp" + suffix)
                .param("fields[login].value", "fp" + suffix).param("fields[email].value", "fp" + suffix + "@example.com")
                .param("fields[profileImage].value", value));
    }

    private void saveTemplate(MockHttpSession session, String template, String... fields) throws Exception {
        // The four leading slots hold the template's name and alias pairs, and the caller's pairs
        // follow. For example, 4 list strings give an 8-string array.
        String[] all = new String[fields.length + 4];
        System.arraycopy(new String[] {"fields[name].value", "T" + suffix, "fields[alias].value", "t" + suffix}, 0, all, 0, 4);
        System.arraycopy(fields, 0, all, 4, fields.length);
        // Saving an existing template is expected to give back the template's own id.
        assertEquals(template, Screens.addedId(mvc, session, "/reward-template/" + template, all));
    }

    private String rewardsOf(String template) {
        // MySQL's group_concat returns the ids sorted and comma-separated, or NULL when the
        // template has no join rows.
        return jdbc.queryForObject("select group_concat(reward_id order by reward_id) from t_reward_template_reward_xref where reward_template_id = ?",
                String.class, Long.valueOf(template));
    }


    private MockHttpSession admin() throws Exception {
        // Registration is expected to redirect to the login page before the new admin logs in.
        Screens.register(mvc, "fp" + suffix, "Fp" + suffix).andExpect(redirectedUrl("/login"));
        return Screens.login(mvc, "fp" + suffix);
    }
}
