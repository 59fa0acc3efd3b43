package io.lanrara.admin.app;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.util.HtmlUtils;

/** What the tests do on the screens as a user does: register and sign in, add a record, post a form as rendered. */
final class Screens {

    /**
     * Every user that register creates gets this password, so login can sign in any of them.
     */
    static final String PASSWORD = "Secret123!";

    private Screens() {
    }

    /**
     * Registers the user on /register, named as he signs in, with an e-mail address of his own and a phone number.
     */
    static ResultActions register(MockMvc mvc, String username) throws Exception {
        // The display name defaults to the username.
        return register(mvc, username, username);
    }

    static ResultActions register(MockMvc mvc, String username, String name) throws Exception {
        // The e-mail address is built from the username, so each user gets his own; all users
        // share the phone number.
        return mvc.perform(post("/register").param("username", username).param("password", PASSWORD)
                .param("name", name).param("email", username + "@example.com").param("phoneNumber", "01012345678"));
    }

    /**
     * @return the session of the user, signed in on /login
     */
    static MockHttpSession login(MockMvc mvc, String username) throws Exception {
        // A fresh session, so that what the sign-in stores lands in it and can be handed to later
        // requests.
        MockHttpSession session = new MockHttpSession();
        mvc.perform(post("/login").session(session).param("username", username).param("password", PASSWORD))
                .andExpect(status().is3xxRedirection());
        // A redirect alone does not prove the sign-in worked, so the server must also have put
        // something in the session.
        assertTrue(session.getAttributeNames().hasMoreElements());
        return session;
    }

    /**
     * @return the session of a new admin: registered, then signed in
     */
    static MockHttpSession admin(MockMvc mvc, String username) throws Exception {
        register(mvc, username).andExpect(redirectedUrl("/login"));
        return login(mvc, username);
    }

    /**
     * Posts the fields (name, value, ...) to the url, as a form of them does.
     *
     * @return the id of the record the answer redirects to
     */
    static String addedId(MockMvc mvc, MockHttpSession session, String url, String... fields) throws Exception {
        MockHttpServletRequestBuilder request = post(url).session(session);
        // The fields go in name/value pairs; an odd count throws on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            request.param(fields[i], fields[i + 1]);
        }
        String location = mvc.perform(request).andExpect(status().is3xxRedirection()).andReturn().getResponse().getRedirectedUrl();
        // For example, a redirect to "/products/42" gives "42".
        assertTrue(location != null && location.matches(".*/\\d+$"), url + " gave " + location);
        return location.substring(location.lastIndexOf('/') + 1);
    }

    /**
     * Posts the entity form the url shows, as a browser does: each of its inputs (a check box when checked) with the
     * value it shows, but for the given fields (name, value, ...), which the form must show.
     */
    static ResultActions submit(MockMvc mvc, MockHttpSession session, String url, String action, String... values) throws Exception {
        String html = mvc.perform(get(url).session(session)).andReturn().getResponse().getContentAsString();
        // Only the entity form is read, up to its first "</form>"; a page without that form throws
        // here.
        html = html.substring(html.indexOf("<form class=\"entity-form-form\""), html.indexOf("</form>", html.indexOf("<form class=\"entity-form-form\"")));
        MultiValueMap<String, String> fields = new LinkedMultiValueMap<>();
        // Groups: 1 the tag, 2 the name, 3 the rest of the opening tag after the name, 4 a
        // textarea's body. A value attribute is looked for only after the name.
        Matcher input = Pattern.compile("<(input|select|textarea)[^>]*? name=\"([^\"]+)\"([^>]*)>(?:([^<]*)</textarea>)?").matcher(html);
        while (input.find()) {
            // A browser sends no unchecked check box.
            if (input.group().contains("type=\"checkbox\"") && !input.group().contains("checked")) {
                continue;
            }
            boolean select = input.group(1).equals("select");
            // A select sends its first option marked selected, looked for up to its closing tag; a
            // select with no selected option, or an input without a value, sends "".
            Matcher value = Pattern.compile(select ? "<option value=\"([^\"]*)\" selected" : "value=\"([^\"]*)\"")
                    .matcher(select ? html.substring(input.end(), html.indexOf("</select>", input.end())) : input.group(3));
            // The page shows entities; "&amp;" is posted as "&".
            fields.add(input.group(2), HtmlUtils.htmlUnescape(input.group(4) != null ? input.group(4) : value.find() ? value.group(1) : ""));
        }
        for (int i = 0; i < values.length; i += 2) {
            // put replaces every value shown for the name and gives null only when the form has no
            // such field.
            assertNotNull(fields.put("fields[" + values[i] + "].value", List.of(values[i + 1])), url + " shows no field " + values[i]);
        }
        MockHttpServletRequestBuilder request = post(action).session(session);
        // Repeated names keep all their values, in the order the form shows them.
        fields.forEach((name, list) -> request.param(name, list.toArray(new String[0])));
        return mvc.perform(request);
    }
}
