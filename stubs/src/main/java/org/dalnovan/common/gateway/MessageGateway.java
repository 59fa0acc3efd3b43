/* Stand-in for the mail/SMS gateway the program sends through: only the members this program calls; it records each message instead of sending it. */
package org.dalnovan.common.gateway;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Takes e-mails and text messages: each is kept in memory and written to the log.
 */
@Component("blMessageGateway")
public class MessageGateway {

    private static final Logger log = LoggerFactory.getLogger(MessageGateway.class);

    private final List<Message> messages = new CopyOnWriteArrayList<>();

    public void send(String channel, String recipient, String subject, String text) {
        messages.add(new Message(channel, recipient, subject, text));
        log.info("{} to {}, subject: {}, text: {}", channel, recipient, subject, text);
    }

    /**
     * @return the messages taken so far, the oldest first
     */
    public List<Message> getMessages() {
        return new ArrayList<>(messages);
    }

    public record Message(String channel, String recipient, String subject, String text) {
    }
}
