/*
 * Finds a location by id through the shared entity manager. A null id returns null without calling
 * the entity manager.
 */
package io.lanrara.core.location.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.location.domain.Location;
import io.lanrara.core.location.domain.LocationImpl;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("rcmLocationService")
public class LocationServiceImpl implements LocationService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public Location findLocationById(Long locationId) {
        // JPA's find throws IllegalArgumentException for a null primary key, so this guard turns
        // that case into null.
        if (locationId == null) {
            return null;
        }
        return em.find(LocationImpl.class, locationId);
    }
}
