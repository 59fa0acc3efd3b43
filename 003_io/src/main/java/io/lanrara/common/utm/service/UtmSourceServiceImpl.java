/*
 * Read-only service over UtmSourceImpl rows. getLatestVersion folds every row's id, name and code
 * into one short code, and getAllUtmSources loads the full entities sorted by name. Both run in
 * read-only transactions of "rcmTransactionManager".
 */
package io.lanrara.common.utm.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.utm.domain.UtmSource;
import io.lanrara.common.utm.domain.UtmSourceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmUtmSourceService")
public class UtmSourceServiceImpl implements UtmSourceService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public String getLatestVersion() {
        // Ordering by id keeps the result stable between calls, because the hash fold below
        // depends on row order.
        List<Object[]> rows = em.createQuery("SELECT u.id, u.name, u.code FROM " + UtmSourceImpl.class.getName() + " u ORDER BY u.id", Object[].class)
                .getResultList();
        if (rows.isEmpty()) {
            return null;
        }
        // the version follows every id, name and code, so any change gives another code
        int hash = 1;
        for (Object[] row : rows) {
            // Passing the row array to Objects.hash hashes its elements as varargs, the same as
            // Arrays.hashCode(row).
            hash = 31 * hash + Objects.hash(row);
        }
        // Prefixing the row count, as in "3-" followed by the hex hash, separates lists of
        // different sizes even when their hashes match.
        return rows.size() + "-" + Integer.toHexString(hash);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<UtmSource> getAllUtmSources() {
        // Callers get a new ArrayList copy of the result; the id breaks ties between sources with
        // equal names.
        return new ArrayList<>(em.createQuery("SELECT u FROM " + UtmSourceImpl.class.getName() + " u ORDER BY u.name, u.id", UtmSource.class)
                .getResultList());
    }
}
