/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.web;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

/**
 * Builds a JSON object from key/value pairs and writes it as the body of the HTTP response.
 */
public class JsonResponse {

    private static final ObjectMapper MAPPER = new ObjectMapper().findAndRegisterModules()
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS)
            .disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);

    private final HttpServletResponse response;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public JsonResponse(HttpServletResponse response) {
        this.response = response;
    }

    public JsonResponse with(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * Writes the JSON object to the response.
     *
     * @return null: the response body is already written, so a controller returning this renders no view
     */
    public String done() {
        try {
            response.setContentType("application/json");
            response.setCharacterEncoding("UTF-8");
            response.getWriter().write(MAPPER.writeValueAsString(values));
            response.getWriter().flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return null;
    }
}
