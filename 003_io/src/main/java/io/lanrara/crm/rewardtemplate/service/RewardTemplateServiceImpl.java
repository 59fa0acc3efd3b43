/*
 * Reads reward templates with JPQL built from the implementation entity's class name, through the
 * shared platform entity manager. Lookups by id and by alias return null when the input is missing
 * or nothing matches. The listing method filters active templates by an optional type and alias,
 * and wraps each result in a DTO inside a read-only transaction. The mapped-reward query returns
 * only reward ids from the template-reward link entity.
 */
package io.lanrara.crm.rewardtemplate.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.EnumTypeUtil;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplate;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateImpl;
import io.lanrara.crm.rewardtemplate.domain.RewardTemplateRewardXrefImpl;
import io.lanrara.crm.rewardtemplate.service.dto.RewardTemplateDTO;
import io.lanrara.crm.rewardtemplate.service.type.RewardTemplateType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmRewardTemplateService")
public class RewardTemplateServiceImpl implements RewardTemplateService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public RewardTemplate findRewardTemplateById(Long id) {
        return id == null ? null : em.find(RewardTemplateImpl.class, id);
    }

    @Override
    public RewardTemplate findActiveRewardTemplateByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        // More than one active template can share an alias, and no order is given, so
        // setMaxResults(1) keeps whichever row the database returns first.
        List<RewardTemplate> list = em.createQuery("select rt from " + RewardTemplateImpl.class.getName()
                        + " rt where rt.alias = :alias and rt.active = true", RewardTemplate.class)
                .setParameter("alias", alias)
                .setMaxResults(1)
                .getResultList();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<RewardTemplateDTO> getRegisteredRewardTemplates(RewardTemplateType rewardTemplateType, String alias) {
        String jpql = "select rt from " + RewardTemplateImpl.class.getName() + " rt where rt.active = true";
        // Clauses are appended, and their parameters bound, under the same two conditions. A null
        // type or a blank alias therefore leaves out both the clause and its parameter, because
        // binding a name that isn't in the query would fail.
        if (rewardTemplateType != null) {
            jpql += " and rt.rewardTemplateType = :type";
        }
        if (StringUtils.isNotBlank(alias)) {
            jpql += " and rt.alias = :alias";
        }
        TypedQuery<RewardTemplate> query = em.createQuery(jpql + " order by rt.id", RewardTemplate.class);
        if (rewardTemplateType != null) {
            // The query compares against the type's code from EnumTypeUtil.getType, not the type
            // object.
            query.setParameter("type", EnumTypeUtil.getType(rewardTemplateType));
        }
        if (StringUtils.isNotBlank(alias)) {
            query.setParameter("alias", alias);
        }
        List<RewardTemplateDTO> templates = new ArrayList<>();
        // The DTOs are built inside this read-only transaction because each DTO constructor takes
        // the size of the template's reward link collection, which may have to load.
        for (RewardTemplate rewardTemplate : query.getResultList()) {
            templates.add(new RewardTemplateDTO(rewardTemplate));
        }
        return templates;
    }

    @Override
    public List<Long> getMappedRewardsOnRewardTemplate(Long rewardTemplateId) {
        // A null id returns a new, empty, mutable list without running the query.
        if (rewardTemplateId == null) {
            return new ArrayList<>();
        }
        return em.createQuery("select x.reward.id from " + RewardTemplateRewardXrefImpl.class.getName()
                        + " x where x.rewardTemplate.id = :templateId", Long.class)
                .setParameter("templateId", rewardTemplateId)
                .getResultList();
    }
}
