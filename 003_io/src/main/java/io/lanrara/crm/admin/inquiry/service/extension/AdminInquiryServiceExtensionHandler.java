/*
 * Declares an extension point for saving extra inquiry detail: implementors may override
 * saveAdditionalInquiryDetail, which by default reports NOT_HANDLED, and isEnabled, which defaults
 * to true.
 */
package io.lanrara.crm.admin.inquiry.service.extension;

import org.dalnovan.common.extension.ExtensionHandler;
import org.dalnovan.common.extension.ExtensionResultStatusType;

public interface AdminInquiryServiceExtensionHandler extends ExtensionHandler {
    default public ExtensionResultStatusType saveAdditionalInquiryDetail(Long inquiryId, Long inquiryDetailId) {
        return ExtensionResultStatusType.NOT_HANDLED;
    }

    default public boolean isEnabled() {
        return true;
    }
}
