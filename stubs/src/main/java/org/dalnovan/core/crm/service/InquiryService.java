/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.service;

import org.dalnovan.core.crm.domain.Inquiry;

public interface InquiryService {

    Inquiry findById(Long inquiryId);
}
