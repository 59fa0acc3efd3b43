/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.core.crm.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "BLC_INQUIRY_ATTRIBUTE")
public class InquiryAttributeImpl implements InquiryAttribute {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "INQUIRY_ATTRIBUTE_ID")
    protected Long id;

    @Column(name = "NAME", nullable = false)
    protected String name;

    @Column(name = "VALUE", length = 4000)
    protected String value;

    @ManyToOne(targetEntity = InquiryImpl.class, optional = false)
    @JoinColumn(name = "INQUIRY_ID")
    protected Inquiry inquiry;

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public Inquiry getInquiry() {
        return inquiry;
    }

    @Override
    public void setInquiry(Inquiry inquiry) {
        this.inquiry = inquiry;
    }
}
