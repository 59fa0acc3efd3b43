/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.web.service;

/**
 * Turns the JSON a media field posts ({"url":..,"title":..,"altText":..,"tags":..}) into a media object.
 */
public interface MediaBuilderService {

    /**
     * @param type the class to build (a Media implementation)
     * @return the media, or null for a blank value
     */
    <T> T convertJsonToMedia(String json, Class<?> type);
}
