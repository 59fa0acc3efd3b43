/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.profile.core.service;

import org.dalnovan.profile.core.domain.Customer;

public interface CustomerService {

    Customer readCustomerById(Long customerId);

    /** the customer with this user name, or null */
    Customer readCustomerByUsername(String username);

    /**
     * What customers log in with. The value is the program's own type: the program hands it over with
     * {@link #setLoginUserNameType(Object)}; until then this is null.
     */
    <T> T getLoginUserNameType();

    void setLoginUserNameType(Object loginUserNameType);
}
