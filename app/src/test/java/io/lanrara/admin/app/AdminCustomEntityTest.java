/*
 * Integration tests for admin-defined custom entities: the admin section each one gets, its data
 * rows and their custom fields, code snippets whose fields come from a template's field groups,
 * and the grid a product-targeting entity adds to the product form. Each test posts forms through
 * MockMvc and follows the redirect URL to reach the created record. It then checks the rendered
 * HTML, and reads ids and counts back through JPQL on the "rcm" persistence unit. Aliases and
 * names carry a per-instance suffix so repeated runs do not clash.
 */
package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;

/** A custom entity defined at /custom-entity gets its admin section, whose data-row list opens. */
@SpringBootTest(properties = "DB_NAME=${TEST_DB_NAME:lanrara_test}")
@AutoConfigureMockMvc
class AdminCustomEntityTest {

    @Autowired
    private MockMvc mvc;

    /**
     * Used here only for read queries that find ids by alias and count saved rows.
     */
    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void customEntityGetsItsSectionAndANamelessOneIsRefused() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "ce" + suffix);
        String alias = "ev" + suffix;
        mvc.perform(post("/custom-entity/add").session(session).param("fields[name].value", "Event " + suffix)
                .param("fields[alias].value", alias).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Events " + suffix).param("fields[adminSectionOrder].value", "5000")
                .param("fields[listFields].value", "title")).andExpect(redirectedUrlPattern("/custom-entity/*"));
        // Saving the entity also creates exactly one admin section whose URL is built from the
        // alias. A JPQL count comes back as a Long.
        assertEquals(1L, em.createQuery("select count(s) from org.dalnovan.openadmin.server.security.domain.AdminSectionImpl s"
                + " where s.url = :u").setParameter("u", "/section-custom-entity/" + alias).getSingleResult());
        mvc.perform(get("/section-custom-entity/" + alias).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Events " + suffix)));
        // Without a name, the form is re-rendered with status 200 and the required-field message,
        // and nothing redirects.
        mvc.perform(post("/custom-entity/add").session(session).param("fields[alias].value", "bad" + suffix))
                .andExpect(status().isOk()).andExpect(content().string(containsString("This field is required")));
    }

    @Test
    void dataRowCustomFieldsAreStoredShownAndARequiredOneIsChecked() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "cf" + suffix);
        String alias = "cf" + suffix;
        mvc.perform(post("/custom-entity/add").session(session).param("fields[name].value", "Place " + suffix)
                .param("fields[alias].value", alias).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Places " + suffix).param("fields[adminSectionOrder].value", "5000")
                .param("fields[listFields].value", "title")).andExpect(redirectedUrlPattern("/custom-entity/*"));
        Long ceId = (Long) em.createQuery("select c.id from io.lanrara.cms.entity.domain.CustomEntityImpl c where c.alias = :a")
                .setParameter("a", alias).getSingleResult();
        // Defines a required STRING field named title. Rows below address it as
        // fields[custom|title].
        mvc.perform(post("/custom-entity/" + ceId + "/fieldConfigs/add").session(session).param("fields[name].value", "title")
                .param("fields[fieldType].value", "STRING").param("fields[fieldOrder].value", "1")
                .param("fields[requiredFlag].value", "true").param("fields[customEntity].value", ceId.toString()));
        // The redirect target is the new row's own URL, which is opened next to check the saved
        // value.
        String rowUrl = mvc.perform(post("/section-custom-entity/" + alias + "/add").session(session)
                .param("fields[custom|title].value", "Lake " + suffix).param("fields[customEntity].value", ceId.toString()))
                .andExpect(redirectedUrlPattern("/section-custom-entity/" + alias + "/*")).andReturn().getResponse().getRedirectedUrl();
        mvc.perform(get(rowUrl).session(session)).andExpect(content().string(containsString("value=\"Lake " + suffix + "\"")));
        mvc.perform(post("/section-custom-entity/" + alias + "/add").session(session).param("fields[custom|title].value", "")
                .param("fields[customEntity].value", ceId.toString())).andExpect(content().string(containsString("This field is required")));
        assertEquals(1L, em.createQuery("select count(d) from io.lanrara.cms.entity.domain.DataRowImpl d where d.customEntity.id = :c")
                .setParameter("c", ceId).getSingleResult());
    }

    @Test
    void codeSnippetKeepsItsTemplateFieldsAndChecksARequiredOne() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "cs" + suffix);
        // The redirect is /field-group/{id}. substring(13) cuts the 13 characters of
        // "/field-group/" to get the id, so a route change breaks these offsets.
        String group = mvc.perform(post("/field-group/add").session(session).param("fields[name].value", "Banner " + suffix))
                .andReturn().getResponse().getRedirectedUrl();
        mvc.perform(post(group + "/fieldDefinitions/add").session(session).param("fields[name].value", "headline")
                .param("fields[fieldType].value", "STRING").param("fields[fieldOrder].value", "1")
                .param("fields[requiredFlag].value", "true").param("fields[fieldGroup].value", group.substring(13)));
        String template = mvc.perform(post("/code-snippet-template/add").session(session).param("fields[name].value", "Banner " + suffix)
                .param("fields[templatePath].value", "snippet/banner")).andReturn().getResponse().getRedirectedUrl();
        // The template form lists the group by its id under fields[fieldGroups].
        mvc.perform(get(template).session(session))
                .andExpect(content().string(containsString("name=\"fields[fieldGroups].value\" value=\"" + group.substring(13) + "\"")));
        // Sends two fieldGroups values, an empty one and the group id. The save redirects back to
        // the template.
        mvc.perform(post(template).session(session).param("fields[fieldGroups].value", "", group.substring(13))).andExpect(redirectedUrl(template));
        // substring(23) removes "/code-snippet-template/" (23 characters) from the template URL,
        // leaving its id.
        String snippet = mvc.perform(post("/code-snippet/add").session(session).param("fields[name].value", "Sale " + suffix)
                .param("fields[codeSnippetTemplate].value", template.substring(23)))
                .andExpect(redirectedUrlPattern("/code-snippet/*")).andReturn().getResponse().getRedirectedUrl();
        // The group's field is addressed with the template field name as prefix, so headline
        // becomes codeSnippetTemplate|headline.
        mvc.perform(post(snippet).session(session).param("fields[name].value", "Sale " + suffix)
                .param("fields[codeSnippetTemplate].value", template.substring(23))
                .param("fields[codeSnippetTemplate|headline].value", "Half price " + suffix)).andExpect(redirectedUrl(snippet));
        mvc.perform(get(snippet).session(session)).andExpect(content().string(containsString("value=\"Half price " + suffix + "\"")));
        // Blanking the required headline re-renders the form with the message instead of
        // redirecting.
        mvc.perform(post(snippet).session(session).param("fields[name].value", "Sale " + suffix)
                .param("fields[codeSnippetTemplate].value", template.substring(23))
                .param("fields[codeSnippetTemplate|headline].value", "")).andExpect(content().string(containsString("This field is required")));
    }

    @Test
    void productFormShowsTheRowsOfItsTargetingCustomEntityAndTheSectionLabelIsSaved() throws Exception {
        MockHttpSession session = Screens.admin(mvc, "cg" + suffix);
        String alias = "cg" + suffix;
        mvc.perform(post("/custom-entity/add").session(session).param("fields[name].value", "Spec " + suffix)
                .param("fields[alias].value", alias).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Specs " + suffix).param("fields[adminSectionOrder].value", "5000")
                .param("fields[listFields].value", "label").param("fields[customEntityTargetEntityType].value", "PRODUCT"));
        String ceId = em.createQuery("select c.id from io.lanrara.cms.entity.domain.CustomEntityImpl c where c.alias = :a")
                .setParameter("a", alias).getSingleResult().toString();
        mvc.perform(post("/custom-entity/" + ceId + "/fieldConfigs/add").session(session).param("fields[name].value", "label")
                .param("fields[fieldType].value", "STRING").param("fields[fieldOrder].value", "1").param("fields[customEntity].value", ceId));
        // The product add form already shows a list grid for the entity; its element id uses the
        // alias.
        mvc.perform(get("/product/add").session(session)).andExpect(content().string(containsString("id=\"listGrid-section_custom_entity_" + alias + "\"")));
        // substring(9) strips "/product/" from the redirect to get the product id.
        String shirt = mvc.perform(post("/product/add").session(session).param("fields[url].value", "/p/shirt" + suffix))
                .andReturn().getResponse().getRedirectedUrl();
        String hat = mvc.perform(post("/product/add").session(session).param("fields[url].value", "/p/hat" + suffix))
                .andReturn().getResponse().getRedirectedUrl();
        // The row is tied to the shirt product through the custom|product field.
        mvc.perform(post("/section-custom-entity/" + alias + "/add").session(session).param("fields[customEntity].value", ceId)
                .param("fields[custom|product].value", shirt.substring(9)).param("fields[custom|label].value", "Cotton " + suffix));
        String form = mvc.perform(get(shirt).session(session)).andExpect(content().string(containsString(">Cotton " + suffix + "<")))
                .andReturn().getResponse().getContentAsString();
        // Splitting on the add link gives two pieces when the link occurs once and three when it
        // occurs twice, so this pins a single Add on the grid.
        assertEquals(2, form.split("/section-custom-entity/" + alias + "/add\\?").length, "one Add on the grid");
        // The hat shows the section label but not the shirt's row, so the grid lists only rows
        // tied to the product being viewed.
        mvc.perform(get(hat).session(session)).andExpect(content().string(containsString("Specs " + suffix)))
                .andExpect(content().string(not(containsString("Cotton " + suffix))));
        // Saving the entity stores exactly one message property under SECTION_CUSTOM_ENTITY_
        // followed by the alias.
        assertEquals(1L, em.createQuery("select count(m) from io.lanrara.common.i18n.domain.MessagePropertyImpl m where m.messageKey = :k")
                .setParameter("k", "SECTION_CUSTOM_ENTITY_" + alias).getSingleResult());
    }
}
