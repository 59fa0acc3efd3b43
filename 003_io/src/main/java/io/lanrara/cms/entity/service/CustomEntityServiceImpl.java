/*
 * Spring service that loads and saves custom entities and their data rows through the platform
 * entity manager and builds JPQL to find row ids. Lookups initialize the lazy config and xref
 * collections before returning, so callers can read them after the transaction ends. The row id
 * search adds one exists subquery per condition, each with its own numbered parameters collected
 * in a list and bound once the query text is complete.
 */
package io.lanrara.cms.entity.service;

import io.lanrara.cms.entity.domain.CustomEntity;
import io.lanrara.cms.entity.domain.CustomEntityImpl;
import io.lanrara.cms.entity.domain.DataRow;
import io.lanrara.cms.entity.domain.DataRowImpl;
import io.lanrara.cms.entity.domain.FieldConfig;
import io.lanrara.cms.entity.domain.FieldValueImpl;
import io.lanrara.cms.entity.domain.type.CustomEntityTargetEntityType;
import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.jpa.config.persistence.PlatformSessionFactoryBuilderFactory;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.common.util.NumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.admin.domain.AdminMainEntity;
import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmCustomEntityService")
public class CustomEntityServiceImpl implements CustomEntityService {

    /**
     * Suffix on a filter key that marks a reference field; brand.id filters the brand field by
     * exact value.
     */
    protected static final String FOREIGN_KEY_SUFFIX = ".id";

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CustomEntity findCustomEntityById(Long id) {
        // A null id skips the lookup, and initialize passes null through.
        return initialize(id == null ? null : em.find(CustomEntityImpl.class, id));
    }

    /**
     * 필드 정의와 상위 관계까지 읽어 둔다 (트랜잭션 밖에서도 볼 수 있도록)
     */
    protected CustomEntity initialize(CustomEntity customEntity) {
        if (customEntity != null) {
            // Touching both collections inside the read-only transaction loads them, so later
            // reads of the configs or the parent link do not need an open session.
            Hibernate.initialize(customEntity.getFieldConfigs());
            Hibernate.initialize(customEntity.getChildCustomEntityXrefs());
        }
        return customEntity;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CustomEntity findCustomEntityByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        // The alias column is unique, so one row at most is expected; setMaxResults(1) keeps the
        // list to one entry regardless.
        List<CustomEntity> list = em.createQuery(
                "select ce from " + CustomEntityImpl.class.getName() + " ce where ce.alias = :alias", CustomEntity.class)
                .setParameter("alias", alias)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : initialize(list.get(0));
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomEntity save(CustomEntity customEntity) {
        return em.save(customEntity, true);
    }

    @Override
    public List<String> getAliasesByTargetEntityType(CustomEntityTargetEntityType targetEntityType) {
        // A null type returns an empty, modifiable list without querying.
        if (targetEntityType == null) {
            return new ArrayList<>();
        }
        // The column stores the type code, so the parameter is bound with EnumTypeUtil.getType,
        // the same conversion the entity's setter uses; results follow admin menu order, then id.
        return em.createQuery("select ce.alias from " + CustomEntityImpl.class.getName() + " ce "
                        + "where ce.customEntityTargetEntityType = :type and ce.active = true order by ce.adminSectionOrder, ce.id", String.class)
                .setParameter("type", EnumTypeUtil.getType(targetEntityType))
                .getResultList();
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public DataRow findDataRowById(Long id) {
        DataRow dataRow = id == null ? null : em.find(DataRowImpl.class, id);
        if (dataRow != null) {
            // Loads the row's values and its custom entity's configs and xrefs so the whole row
            // can be read after the transaction.
            Hibernate.initialize(dataRow.getFieldValues());
            initialize(dataRow.getCustomEntity());
        }
        return dataRow;
    }

    @Override
    public List<Long> getAllDataRowIds(Long customEntityId, Map<String, String> fieldValues, Map<String, String> filterValues) {
        if (customEntityId == null) {
            return new ArrayList<>();
        }
        StringBuilder jpql = new StringBuilder("select d.id from ").append(DataRowImpl.class.getName())
                .append(" d where d.customEntity.id = :customEntityId");
        List<Object[]> parameters = new ArrayList<>();
        int index = 0;
        // Exact-match conditions: entries with a blank name or a null value are skipped, but an
        // empty string still adds a condition requiring a stored empty string.
        for (Map.Entry<String, String> entry : MapUtils.emptyIfNull(fieldValues).entrySet()) {
            if (StringUtils.isNotBlank(entry.getKey()) && entry.getValue() != null) {
                appendFieldCondition(jpql, parameters, index++, entry.getKey(), entry.getValue(), false);
            }
        }
        // only the custom entity's own fields filter its rows (not the row's columns, e.g. customEntity)
        List<String> fieldNames = new ArrayList<>();
        CustomEntity customEntity = findCustomEntityById(customEntityId);
        // With no custom entity found, the name list stays empty and every filter entry below is
        // skipped.
        for (FieldConfig config : customEntity == null ? new ArrayList<FieldConfig>() : customEntity.getFieldConfigs()) {
            fieldNames.add(config.getName());
        }
        for (Map.Entry<String, String> entry : MapUtils.emptyIfNull(filterValues).entrySet()) {
            String name = entry.getKey();
            // A filter needs a non-empty term and a key naming a configured field, with or without
            // the .id suffix; with a field color, keys color and color.id pass and size does not.
            if (StringUtils.isBlank(name) || StringUtils.isEmpty(entry.getValue())
                    || !fieldNames.contains(StringUtils.removeEnd(name, FOREIGN_KEY_SUFFIX))) {
                continue;
            }
            // A reference key compares the stored id exactly under the bare field name; any other
            // key becomes a contains match.
            if (name.endsWith(FOREIGN_KEY_SUFFIX)) {
                appendFieldCondition(jpql, parameters, index++, StringUtils.removeEnd(name, FOREIGN_KEY_SUFFIX), entry.getValue(), false);
            } else {
                appendFieldCondition(jpql, parameters, index++, name, entry.getValue(), true);
            }
        }
        // Equal priorities fall back to id order, giving a stable sequence.
        jpql.append(" order by d.priority, d.id");

        TypedQuery<Long> query = em.createQuery(jpql.toString(), Long.class);
        query.setParameter("customEntityId", customEntityId);
        for (Object[] parameter : parameters) {
            query.setParameter((String) parameter[0], parameter[1]);
        }
        return query.getResultList();
    }

    private void appendFieldCondition(StringBuilder jpql, List<Object[]> parameters, int index, String name, String value, boolean contains) {
        // The running index keeps each condition's parameter names unique: the first uses name0
        // and value0, the second name1 and value1.
        String nameParam = "name" + index;
        String valueParam = "value" + index;
        jpql.append(" and exists (select fv.id from ").append(FieldValueImpl.class.getName()).append(" fv")
                .append(" where fv.dataRow = d and fv.name = :").append(nameParam)
                .append(contains ? " and fv.value like :" + valueParam + " escape '!'" : " and fv.value = :" + valueParam).append(")");
        parameters.add(new Object[]{nameParam, name});
        // Contains matches wrap the escaped term in wildcards, so 50%_off becomes %50!%!_off%.
        parameters.add(new Object[]{valueParam, contains ? "%" + escapeLike(value) + "%" : value});
    }

    private String escapeLike(String value) {
        // The escape character is doubled first; doing it last would double the escapes just added
        // for % and _.
        return value.replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }

    @Override
    public String getSectionSpecifiedFieldValue(String customEntityId, String fieldName, String fieldValue) {
        if (StringUtils.isBlank(fieldValue)) {
            return fieldValue;
        }
        // A non-numeric custom entity id gives null, which finds no entity, so the value is
        // returned unchanged.
        CustomEntity customEntity = findCustomEntityById(NumberUtil.getLong(customEntityId, null));
        if (customEntity == null || StringUtils.isBlank(fieldName)) {
            return fieldValue;
        }
        FieldConfig config = customEntity.getFieldConfigMap().get(fieldName);
        if (config == null || StringUtils.isBlank(config.getAdditionalForeignKeyClass())) {
            return fieldValue;
        }
        Long id = NumberUtil.getLong(fieldValue, null);
        // Only a numeric value with a resolvable class is looked up; otherwise the raw value is
        // shown.
        Class<?> entityClass = PlatformSessionFactoryBuilderFactory.getMappedClass(config.getAdditionalForeignKeyClass());
        if (id == null || entityClass == null) {
            return fieldValue;
        }
        Object entity = em.find(entityClass, id);
        // The entity's main name is shown only when it implements AdminMainEntity; a missing row
        // or another type falls back to the stored value.
        if (entity instanceof AdminMainEntity) {
            return ((AdminMainEntity) entity).getMainEntityName();
        }
        return fieldValue;
    }
}
