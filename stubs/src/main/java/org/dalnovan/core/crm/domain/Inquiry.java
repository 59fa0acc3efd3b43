/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.domain;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Map;

/**
 * A customer inquiry of the host's older inquiry model, with named attributes ("IMAGE", "ORDER_ITEM", ...).
 */
public interface Inquiry extends Serializable {

    Long getId();

    /** attributes by name */
    Map<String, InquiryAttribute> getInquiryAttributes();

    boolean isLegacyReplied();

    void setLegacyReplied(boolean legacyReplied);

    LocalDateTime getLegacyRepliedAt();

    void setLegacyRepliedAt(LocalDateTime legacyRepliedAt);
}
