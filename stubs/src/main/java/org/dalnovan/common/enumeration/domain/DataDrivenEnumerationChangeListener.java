/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.enumeration.domain;

import java.util.concurrent.atomic.AtomicLong;

import javax.persistence.PostPersist;
import javax.persistence.PostRemove;
import javax.persistence.PostUpdate;

/**
 * Counts changes to data driven enumerations and their values, so readers can tell when their copies are stale.
 */
public class DataDrivenEnumerationChangeListener {

    private static final AtomicLong VERSION = new AtomicLong(System.currentTimeMillis());

    public static long getVersion() {
        return VERSION.get();
    }

    @PostPersist
    @PostUpdate
    @PostRemove
    public void changed(Object entity) {
        VERSION.incrementAndGet();
    }
}
