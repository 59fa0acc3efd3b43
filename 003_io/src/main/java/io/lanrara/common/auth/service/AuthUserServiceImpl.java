/*
 * Hashes raw passwords with BCrypt for the rcmAuthUserService bean. A null password is refused
 * before it reaches the encoder.
 */
package io.lanrara.common.auth.service;

import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service("rcmAuthUserService")
public class AuthUserServiceImpl implements AuthUserService {

    protected final PasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

    @Override
    public String getEncodedPassword(String rawPassword) {
        if (rawPassword == null) {
            throw new IllegalArgumentException("No password to encode");
        }
        // BCrypt adds a random salt, so equal passwords encode to different strings. Check a
        // password with the encoder's matches, not with equals.
        return passwordEncoder.encode(rawPassword);
    }
}
