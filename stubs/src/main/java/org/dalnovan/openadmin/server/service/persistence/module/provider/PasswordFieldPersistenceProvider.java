/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.openadmin.server.service.persistence.module.provider;

import java.io.Serializable;
import java.time.LocalDateTime;

import org.dalnovan.common.presentation.client.SupportedFieldType;
import org.dalnovan.openadmin.dto.Property;
import org.dalnovan.openadmin.server.security.domain.AdminUser;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.ExtractValueRequest;
import org.dalnovan.openadmin.server.service.persistence.module.provider.request.PopulateValueRequest;
import org.dalnovan.openadmin.server.service.type.FieldProviderResponse;
import org.springframework.beans.factory.ObjectProvider;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Component;

/**
 * A PASSWORD field: its stored value never leaves the record (empty); a blank submitted value keeps the stored one.
 * An admin user's password is stored encoded with the program's "blAdminPasswordEncoder" (BCrypt when it declares
 * none) and renews the date of its last change, as AdminSecurityService.saveAdminUser does; another password field
 * stores the value as given (its own handler encodes it first).
 */
@Component("blPasswordFieldPersistenceProvider")
public class PasswordFieldPersistenceProvider extends FieldPersistenceProviderAdapter {

    protected final PasswordEncoder passwordEncoder;

    public PasswordFieldPersistenceProvider(@Qualifier("blAdminPasswordEncoder") ObjectProvider<PasswordEncoder> passwordEncoder) {
        this.passwordEncoder = passwordEncoder.getIfAvailable(() -> new BCryptPasswordEncoder(10));
    }

    @Override
    public FieldProviderResponse populateValue(PopulateValueRequest populateValueRequest, Serializable instance) {
        if (populateValueRequest.getMetadata().getFieldType() != SupportedFieldType.PASSWORD) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        String value = populateValueRequest.getRequestedValue();
        if (value == null || value.isBlank()) {
            return FieldProviderResponse.HANDLED;
        }
        if (instance instanceof AdminUser) {
            value = passwordEncoder.encode(value);
            ((AdminUser) instance).setLastPasswordChangedDate(LocalDateTime.now());
        }
        try {
            populateValueRequest.getFieldManager().setFieldValue(instance, populateValueRequest.getMetadata().getName(), value);
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalStateException(e);
        }
        return FieldProviderResponse.HANDLED;
    }

    @Override
    public FieldProviderResponse extractValue(ExtractValueRequest extractValueRequest, Property property) {
        if (extractValueRequest.getMetadata().getFieldType() != SupportedFieldType.PASSWORD) {
            return FieldProviderResponse.NOT_HANDLED;
        }
        property.setValue(null);
        property.setDisplayValue(null);
        return FieldProviderResponse.HANDLED;
    }
}
