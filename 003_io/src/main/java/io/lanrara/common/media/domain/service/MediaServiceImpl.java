/*
 * Looks up, creates and saves Media entities through the platform entity manager. The URL lookup
 * runs in a read-only transaction and the save in a writable one, both on rcmTransactionManager.
 */
package io.lanrara.common.media.domain.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.util.CollectionUtil;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.dalnovan.common.media.domain.Media;
import org.dalnovan.common.media.domain.MediaImpl;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmMediaService")
public class MediaServiceImpl implements MediaService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Media findMediaByUrl(String url) {
        // A null or blank URL returns null without running a query.
        if (StringUtils.isBlank(url)) {
            return null;
        }
        // Ordering by id with at most one result picks the lowest-id row when several media share
        // a URL.
        return CollectionUtil.getElement(em.createQuery("SELECT m FROM " + MediaImpl.class.getName() + " m WHERE m.url = :url ORDER BY m.id", Media.class)
                .setParameter("url", url)
                .setMaxResults(1)
                .getResultList());
    }

    @Override
    public Media create() {
        // The new MediaImpl is only instantiated here and is not persisted until save is called.
        return new MediaImpl();
    }

    @Override
    @Transactional("rcmTransactionManager")
    public Media save(Media media) {
        return em.save(media, false);
    }
}
