/*
 * Read-only lookup of a single location by its id.
 */
package io.lanrara.core.location.service;

import io.lanrara.core.location.domain.Location;

public interface LocationService {

    Location findLocationById(Long locationId);
}
