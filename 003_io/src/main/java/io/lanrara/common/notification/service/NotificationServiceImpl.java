/*
 * Reads notification templates, providers and queue rows through the platform entity manager, in
 * read-only transactions of rcmTransactionManager except when a queue row is saved. A blank alias
 * or null id returns null without a query. Active providers are filtered by channel in Java and
 * ordered so that NotifyServiceImpl can take the first as the one to use.
 */
package io.lanrara.common.notification.service;

import io.lanrara.common.jpa.PlatformEntityManager;
import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationProviderImpl;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationQueueImpl;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.domain.NotificationTemplateImpl;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.CollectionUtil;
import io.lanrara.common.util.EnumTypeUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("rcmNotificationService")
public class NotificationServiceImpl implements NotificationService {

    @Resource(name = "platformEntityManager")
    protected PlatformEntityManager em;

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public NotificationTemplate findNotificationTemplateByAlias(String alias) {
        if (StringUtils.isBlank(alias)) {
            return null;
        }
        // ORDER BY t.id gives the list a fixed order, so repeated lookups of one alias get the
        // same template.
        return CollectionUtil.getElement(em.createQuery("SELECT t FROM " + NotificationTemplateImpl.class.getName()
                        + " t WHERE t.alias = :alias ORDER BY t.id", NotificationTemplate.class)
                .setParameter("alias", alias)
                .getResultList());
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public NotificationProvider findNotificationProviderById(Long id) {
        return id == null ? null : em.find(NotificationProviderImpl.class, id);
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public Map<String, String> getNotificationProviderAttributes(Long providerId) {
        NotificationProvider provider = findNotificationProviderById(providerId);
        // Returns a new map each time, empty for a missing provider or null attributes, so a
        // caller's changes never reach the managed entity.
        return provider == null || provider.getNotificationProviderAttrs() == null
                ? new HashMap<>() : new HashMap<>(provider.getNotificationProviderAttrs());
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public List<NotificationProvider> findActiveNotificationProviders(NotificationType notificationType) {
        List<NotificationProvider> providers = new ArrayList<>();
        // The channel has no column of its own, being derived from the provider type, so it is
        // filtered here after loading every active provider.
        for (NotificationProvider provider : em.createQuery("SELECT p FROM " + NotificationProviderImpl.class.getName()
                + " p WHERE p.active = true", NotificationProvider.class).getResultList()) {
            // A null channel keeps every active provider.
            if (notificationType == null || EnumTypeUtil.equals(notificationType, provider.getNotificationType())) {
                providers.add(provider);
            }
        }
        // Example: A with priority 2 and id 5, B with no priority and id 3, C with priority 2 and
        // id 4 come out C, A, B.
        providers.sort(Comparator.comparing((NotificationProvider p) -> p.getPriority() == null ? Integer.MAX_VALUE : p.getPriority())
                .thenComparing(NotificationProvider::getId));
        return providers;
    }

    @Override
    @Transactional(value = "rcmTransactionManager", readOnly = true)
    public NotificationQueue findNotificationQueueById(Long id) {
        return id == null ? null : em.find(NotificationQueueImpl.class, id);
    }

    @Override
    @Transactional("rcmTransactionManager")
    public NotificationQueue saveNotificationQueue(NotificationQueue notificationQueue) {
        // Callers continue with the returned instance, not the argument.
        return em.save(notificationQueue, true);
    }
}
