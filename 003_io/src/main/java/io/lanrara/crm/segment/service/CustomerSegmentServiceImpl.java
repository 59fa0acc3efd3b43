/*
 * Reads and changes customer segments through the platform entity manager, and feeds the shared
 * CustomerSegmentHolder cache. At startup it registers a loader that sorts every segment into
 * ACTIVE, OUTDATED or INACTIVE lists inside a read-only transaction. Saving a segment evicts that
 * cache so the next read reloads. Removing members loads the segment with its links, drops the
 * matching links from its collection and flushes, leaving the deletes to orphan removal.
 */
package io.lanrara.crm.segment.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.type.SegmentFetchType;
import io.lanrara.crm.segment.domain.CustomerSegment;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXref;
import io.lanrara.crm.segment.domain.CustomerSegmentCustomerXrefImpl;
import io.lanrara.crm.segment.domain.CustomerSegmentImpl;
import io.lanrara.crm.segment.service.dto.CustomerSegmentHolder;
import io.lanrara.crm.segment.service.dto.CustomerSegmentItemDTO;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.hibernate.Hibernate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionTemplate;

@Service("rcmCustomerSegmentService")
public class CustomerSegmentServiceImpl implements CustomerSegmentService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Resource(name = "rcmTransactionManager")
    protected PlatformTransactionManager transactionManager;

    @PostConstruct
    public void registerSegmentLoader() {
        // The holder calls the loader later, outside any transaction of its caller, so the query
        // is wrapped in its own read-only transaction from the same manager.
        TransactionTemplate readOnly = new TransactionTemplate(transactionManager);
        readOnly.setReadOnly(true);
        // Registering also clears the holder's current snapshot, so the first read after startup
        // loads fresh lists.
        CustomerSegmentHolder.registerLoader(() -> readOnly.execute(status -> loadSegmentsByFetchType()));
    }

    /**
     * 모든 세그먼트를 상태 별로 나눈다: 사용 중이고 기간 안(ACTIVE), 사용 중이지만 기간 만료(OUTDATED), 그 밖(INACTIVE)
     */
    protected Map<SegmentFetchType, List<CustomerSegmentItemDTO>> loadSegmentsByFetchType() {
        // Putting all three keys up front keeps the order ACTIVE, OUTDATED, INACTIVE. A state with
        // no segments then has an empty list rather than a missing key.
        Map<SegmentFetchType, List<CustomerSegmentItemDTO>> segments = new LinkedHashMap<>();
        segments.put(SegmentFetchType.ACTIVE, new ArrayList<>());
        segments.put(SegmentFetchType.OUTDATED, new ArrayList<>());
        segments.put(SegmentFetchType.INACTIVE, new ArrayList<>());
        List<CustomerSegment> all = em.createQuery("select cs from " + CustomerSegmentImpl.class.getName() + " cs order by cs.id", CustomerSegment.class)
                .getResultList();
        for (CustomerSegment segment : all) {
            SegmentFetchType fetchType;
            // The two tests can't both be true: available needs now before availableUntil, while
            // outdated needs now not before it.
            if (segment.isAvailable()) {
                fetchType = SegmentFetchType.ACTIVE;
            } else if (segment.isOutdated()) {
                fetchType = SegmentFetchType.OUTDATED;
            } else {
                fetchType = SegmentFetchType.INACTIVE;
            }
            segments.get(fetchType).add(new CustomerSegmentItemDTO(segment));
        }
        return segments;
    }

    /**
     * 세그먼트의 고객들까지 읽어 둔다 (트랜잭션 밖에서도 고객들을 볼 수 있도록)
     */
    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public CustomerSegment findCustomerSegmentById(Long id) {
        CustomerSegment segment = id == null ? null : em.find(CustomerSegmentImpl.class, id);
        if (segment != null) {
            Hibernate.initialize(segment.getCustomerSegmentCustomerXrefs());
        }
        return segment;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public CustomerSegment save(CustomerSegment customerSegment) {
        CustomerSegment saved = em.save(customerSegment, true);
        // Evicting after em.save makes the next holder read reload. The version changes only if
        // ids, names, codes or states differ.
        CustomerSegmentHolder.evict();
        return saved;
    }

    @Override
    public List<CustomerSegmentCustomerXref> getCustomerSegmentCustomerXrefs(Long customerSegmentId) {
        if (customerSegmentId == null) {
            return new ArrayList<>();
        }
        // The results are copied into a new ArrayList so the caller gets a mutable list.
        return new ArrayList<>(em.createQuery("select x from " + CustomerSegmentCustomerXrefImpl.class.getName()
                        + " x where x.customerSegment.id = :segmentId order by x.id", CustomerSegmentCustomerXref.class)
                .setParameter("segmentId", customerSegmentId)
                .getResultList());
    }

    @Override
    public CustomerSegmentCustomerXref createCustomerSegmentCustomerXref() {
        return new CustomerSegmentCustomerXrefImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public void removeCustomerSegmentCustomers(Long customerSegmentId, List<Long> customerIds) {
        if (customerSegmentId == null || CollectionUtils.isEmpty(customerIds)) {
            return;
        }
        // Calling findCustomerSegmentById directly on this object runs within this method's
        // transaction and still initializes the segment's links.
        CustomerSegment segment = findCustomerSegmentById(customerSegmentId);
        if (segment == null) {
            return;
        }
        // orphanRemoval 로 지워진다
        segment.getCustomerSegmentCustomerXrefs().removeIf(xref -> xref.getCustomer() != null && customerIds.contains(xref.getCustomer().getId()));
        // Flushing sends the orphan deletes to the database before the method returns.
        em.flush();
    }
}
