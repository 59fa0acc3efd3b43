package io.lanrara.common.auth.service;

/**
 * Encodes the passwords of API users and the secrets of API clients.
 */
public interface AuthUserService {

    /**
     * @return the password encoded (BCrypt) for storage
     */
    String getEncodedPassword(String rawPassword);
}
