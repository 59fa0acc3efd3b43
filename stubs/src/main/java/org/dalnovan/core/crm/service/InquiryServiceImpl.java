/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.service;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.core.crm.domain.Inquiry;
import org.dalnovan.core.crm.domain.InquiryImpl;
import org.springframework.stereotype.Service;

@Service("blInquiryService")
public class InquiryServiceImpl implements InquiryService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    @Override
    public Inquiry findById(Long inquiryId) {
        return inquiryId == null ? null : em.find(InquiryImpl.class, inquiryId);
    }
}
