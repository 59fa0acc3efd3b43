/*
 * Wraps one shared Jackson ObjectMapper to write objects as JSON and to fill existing objects from
 * JSON. It also builds JSON ResponseEntity values whose HTTP status follows a ResponseHolder's
 * error.
 */
package io.lanrara.common.util;

import io.lanrara.common.web.response.ResponseHolder;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

public class JsonUtil {

    /**
     * Lenient setup: unknown JSON properties are ignored, beans without properties serialize as
     * {}, and dates are written as text. findAndRegisterModules adds any Jackson modules found on
     * the classpath.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .findAndRegisterModules()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);

    public static String getJsonFromObject(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }

    /**
     * json 값을 object 에 채워 돌려준다.
     */
    public static <T> T getObjectFromJson(String json, T object) throws JsonProcessingException {
        // readerForUpdating sets only the properties present in the JSON onto the given object and
        // returns that same instance.
        return MAPPER.readerForUpdating(object).readValue(json);
    }

    /**
     * 결과를 JSON 응답으로. 결과가 오류이면 오류의 status 를 HTTP status 로 쓴다.
     */
    @SuppressWarnings("unchecked")
    public static <T> ResponseEntity<T> getResponseToJson(Object result) {
        HttpStatus status = HttpStatus.OK;
        if (result instanceof ResponseHolder && ((ResponseHolder) result).isError()) {
            // resolve returns null for codes HttpStatus does not define, such as 299, and 500 is
            // used instead.
            HttpStatus errorStatus = HttpStatus.resolve(((ResponseHolder) result).getError().getStatus());
            status = errorStatus == null ? HttpStatus.INTERNAL_SERVER_ERROR : errorStatus;
        }
        // The unchecked cast lets the caller choose T; the body is always the result object
        // itself.
        return (ResponseEntity<T>) ResponseEntity.status(status).contentType(MediaType.APPLICATION_JSON).body(result);
    }
}
