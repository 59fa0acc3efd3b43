package io.lanrara.admin.app;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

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

/** The entity form a screen renders, posted as a browser does. */
final class RenderedForm {

    private RenderedForm() {
    }

    /**
     * Posts the entity form the url shows, as a browser does: each of its inputs (a check box when checked) with the
     * value it shows, but for the given fields (name, value, ...), which the form must show.
     */
    static ResultActions submit(MockMvc mvc, MockHttpSession session, String url, String action, String... values) throws Exception {
        String html = mvc.perform(get(url).session(session)).andReturn().getResponse().getContentAsString();
        html = html.substring(html.indexOf("<form class=\"entity-form-form\""), html.indexOf("</form>", html.indexOf("<form class=\"entity-form-form\"")));
        MultiValueMap<String, String> fields = new LinkedMultiValueMap<>();
        Matcher input = Pattern.compile("<(input|select|textarea)[^>]*? name=\"([^\"]+)\"([^>]*)>(?:([^<]*)</textarea>)?").matcher(html);
        while (input.find()) {
            if (input.group().contains("type=\"checkbox\"") && !input.group().contains("checked")) {
                continue;
            }
            boolean select = input.group(1).equals("select");
            Matcher value = Pattern.compile(select ? "<option value=\"([^\"]*)\" selected" : "value=\"([^\"]*)\"")
                    .matcher(select ? html.substring(input.end(), html.indexOf("</select>", input.end())) : input.group(3));
            fields.add(input.group(2), HtmlUtils.htmlUnescape(input.group(4) != null ? input.group(4) : value.find() ? value.group(1) : ""));
        }
        for (int i = 0; i < values.length; i += 2) {
            assertNotNull(fields.put("fields[" + values[i] + "].value", List.of(values[i + 1])), url + " shows no field " + values[i]);
        }
        MockHttpServletRequestBuilder request = post(action).session(session);
        fields.forEach((name, list) -> request.param(name, list.toArray(new String[0])));
        return mvc.perform(request);
    }
}
