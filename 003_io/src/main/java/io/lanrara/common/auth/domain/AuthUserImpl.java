/*
 * JPA entity for a user of the APIs, one row in T_AUTH_USER. It holds a unique user name, an
 * encoded password, a display name, an e-mail address and an active flag. The accessors only store
 * and return fields, and no method here checks or hashes a password or validates an e-mail
 * address.
 */
package io.lanrara.common.auth.domain;

import io.lanrara.common.jpa.domain.annotation.Description;
import io.lanrara.common.jpa.domain.annotation.IdGenerator;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@Table(name = "T_AUTH_USER")
@Description(name = "API user", comment = "Users of the program's APIs")
public class AuthUserImpl implements AuthUser {

    private static final long serialVersionUID = 1L;

    @Id
    @Description(name = "ID", comment = "sequence id")
    @IdGenerator(value = "AuthUser", columnName = "AUTH_USER_ID")
    protected Long id;

    /**
     * Non-null and unique, so the database rejects a second user with the same name.
     */
    @Column(name = "USERNAME", nullable = false, unique = true)
    @Description(name = "User name")
    protected String username;

    /**
     * Stored exactly as passed to setPassword. The column description says encoded, so encode the
     * password before calling the setter, because a plain value would be saved as is.
     */
    @Column(name = "PASSWORD")
    @Description(name = "Password", comment = "encoded")
    protected String password;

    @Column(name = "NAME")
    @Description(name = "Name")
    protected String name;

    /**
     * Not unique and not checked, so several users may share one address.
     */
    @Column(name = "EMAIL")
    @Description(name = "E-mail")
    protected String email;

    /**
     * New users start out active; clearing the flag keeps the row but marks the user as not in
     * use.
     */
    @Column(name = "IS_ACTIVE")
    @Description(name = "Active")
    protected boolean active = true;

    @Override
    public Long getId() {
        return id;
    }

    /**
     * Public on this class only; the AuthUser interface has no id setter.
     */
    public void setId(final Long id) {
        this.id = id;
    }

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public void setUsername(final String username) {
        this.username = username;
    }

    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void setPassword(final String password) {
        this.password = password;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public void setEmail(final String email) {
        this.email = email;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public void setActive(final boolean active) {
        this.active = active;
    }
}
