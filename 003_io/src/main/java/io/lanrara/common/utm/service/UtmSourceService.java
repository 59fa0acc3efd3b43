package io.lanrara.common.utm.service;

import io.lanrara.common.utm.domain.UtmSource;

import java.util.List;

public interface UtmSourceService {

    /**
     * A code that changes whenever a UTM source is added, changed or removed; null when there is none.
     * Option lists built from the sources are cached under it.
     */
    String getLatestVersion();

    /**
     * @return every UTM source, ordered by name
     */
    List<UtmSource> getAllUtmSources();
}
