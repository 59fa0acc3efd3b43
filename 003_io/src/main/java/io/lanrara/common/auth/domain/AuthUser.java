package io.lanrara.common.auth.domain;

import java.io.Serializable;

/**
 * A user of the program's APIs (not an admin), who signs in with a user name and a password.
 * The password is kept encoded (see AuthUserService).
 */
public interface AuthUser extends Serializable {

    Long getId();

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    String getName();

    void setName(String name);

    String getEmail();

    void setEmail(String email);

    boolean isActive();

    void setActive(boolean active);
}
