/*
 * Looks up system properties by name and manages their per-site values.
 * setSiteSpecificPropertyValue reuses findSystemPropertyByName inside its own write transaction,
 * then queries that property's values for the site and creates, updates or deletes them. The other
 * methods are single reads or saves.
 */
package io.lanrara.common.config.service;

import io.lanrara.common.config.domain.SystemPropertyValue;
import io.lanrara.common.config.domain.SystemPropertyValueImpl;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.config.domain.SystemProperty;
import org.dalnovan.common.config.domain.SystemPropertyImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmSystemPropertyManageService")
public class SystemPropertyManageServiceImpl implements SystemPropertyManageService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public SystemProperty findSystemPropertyByName(String name) {
        // A blank name returns null without a query.
        if (StringUtils.isBlank(name)) {
            return null;
        }
        // Ordering by id keeps the pick stable when several properties share a name.
        List<SystemProperty> properties = em.createQuery("SELECT p FROM " + SystemPropertyImpl.class.getName() + " p WHERE p.name = :name ORDER BY p.id", SystemProperty.class)
                .setParameter("name", name)
                .getResultList();
        return CollectionUtil.getElement(properties);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<SystemPropertyValue> findSystemPropertyValues(SystemProperty systemProperty) {
        return em.createQuery("SELECT v FROM " + SystemPropertyValueImpl.class.getName()
                        + " v WHERE v.systemProperty = :property ORDER BY v.id", SystemPropertyValue.class)
                .setParameter("property", systemProperty)
                .getResultList();
    }

    @Override
    public SystemProperty create() {
        // create carries no transaction annotation; storing is left to save.
        return em.create(SystemProperty.class);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SystemProperty save(SystemProperty systemProperty) {
        return em.save(systemProperty, false);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public SystemPropertyValue setSiteSpecificPropertyValue(String name, Long siteId, String value) {
        // Checks run before any write: a null site id, or a name with no property, throws
        // IllegalArgumentException.
        if (siteId == null) {
            throw new IllegalArgumentException("A site id is required to set the site value of system property " + name);
        }
        SystemProperty property = findSystemPropertyByName(name);
        if (property == null) {
            throw new IllegalArgumentException("No system property named " + name);
        }
        List<SystemPropertyValue> values = em.createQuery("SELECT v FROM " + SystemPropertyValueImpl.class.getName()
                        + " v WHERE v.systemProperty = :property AND v.siteDiscriminator = :siteId ORDER BY v.id", SystemPropertyValue.class)
                .setParameter("property", property)
                .setParameter("siteId", siteId)
                .getResultList();
        // When the site has duplicate rows, only the element picked here is updated.
        SystemPropertyValue siteValue = CollectionUtil.getElement(values);
        // An empty value deletes every row for this property and site, duplicates included, and
        // returns null, so the site no longer has a value of its own.
        if (StringUtils.isEmpty(value)) {
            for (SystemPropertyValue existing : values) {
                em.remove(existing);
            }
            return null;
        }
        // For a site's first value, a new row is linked to the property and the site.
        if (siteValue == null) {
            siteValue = new SystemPropertyValueImpl();
            siteValue.setSystemProperty(property);
            siteValue.setSiteDiscriminator(siteId);
        }
        siteValue.setValue(value);
        // For example, setting "10" for site 3 when no row exists creates one row with "10";
        // calling again with "20" updates that same row.
        return em.save(siteValue, false);
    }
}
