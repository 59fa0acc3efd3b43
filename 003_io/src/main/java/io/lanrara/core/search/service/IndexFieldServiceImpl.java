/*
 * Finds an IndexFieldTypeImpl by primary key through the platform entity manager, and returns null
 * for a null id without any lookup.
 */
package io.lanrara.core.search.service;

import io.lanrara.common.jpa.PlatformEntityManager;

import javax.annotation.Resource;

import org.dalnovan.core.search.domain.IndexFieldType;
import org.dalnovan.core.search.domain.IndexFieldTypeImpl;
import org.springframework.stereotype.Service;

@Service("rcmIndexFieldService")
public class IndexFieldServiceImpl implements IndexFieldService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    public IndexFieldType findIndexFieldType(Long indexFieldTypeId) {
        // JPA find rejects a null primary key, so null is answered here.
        return indexFieldTypeId == null ? null : em.find(IndexFieldTypeImpl.class, indexFieldTypeId);
    }
}
