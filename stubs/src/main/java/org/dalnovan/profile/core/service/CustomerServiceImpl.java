/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.profile.core.service;

import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import org.dalnovan.profile.core.domain.Customer;
import org.dalnovan.profile.core.domain.CustomerImpl;
import org.springframework.stereotype.Service;

@Service("blCustomerService")
public class CustomerServiceImpl implements CustomerService {

    @PersistenceContext(unitName = "rcm")
    protected EntityManager em;

    protected volatile Object loginUserNameType;

    @Override
    public Customer readCustomerById(Long customerId) {
        return customerId == null ? null : em.find(CustomerImpl.class, customerId);
    }

    @Override
    public Customer readCustomerByUsername(String username) {
        if (username == null) {
            return null;
        }
        List<Customer> customers = em.createQuery("select c from " + CustomerImpl.class.getName() + " c where c.username = :username order by c.id", Customer.class)
                .setParameter("username", username)
                .setMaxResults(1)
                .getResultList();
        return customers.isEmpty() ? null : customers.get(0);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getLoginUserNameType() {
        return (T) loginUserNameType;
    }

    @Override
    public void setLoginUserNameType(Object loginUserNameType) {
        this.loginUserNameType = loginUserNameType;
    }
}
