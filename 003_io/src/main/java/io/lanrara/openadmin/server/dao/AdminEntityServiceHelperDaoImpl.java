/*
 * Reorders one child item inside an owner's collection. The caller passes the child entity class,
 * the property that points to the owner, the sort property, the owner id, the item id and a
 * zero-based target position. Entities implementing Priority are loaded in sort order and
 * renumbered through their setters. Any other class is shifted with three bulk JPQL updates whose
 * order matters. Property paths pass through requirePropertyPath before they are placed into
 * condition or query text.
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

import javax.annotation.Resource;
import javax.persistence.Query;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.common.util.dao.DynamicDaoHelper;
import org.dalnovan.common.util.dao.DynamicDaoHelperImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Repository;

@Repository("rcmAdminEntityServiceHelperDao")
public class AdminEntityServiceHelperDaoImpl implements AdminEntityServiceHelperDao {

    private static final Logger log = LoggerFactory.getLogger(AdminEntityServiceHelperDaoImpl.class);

    /**
     * Entity manager used both to list Priority rows and to build the bulk update queries.
     */
    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    /**
     * Reads each loaded entity's identifier so it can be compared with collectionItemId.
     */
    protected DynamicDaoHelper dynamicDaoHelper = new DynamicDaoHelperImpl();

    @Override
    public void updateSubCollectionSequence(String collectionEntityClassName, String manyToField, String sortField, String id, String collectionItemId, String newSequence) throws ClassNotFoundException {
        // Adds one to the parsed position so a zero-based position becomes a one-based priority;
        // for example "2" gives 3.
        int priority = NumberUtil.getInteger(newSequence, 0) + 1;

        // An unknown class name ends the call here with the declared ClassNotFoundException.
        Class impleClass = Class.forName(collectionEntityClassName);

        // Filters children on "<manyToField>.id" equal to the owner id; a non-numeric id makes
        // Long.valueOf throw NumberFormatException.
        List<QueryConditionDTO> conditions = CollectionUtil.list(new QueryConditionDTO(QueryConditionType.EQUAL, requirePropertyPath(manyToField) + ".id", CollectionUtil.list(Long.valueOf(id))));
        List<SortField> sortFields = CollectionUtil.list(new SortField(sortField, "asc", 1));
        // Priority entities are renumbered in memory; other entities are shifted with bulk updates
        if (Priority.class.isAssignableFrom(impleClass)) {
            // Rows arrive in ascending sortField order, so the renumbering below keeps the current
            // relative order of the other items.
            List<Priority> list = em.getList(impleClass, conditions, sortFields, 50);
            // Counter for the other items; it skips the target slot. Example: A1, B2, C3, D4,
            // moving D to newSequence "1" (priority 2) yields A1, D2, B3, C4.
            int i = 1;
            for (Priority p : CollectionUtils.emptyIfNull(list)) {
                Serializable idValue = dynamicDaoHelper.getIdentifier(p);
                // Identifiers are compared as strings because collectionItemId arrives as text.
                if (String.valueOf(idValue).equals(collectionItemId)) {
                    p.setPriority(priority);
                    continue;
                }
                // Jumps over the slot reserved for the moved item so that no two items share it.
                if (i == priority) {
                    i++;
                }
                p.setPriority(i);
                i++;
            }
        } else {
            String entityName = impleClass.getName();
            String sortProperty = requirePropertyPath(sortField);
            String ownerProperty = requirePropertyPath(manyToField);
            Long ownerId = Long.valueOf(id);
            Long itemId = Long.valueOf(collectionItemId);
            // Items with no sort value get priority+1 first, so the next update also shifts them;
            // they end at priority+2.
            String sql = "update " + entityName + " set " + sortProperty + " = " + (priority + 1) + " where " + ownerProperty + ".id = :ownerId and id <> :itemId and " + sortProperty + " is null ";
            Query query = em.createQuery(sql);
            query.setParameter("ownerId", ownerId);
            query.setParameter("itemId", itemId);
            query.executeUpdate();
            // Moves every other item at or after the target priority one step down, freeing that
            // slot. This must run before the item itself is placed.
            sql = "update " + entityName + " set " + sortProperty + " = (" + sortProperty + " + 1) where " + ownerProperty + ".id = :ownerId and id <> :itemId and " + sortProperty + " >= " + priority;
            query = em.createQuery(sql);
            query.setParameter("ownerId", ownerId);
            query.setParameter("itemId", itemId);
            query.executeUpdate();
            // Places the moved item into the freed slot last, so the shift above cannot touch it.
            sql = "update " + entityName + " set " + sortProperty + " = " + priority + " where " + ownerProperty + ".id = :ownerId and id = :itemId";
            query = em.createQuery(sql);
            query.setParameter("ownerId", ownerId);
            query.setParameter("itemId", itemId);
            query.executeUpdate();
        }
    }

    /**
     * Accepts only dotted chains of Java identifiers, because the returned path is concatenated
     * straight into JPQL and condition text. "owner.id" passes, while "a b", "a..b" or "1x" throw
     * IllegalArgumentException.
     */
    private static String requirePropertyPath(String path) {
        if (path == null || path.isEmpty()) {
            throw new IllegalArgumentException("Invalid property name: " + path);
        }
        // A limit of -1 keeps trailing empty parts, so "owner." fails instead of being trimmed to
        // "owner".
        for (String part : path.split("\\.", -1)) {
            if (part.isEmpty() || !Character.isJavaIdentifierStart(part.charAt(0))) {
                throw new IllegalArgumentException("Invalid property name: " + path);
            }
            for (int i = 1; i < part.length(); i++) {
                if (!Character.isJavaIdentifierPart(part.charAt(i))) {
                    throw new IllegalArgumentException("Invalid property name: " + path);
                }
            }
        }
        return path;
    }
}
