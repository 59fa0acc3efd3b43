package io.lanrara.common.site.domain;

import io.lanrara.common.jpa.domain.annotation.Description;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The program's site domain: a host site domain (site, resolution type, identifier) the program creates.
 */
@Entity(name = "RcmSiteDomainImpl")
@Table(name = "T_SITE_DOMAIN_EXT")
@Description(name = "Site domain", comment = "Site domains created by the program")
public class SiteDomainImpl extends org.dalnovan.common.site.domain.SiteDomainImpl implements SiteDomain {

    private static final long serialVersionUID = 1L;
}
