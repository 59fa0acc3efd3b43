/*
 * Drives the running app through MockMvc against a test database to show that form edits of an
 * admin user become revisions. A new admin signs in and registers a second user, whose id is then
 * looked up by login. Two edits are saved and one is rejected, all through the Screens helpers.
 * The test then opens the second revision link on the user's form, checks how that older form
 * looks, and posts it back to revert. It ends by checking the stored name and the revision count.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.matchesPattern;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/**
 * Editing an admin user (an admin main entity) on its form records revisions of the changed fields: listed on its form,
 * opened as it was, reverted.
 */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminRevisionTest {

    @Autowired
    private MockMvc mvc;

    /**
     * The queries below read AdminUserImpl and RevisionImpl through the persistence unit "rcm".
     */
    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    /**
     * A base-36 nanoTime keeps logins unique per run, so repeated runs against the same test
     * database do not clash on login.
     */
    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void editIsRecordedOpenedAsItWasAndReverted() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "rv" + suffix);
        Screens.register(mvc, "ed" + suffix).andExpect(redirectedUrl("/login"));
        // getSingleResult needs exactly one user with this login, which the unique suffix gives.
        String url = "/admin-user/" + em.createQuery("select u.id from org.dalnovan.openadmin.server.security.domain.AdminUserImpl u"
                + " where u.login = :l").setParameter("l", "ed" + suffix).getSingleResult();
        Screens.submit(mvc, session, url, url, "name", "First " + suffix).andExpect(redirectedUrl(url));
        Screens.submit(mvc, session, url, url, "phoneNumber", "01099998888").andExpect(redirectedUrl(url));
        // A blank name fails validation and is not saved, so it adds no revision to the count
        // checked at the end.
        Screens.submit(mvc, session, url, url, "name", "").andExpect(content().string(containsString("This field is required")));

        Matcher revisions = Pattern.compile("REVISION_ID--(\\d+)").matcher(mvc.perform(get(url).session(session))
                .andReturn().getResponse().getContentAsString());
        // The second match is the name edit, as the checks below show: that view still holds the
        // old name and marks only the name as changed.
        revisions.find();
        revisions.find();
        String older = url + "?sectionCrumbs=REVISION_ID--" + revisions.group(1);
        String view = mvc.perform(get(older).session(session))
                .andExpect(content().string(containsString("name=\"fields[name].value\" value=\"ed" + suffix + "\"")))
                .andExpect(content().string(containsString(">REVERT<")))
                .andExpect(content().string(matchesPattern(Pattern.compile("(?s).*<span>Name</span><span> \\*</span></label>\\s*<small class=\"changed\">.*"))))
                .andReturn().getResponse().getContentAsString();
        // split leaves one more piece than there are markers, so a single "changed" marker gives 2
        // pieces, and 2 - 1 = 1.
        assertEquals(1, view.split("class=\"changed\"").length - 1, "only the name is marked");
        // Posting the old form with the values it shows, to the user's current url, reverts the
        // name.
        Screens.submit(mvc, session, older, url).andExpect(redirectedUrl(url));
        assertEquals("ed" + suffix, em.createQuery("select u.name from org.dalnovan.openadmin.server.security.domain.AdminUserImpl u"
                + " where u.login = :l").setParameter("l", "ed" + suffix).getSingleResult());
        // substring(12) drops "/admin-user/" and leaves the id. The count of 3 is the name edit,
        // the phone edit and the revert.
        assertEquals(3L, em.createQuery("select count(distinct r) from io.lanrara.framework.admin.revision.domain.RevisionImpl r"
                + " join r.sectionCrumbs c where c.sectionId = :id and c.sectionIdentifier like '%.AdminUserImpl'")
                .setParameter("id", url.substring(12)).getSingleResult());
    }
}
