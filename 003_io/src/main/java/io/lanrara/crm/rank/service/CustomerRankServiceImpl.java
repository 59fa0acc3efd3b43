/*
 * Reads the active customer ranks and derives a short version string from them, so callers can
 * tell whether the rank list has changed.
 */
package io.lanrara.crm.rank.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.crm.rank.domain.CustomerRank;
import io.lanrara.crm.rank.domain.CustomerRankImpl;

import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("rcmCustomerRankService")
public class CustomerRankServiceImpl implements CustomerRankService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<CustomerRank> getAllCustomerRanks() {
        return em.createQuery("select r from " + CustomerRankImpl.class.getName() + " r where r.active = true order by r.level, r.id", CustomerRank.class)
                .getResultList();
    }

    @Override
    public String getLatestVersion() {
        List<CustomerRank> ranks = getAllCustomerRanks();
        if (ranks.isEmpty()) {
            return null;
        }
        // Folds each rank's id and name into an int in list order, wrapping on overflow.
        // Reordering, renaming, adding or deactivating a rank will usually change the result,
        // which for three ranks looks like "3-" followed by hex digits.
        int hash = 1;
        for (CustomerRank rank : ranks) {
            hash = 31 * hash + Objects.hash(rank.getId(), rank.getName());
        }
        return ranks.size() + "-" + Integer.toHexString(hash);
    }
}
