package io.lanrara.common.media.domain.service;

import org.dalnovan.common.media.domain.Media;

/**
 * Finds, creates and saves media (images and files referenced by url).
 */
public interface MediaService {

    /**
     * @return the first media of that url, or null
     */
    Media findMediaByUrl(String url);

    /**
     * @return a new, unsaved media
     */
    Media create();

    /**
     * @return the saved media
     */
    Media save(Media media);
}
