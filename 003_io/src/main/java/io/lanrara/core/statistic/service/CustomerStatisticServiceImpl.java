/*
 * Counts customer sign-ins and sign-ups from the access-log entity, and total customers from the
 * customer entity, by building JPQL as strings. Period charts walk forward from the period holding
 * startDate and run one count query for each period. Device and site filters are added to the
 * query text only when they are given, and their parameters are bound under the same checks, so
 * each pair of checks must stay in step. Sign-ins count distinct customers, while sign-ups count
 * log rows.
 */
package io.lanrara.core.statistic.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.dto.PairValueDTO;
import io.lanrara.common.util.type.DeviceType;
import io.lanrara.core.statistic.domain.CustomerAccessLogImpl;
import io.lanrara.core.statistic.service.type.CustomerAccessType;
import io.lanrara.core.statistic.service.type.SigninCountType;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.persistence.TypedQuery;

import org.apache.commons.collections4.CollectionUtils;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Service;

@Service("rcmCustomerStatisticService")
public class CustomerStatisticServiceImpl implements CustomerStatisticService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public List<PairValueDTO> getSigninCount(SigninCountType countType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        return countByPeriod(CustomerAccessType.SIGNIN, countType, siteIds, deviceType, startDate, endDate);
    }

    @Override
    public List<PairValueDTO> getSignupCount(SigninCountType countType, List<Long> siteIds, DeviceType deviceType, LocalDate startDate, LocalDate endDate) {
        return countByPeriod(CustomerAccessType.SIGNUP, countType, siteIds, deviceType, startDate, endDate);
    }

    @Override
    public Integer getTotalSignedUpCount(List<Long> siteIds) {
        // Customers whose username equals their id rendered as a string are left out of the total.
        StringBuilder jpql = new StringBuilder("select count(c) from ").append(CustomerImpl.class.getName()).append(" c where c.username <> str(c.id)");
        if (CollectionUtils.isNotEmpty(siteIds)) {
            // With sites given, a customer counts only if it has a sign-up log in one of those
            // sites; with no sites, no log is required.
            jpql.append(" and exists (select l from ").append(CustomerAccessLogImpl.class.getName())
                    .append(" l where l.customerId = c.id and l.accessType = :accessType and l.siteId in :siteIds)");
        }
        TypedQuery<Long> query = em.createQuery(jpql.toString(), Long.class);
        // Bind these only when the clause was appended, because JPA rejects a named parameter that
        // the query does not contain.
        if (CollectionUtils.isNotEmpty(siteIds)) {
            query.setParameter("accessType", CustomerAccessType.SIGNUP.getType());
            query.setParameter("siteIds", siteIds);
        }
        Long count = query.getSingleResult();
        return count == null ? 0 : count.intValue();
    }

    @Override
    public Integer getSignedUpCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        return count(CustomerAccessType.SIGNUP, siteIds, deviceType, availableAt, availableUntil);
    }

    @Override
    public Integer getSignedInCountByDate(List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        return count(CustomerAccessType.SIGNIN, siteIds, deviceType, availableAt, availableUntil);
    }

    protected List<PairValueDTO> countByPeriod(CustomerAccessType accessType, SigninCountType countType, List<Long> siteIds, DeviceType deviceType,
                                               LocalDate startDate, LocalDate endDate) {
        // A null countType falls back to daily periods.
        SigninCountType type = countType == null ? SigninCountType.DAILY : countType;
        List<PairValueDTO> values = new ArrayList<>();
        // If either date is missing, return an empty list without querying.
        if (startDate == null || endDate == null) {
            return values;
        }
        // The first key comes from getPeriodStart, so it can fall before startDate.
        LocalDate periodStart = type.getPeriodStart(startDate);
        // A period is counted whenever it starts on or before endDate, so the last period is
        // counted in full even if it runs past endDate.
        while (!periodStart.isAfter(endDate)) {
            LocalDate nextStart = type.getNextPeriodStart(periodStart);
            // The upper bound is one nanosecond before the next period starts, so the inclusive
            // bound in count ends at 23:59:59.999999999 of the last day and adjacent periods never
            // share a log.
            values.add(new PairValueDTO(periodStart, count(accessType, siteIds, deviceType, periodStart.atStartOfDay(), nextStart.atStartOfDay().minusNanos(1))));
            periodStart = nextStart;
        }
        return values;
    }

    /**
     * 기간 [availableAt, availableUntil] 의 기록 수. 로그인은 서로 다른 고객 수로 센다.
     */
    protected Integer count(CustomerAccessType accessType, List<Long> siteIds, DeviceType deviceType, LocalDateTime availableAt, LocalDateTime availableUntil) {
        // Sign-ins count each customer once per range; every other type counts each row, so
        // repeated sign-ups all count. Both bounds are inclusive.
        StringBuilder jpql = new StringBuilder("select ")
                .append(CustomerAccessType.SIGNIN.equals(accessType) ? "count(distinct l.customerId)" : "count(l)")
                .append(" from ").append(CustomerAccessLogImpl.class.getName()).append(" l")
                .append(" where l.accessType = :accessType and l.accessedAt >= :availableAt and l.accessedAt <= :availableUntil");
        if (deviceType != null) {
            jpql.append(" and l.deviceType = :deviceType");
        }
        if (CollectionUtils.isNotEmpty(siteIds)) {
            jpql.append(" and l.siteId in :siteIds");
        }
        // The access type and both bounds are always bound, because they always appear in the
        // where clause.
        TypedQuery<Long> query = em.createQuery(jpql.toString(), Long.class)
                .setParameter("accessType", accessType.getType())
                .setParameter("availableAt", availableAt)
                .setParameter("availableUntil", availableUntil);
        // This must match the condition that appended the device clause.
        if (deviceType != null) {
            query.setParameter("deviceType", deviceType.getType());
        }
        // This must match the condition that appended the site clause.
        if (CollectionUtils.isNotEmpty(siteIds)) {
            query.setParameter("siteIds", siteIds);
        }
        Long count = query.getSingleResult();
        return count == null ? 0 : count.intValue();
    }
}
