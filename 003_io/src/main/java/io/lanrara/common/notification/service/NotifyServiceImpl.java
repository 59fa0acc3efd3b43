/*
 * Turns one message into saved, delivered queue rows and resends saved rows. For each recipient,
 * notify(MessageDTO) resolves the channel, picks the provider with chooseProvider and fills
 * subject and content with render, saves the row, and calls deliver only when rendering succeeded;
 * notify(NotificationQueue) skips rendering. deliver changes a row's status, attempt count and
 * error and saves it in every outcome. The two string engines are built once per bean and shared
 * by all calls, while template files go through the application's engine, fetched on each use.
 */
package io.lanrara.common.notification.service;

import io.lanrara.common.notification.domain.NotificationProvider;
import io.lanrara.common.notification.domain.NotificationQueue;
import io.lanrara.common.notification.domain.NotificationQueueImpl;
import io.lanrara.common.notification.domain.NotificationTemplate;
import io.lanrara.common.notification.service.dto.MessageDTO;
import io.lanrara.common.notification.service.dto.RecipientDTO;
import io.lanrara.common.notification.service.type.NotificationProviderType;
import io.lanrara.common.notification.service.type.NotificationType;
import io.lanrara.common.util.CollectionUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.thymeleaf.ITemplateEngine;
import org.thymeleaf.context.Context;
import org.thymeleaf.spring5.SpringTemplateEngine;
import org.thymeleaf.templatemode.TemplateMode;
import org.thymeleaf.templateresolver.StringTemplateResolver;

/**
 * How a message goes out:
 * <ol>
 * <li>the template is found by the message's alias;</li>
 * <li>the subject (the message's own, else the template's) and the content (the template's content, else the
 * template file at its path) are rendered as Thymeleaf templates with the message's values: e-mail as HTML,
 * other channels as text, the subject always as text;</li>
 * <li>the provider is the template's own when it is dedicated, else the first active provider of the channel;</li>
 * <li>each recipient gets a {@link NotificationQueue} row, which the first {@link NotificationSender} bean that
 * supports the provider's type delivers. Without template, provider or sender the row is kept as FAILED, with
 * the reason, and can be sent again later.</li>
 * </ol>
 */
@Service("rcmNotifyService")
public class NotifyServiceImpl implements NotifyService {

    private static final Logger log = LoggerFactory.getLogger(NotifyServiceImpl.class);

    @Resource(name = "rcmNotificationService")
    protected NotificationService notificationService;

    /**
     * Not required, so with no sender beans the list stays null and every delivery fails with the
     * no-sender reason; injection order decides between senders supporting the same type.
     */
    @Autowired(required = false)
    protected List<NotificationSender> notificationSenders;

    /**
     * The application's template engine, which renders template files (template paths), when there is one
     */
    @Autowired
    protected ObjectProvider<ITemplateEngine> templateEngineProvider;

    /**
     * A StringTemplateResolver treats the text passed to process as the template itself; caching
     * is off, so no template text is kept between calls.
     */
    protected final SpringTemplateEngine htmlEngine = createStringEngine(TemplateMode.HTML);

    /**
     * Text mode renders subjects and non-e-mail content without HTML parsing.
     */
    protected final SpringTemplateEngine textEngine = createStringEngine(TemplateMode.TEXT);

    @Override
    @Transactional("rcmTransactionManager")
    public List<NotificationQueue> notify(MessageDTO message) {
        List<NotificationQueue> queues = new ArrayList<>();
        // A null message or no recipients returns an empty list and saves nothing.
        if (message == null || CollectionUtils.isEmpty(message.getRecipients())) {
            return queues;
        }
        // Looked up once for all recipients; a missing template does not stop the loop, and each
        // recipient still gets a FAILED row.
        NotificationTemplate template = notificationService.findNotificationTemplateByAlias(message.getTemplateAlias());
        for (RecipientDTO recipient : message.getRecipients()) {
            // Recipients that are null or have a blank target get no row, so the result can be
            // shorter than the recipient list.
            if (recipient == null || StringUtils.isBlank(recipient.getTarget())) {
                continue;
            }
            // Example: no channel on the message and EMAIL on the recipient gives EMAIL; with
            // neither, the template's channel, which may be its dedicated provider's.
            NotificationType notificationType = message.getNotificationType() != null ? message.getNotificationType()
                    : recipient.getNotificationType() != null ? recipient.getNotificationType()
                    : template == null ? null : template.getNotificationType();

            NotificationQueue queue = new NotificationQueueImpl();
            queue.setNotificationType(notificationType);
            queue.setSiteId(message.getSiteId());
            queue.setTemplateAlias(message.getTemplateAlias());
            queue.setEndpointType(message.getEndpointType());
            queue.setRecipientName(recipient.getName());
            queue.setRecipient(recipient.getTarget());
            queue.setSendCount(0);
            // Chosen before rendering, so a FAILED row already holds the provider a later retry
            // starts from.
            queue.setNotificationProvider(chooseProvider(template, notificationType));
            try {
                render(queue, message, template, recipient, notificationType);
                queue.setStatus(NotificationQueue.STATUS_READY);
            } catch (NotificationRenderException e) {
                queue.setStatus(NotificationQueue.STATUS_FAILED);
                queue.setErrorMessage(e.getMessage());
            }
            // Saved before delivery so the row has an id and is stored whatever the sender does.
            queue = notificationService.saveNotificationQueue(queue);
            if (NotificationQueue.STATUS_READY.equals(queue.getStatus())) {
                queue = deliver(queue);
            }
            queues.add(queue);
        }
        return queues;
    }

    @Override
    @Transactional("rcmTransactionManager")
    public NotificationQueue notify(NotificationQueue notificationQueue) {
        if (notificationQueue == null) {
            return null;
        }
        // A row without content fails here without an attempt being counted; isEmpty lets
        // whitespace-only content through to the sender.
        if (StringUtils.isEmpty(notificationQueue.getContent())) {
            notificationQueue.setStatus(NotificationQueue.STATUS_FAILED);
            notificationQueue.setErrorMessage("The message has no content to send");
            return notificationService.saveNotificationQueue(notificationQueue);
        }
        return deliver(notificationQueue);
    }

    /**
     * Hands the message to the sender of its provider and records the result.
     */
    protected NotificationQueue deliver(NotificationQueue queue) {
        NotificationProvider provider = queue.getNotificationProvider();
        // A provider switched off since the row was made is replaced too, and the replacement is
        // written to the row so the saved row names it.
        if (provider == null || !provider.isActive()) {
            provider = CollectionUtil.getElement(notificationService.findActiveNotificationProviders(queue.getNotificationType()));
            queue.setNotificationProvider(provider);
        }
        // Counted before the checks, so a 0 becomes 1 even when no provider or sender is then
        // found.
        queue.setSendCount((queue.getSendCount() == null ? 0 : queue.getSendCount()) + 1);
        if (provider == null) {
            return fail(queue, "No active notification provider for " + queue.getNotificationType());
        }
        NotificationProviderType providerType = provider.getNotificationProviderType();
        NotificationSender sender = findSender(providerType);
        if (sender == null) {
            return fail(queue, "No notification sender delivers through provider type " + providerType);
        }
        try {
            sender.send(provider, queue);
            queue.setStatus(NotificationQueue.STATUS_SENT);
            // Clears the reason of an earlier failed attempt.
            queue.setErrorMessage(null);
            queue.setSentAt(LocalDateTime.now());
        } catch (Exception e) {
            log.warn("Notification " + queue.getId() + " to " + queue.getRecipient() + " failed: " + e.getMessage());
            queue.setStatus(NotificationQueue.STATUS_FAILED);
            // Cut to 2000 characters for the column; a blank message falls back to the class name,
            // e.g. a NullPointerException without message is stored as
            // java.lang.NullPointerException.
            queue.setErrorMessage(StringUtils.left(StringUtils.defaultIfBlank(e.getMessage(), e.getClass().getName()), 2000));
        }
        // Saved whether the send succeeded or failed.
        return notificationService.saveNotificationQueue(queue);
    }

    private NotificationQueue fail(NotificationQueue queue, String reason) {
        queue.setStatus(NotificationQueue.STATUS_FAILED);
        queue.setErrorMessage(reason);
        return notificationService.saveNotificationQueue(queue);
    }

    protected NotificationSender findSender(NotificationProviderType providerType) {
        if (providerType == null) {
            return null;
        }
        for (NotificationSender sender : CollectionUtils.emptyIfNull(notificationSenders)) {
            // Senders are asked with the type's string form, not the enum.
            if (sender.supports(providerType.getType())) {
                return sender;
            }
        }
        return null;
    }

    protected NotificationProvider chooseProvider(NotificationTemplate template, NotificationType notificationType) {
        // A dedicated provider that is inactive falls back to the channel's first active provider
        // rather than failing.
        if (template != null && Boolean.TRUE.equals(template.getDedicateNotificationProvider())
                && template.getNotificationProvider() != null && template.getNotificationProvider().isActive()) {
            return template.getNotificationProvider();
        }
        return CollectionUtil.getElement(notificationService.findActiveNotificationProviders(notificationType));
    }

    protected void render(NotificationQueue queue, MessageDTO message, NotificationTemplate template, RecipientDTO recipient,
                          NotificationType notificationType) throws NotificationRenderException {
        if (template == null) {
            throw new NotificationRenderException("No notification template with alias " + message.getTemplateAlias());
        }
        Context context = new Context(getLocale());
        // The recipient variable is set after the model, so a model entry named recipient is
        // replaced by the RecipientDTO.
        for (Map.Entry<String, Object> entry : message.getModelMap().entrySet()) {
            context.setVariable(entry.getKey(), entry.getValue());
        }
        context.setVariable("recipient", recipient);
        try {
            // The message's own subject is used as given, not rendered; the template's is rendered
            // as text, and both blank gives a null subject.
            String subject = StringUtils.isNotBlank(message.getSubject()) ? message.getSubject()
                    : StringUtils.isBlank(template.getSubject()) ? null : textEngine.process(template.getSubject(), context);
            String content;
            if (StringUtils.isNotBlank(template.getContent())) {
                // Chooses by the row's resolved channel, not the template's stored one.
                SpringTemplateEngine engine = NotificationType.EMAIL.equals(notificationType) ? htmlEngine : textEngine;
                content = engine.process(template.getContent(), context);
            } else if (StringUtils.isNotBlank(template.getTemplatePath()) && getTemplateEngine() != null) {
                content = getTemplateEngine().process(template.getTemplatePath(), context);
            } else {
                throw new NotificationRenderException("Notification template " + template.getAlias() + " has no content and no template file");
            }
            // trim keeps a null subject null; content is stored untrimmed.
            queue.setSubject(StringUtils.trim(subject));
            queue.setContent(content);
        } catch (RuntimeException e) {
            throw new NotificationRenderException("Notification template " + template.getAlias() + " could not be rendered: " + e.getMessage());
        }
    }

    protected ITemplateEngine getTemplateEngine() {
        // getIfUnique gives null when there is no engine bean or no single one to choose.
        return templateEngineProvider == null ? null : templateEngineProvider.getIfUnique();
    }

    protected Locale getLocale() {
        // The locale Spring has bound to the current thread.
        return LocaleContextHolder.getLocale();
    }

    private static SpringTemplateEngine createStringEngine(TemplateMode templateMode) {
        // Static because the final engine fields are built from it at construction.
        StringTemplateResolver resolver = new StringTemplateResolver();
        resolver.setTemplateMode(templateMode);
        resolver.setCacheable(false);
        SpringTemplateEngine engine = new SpringTemplateEngine();
        engine.setTemplateResolver(resolver);
        return engine;
    }

    /**
     * The message could not be rendered; it is kept as failed with this reason.
     */
    protected static class NotificationRenderException extends Exception {

        private static final long serialVersionUID = 1L;

        public NotificationRenderException(String message) {
            super(message);
        }
    }
}
