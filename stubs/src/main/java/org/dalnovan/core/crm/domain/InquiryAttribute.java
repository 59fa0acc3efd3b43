/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.domain;

import java.io.Serializable;

/**
 * A named value of an inquiry (for "IMAGE" and "ORDER_ITEM" a comma separated list).
 */
public interface InquiryAttribute extends Serializable {

    Long getId();

    String getName();

    void setName(String name);

    String getValue();

    void setValue(String value);

    Inquiry getInquiry();

    void setInquiry(Inquiry inquiry);
}
