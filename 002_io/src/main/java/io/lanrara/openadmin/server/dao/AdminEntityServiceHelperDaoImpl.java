/*
 * Reorders the priority values of the child rows that belong to one parent, and runs
 * caller-supplied update statements, both through the injected platform entity manager. The
 * reorder method loads the child class by name. If that class implements Priority, it renumbers
 * the loaded entities in memory. Otherwise it runs three bulk update statements that shift the
 * siblings and then place the moved item.
 */
package io.lanrara.openadmin.server.dao;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.domain.template.Priority;
import io.lanrara.common.jpa.query.dto.QueryConditionDTO;
import io.lanrara.common.jpa.query.type.QueryConditionType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.NumberUtil;
import io.lanrara.common.web.response.SortField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

/**
 * Admin entity service helper dao.
 *
 */
@Repository("rcmAdminEntityServiceHelperDao")
public class AdminEntityServiceHelperDaoImpl implements AdminEntityServiceHelperDao {
    private static final Logger log = LoggerFactory.getLogger(AdminEntityServiceHelperDaoImpl.class);
    /**
     * Injected by bean name; every query in this class goes through this entity manager.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * The Dynamic dao helper.
     */
    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    /**
     * Moves one child item to a new position among the siblings that share its parent, sorted by
     * the given field. Class.forName throws ClassNotFoundException for an unknown class name.
     */
    @Override
    public void updateSubCollectionSequence(final String collectionEntityClassName, final String manyToField, final String sortField, final String id, final String collectionItemId,
                                            final String newSequence) throws ClassNotFoundException {
        // Turns the caller's zero-based position into a one-based priority, with 0 passed to
        // NumberUtil as the fallback value.
        final int priority = NumberUtil.getInteger(newSequence, 0) + 1;
        final Class impleClass = Class.forName(collectionEntityClassName);
        // Matches siblings by parent id; Long.valueOf throws NumberFormatException for a
        // non-numeric id.
        final List<QueryConditionDTO> conditions = CollectionUtil.list(new QueryConditionDTO(QueryConditionType.EQUAL, manyToField + ".id", CollectionUtil.list(Long.valueOf(id))));
        final List<SortField> sortFields = CollectionUtil.list(new SortField(sortField, "asc", 1));
        if (Priority.class.isAssignableFrom(impleClass)) {
            final List<Priority> list = em.getList(impleClass, conditions, sortFields, 50);
            // i is the next free slot for the items other than the moved one. Example: the target
            // is 2 and the siblings are A, B and C, with C being moved. A gets 1, B skips slot 2
            // and gets 3, and C gets 2.
            int i = 1;
            for (final Priority p : CollectionUtils.emptyIfNull(list)) {
                if (i != priority) {
                    if (String.valueOf(dynamicDaoHelper.getIdentifier(p)).equals(collectionItemId)) {
                        p.setPriority(priority);
                    } else {
                        p.setPriority(i);
                        i++;
                    }
                } else if (i == priority) {
                    final Serializable idValue = dynamicDaoHelper.getIdentifier(p);
                    if (!String.valueOf(idValue).equals(collectionItemId)) {
                        i++;
                        p.setPriority(i);
                        i++;
                    } else {
                        p.setPriority(priority);
                    }
                }
            }
        } else {
            // Fills null positions first, so that the comparison in the next update can include
            // those rows.
            String sql =
                    "update " + collectionEntityClassName + " set " + sortField + " = " + (priority + 1) + " where " + manyToField + ".id = " + id + " and id <> " + collectionItemId + " and " + sortField
                    + " is null ";
            Query query = em.createQuery(sql);
            query.executeUpdate();
            // Raises every sibling at or after the target by one, which frees the target slot.
            sql = "update " + collectionEntityClassName + " set " + sortField + " = (" + sortField + " + 1)" + " where " + manyToField + ".id = " + id + " and id <> " + collectionItemId + " and "
                  + sortField + " >= " + priority;
            query = em.createQuery(sql);
            query.executeUpdate();
            // Runs last so that the shift above does not change the moved item's new value.
            sql = "update " + collectionEntityClassName + " set " + sortField + " = " + priority + " where " + manyToField + ".id = " + id + " and id = " + collectionItemId;
            query = em.createQuery(sql);
            query.executeUpdate();
        }
    }

    @Override
    public void updateDataToModifyOnList(final String sql, final Map<String, Object> parameters) {
        final Query query = em.createQuery(sql);
        // Binds each map key as a named parameter; a null map throws NullPointerException before
        // any update runs.
        for (final Map.Entry<String, Object> entry : parameters.entrySet()) {
            query.setParameter(entry.getKey(), entry.getValue());
        }
        query.executeUpdate();
    }
}
