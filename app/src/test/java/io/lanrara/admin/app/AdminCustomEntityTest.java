package io.lanrara.admin.app;

import static org.hamcrest.Matchers.containsString;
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

    @PersistenceContext(unitName = "rcm")
    private EntityManager em;

    private final String suffix = Long.toString(System.nanoTime(), 36);

    @Test
    void customEntityGetsItsSectionAndANamelessOneIsRefused() throws Exception {
        String user = "ce" + suffix;
        mvc.perform(post("/register").param("username", user).param("password", "Secret123!").param("name", user)
                .param("email", user + "@example.com").param("phoneNumber", "01012345678")).andExpect(redirectedUrl("/login"));
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/login").session(session).param("username", user).param("password", "Secret123!"));
        String alias = "ev" + suffix;
        mvc.perform(post("/custom-entity/add").session(session).param("fields[name].value", "Event " + suffix)
                .param("fields[alias].value", alias).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Events " + suffix).param("fields[adminSectionOrder].value", "5000")
                .param("fields[listFields].value", "title")).andExpect(redirectedUrlPattern("/custom-entity/*"));
        assertEquals(1L, em.createQuery("select count(s) from org.dalnovan.openadmin.server.security.domain.AdminSectionImpl s"
                + " where s.url = :u").setParameter("u", "/section-custom-entity/" + alias).getSingleResult());
        mvc.perform(get("/section-custom-entity/" + alias).session(session)).andExpect(status().isOk())
                .andExpect(content().string(containsString("Events " + suffix)));
        mvc.perform(post("/custom-entity/add").session(session).param("fields[alias].value", "bad" + suffix))
                .andExpect(status().isOk()).andExpect(content().string(containsString("This field is required")));
    }

    @Test
    void dataRowCustomFieldsAreStoredShownAndARequiredOneIsChecked() throws Exception {
        MockHttpSession session = login("cf" + suffix);
        String alias = "cf" + suffix;
        mvc.perform(post("/custom-entity/add").session(session).param("fields[name].value", "Place " + suffix)
                .param("fields[alias].value", alias).param("fields[adminModuleKey].value", "cms")
                .param("fields[adminSectionName].value", "Places " + suffix).param("fields[adminSectionOrder].value", "5000")
                .param("fields[listFields].value", "title")).andExpect(redirectedUrlPattern("/custom-entity/*"));
        Long ceId = (Long) em.createQuery("select c.id from io.lanrara.cms.entity.domain.CustomEntityImpl c where c.alias = :a")
                .setParameter("a", alias).getSingleResult();
        mvc.perform(post("/custom-entity/" + ceId + "/fieldConfigs/add").session(session).param("fields[name].value", "title")
                .param("fields[fieldType].value", "STRING").param("fields[fieldOrder].value", "1")
                .param("fields[requiredFlag].value", "true").param("fields[customEntity].value", ceId.toString()));
        String rowUrl = mvc.perform(post("/section-custom-entity/" + alias + "/add").session(session)
                .param("fields[custom|title].value", "Lake " + suffix).param("fields[customEntity].value", ceId.toString()))
                .andExpect(redirectedUrlPattern("/section-custom-entity/" + alias + "/*")).andReturn().getResponse().getRedirectedUrl();
        mvc.perform(get(rowUrl).session(session)).andExpect(content().string(containsString("value=\"Lake " + suffix + "\"")));
        mvc.perform(post("/section-custom-entity/" + alias + "/add").session(session).param("fields[custom|title].value", "")
                .param("fields[customEntity].value", ceId.toString())).andExpect(content().string(containsString("This field is required")));
        assertEquals(1L, em.createQuery("select count(d) from io.lanrara.cms.entity.domain.DataRowImpl d where d.customEntity.id = :c")
                .setParameter("c", ceId).getSingleResult());
    }

    private MockHttpSession login(String user) throws Exception {
        mvc.perform(post("/register").param("username", user).param("password", "Secret123!").param("name", user)
                .param("email", user + "@example.com").param("phoneNumber", "01012345678")).andExpect(redirectedUrl("/login"));
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/login").session(session).param("username", user).param("password", "Secret123!"));
        return session;
    }
}
