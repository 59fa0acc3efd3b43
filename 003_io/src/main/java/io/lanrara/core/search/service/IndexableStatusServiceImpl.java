/*
 * Records a product change waiting to be indexed. It creates and saves a new IndexableStatus row
 * with the current time and no processed time.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.core.search.domain.IndexableStatus;
import io.lanrara.core.search.domain.IndexableStatusImpl;
import io.lanrara.core.search.service.dto.IndexableStatusDerivedType;
import io.lanrara.core.search.service.dto.IndexableStatusType;

import java.time.LocalDateTime;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmIndexableStatusService")
public class IndexableStatusServiceImpl implements IndexableStatusService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional("rcmTransactionManager")
    public IndexableStatus createIndexableStatus(Long targetId, IndexableStatusType statusType, IndexableStatusDerivedType derivedType, Long derivedId) {
        // Target and change type are required. Without either, the method returns null and writes
        // nothing, while the derived type and id may both be null.
        if (targetId == null || statusType == null) {
            return null;
        }
        IndexableStatus status = new IndexableStatusImpl();
        status.setTargetId(targetId);
        status.setIndexableStatusType(statusType);
        status.setDerivedType(derivedType);
        status.setDerivedId(derivedId);
        // Local date-time in the server's default time zone.
        status.setCreatedAt(LocalDateTime.now());
        return em.save(status, false);
    }
}
