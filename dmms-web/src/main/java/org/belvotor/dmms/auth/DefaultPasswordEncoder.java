package org.belvotor.dmms.auth;

import org.jasypt.util.password.PasswordEncryptor;
import org.springframework.dao.DataAccessException;
import org.springframework.security.providers.encoding.PasswordEncoder;

/**
 * Password encoder based on a PasswordEncryptor from Jasypt library.
 *
 */
public class DefaultPasswordEncoder implements PasswordEncoder {
    /**
     * Must be set before use, since both methods call it without a null check. Passwords are
     * stored by RegisterUserAction's own encryptor, so this one must be configured the same or
     * logins fail.
     */
    private PasswordEncryptor passwordEncryptor;

    /* (non-Javadoc)
     * @see org.springframework.security.providers.encoding.PasswordEncoder#encodePassword(java.lang.String,
     *      java.lang.Object)
     */
    public String encodePassword(String rawPass, Object salt)
        throws DataAccessException {
        // TODO add salt
        return passwordEncryptor.encryptPassword(rawPass);
    }

    /* (non-Javadoc)
     * @see org.springframework.security.providers.encoding.PasswordEncoder#isPasswordValid(java.lang.String,
     *      java.lang.String, java.lang.Object)
     */
    public boolean isPasswordValid(String encPass, String rawPass, Object salt)
        throws DataAccessException {
        // TODO add salt
        return passwordEncryptor.checkPassword(rawPass, encPass);
    }

    public PasswordEncryptor getPasswordEncryptor() {
        return passwordEncryptor;
    }

    /**
     * Sets PasswordEncryptor.
     *
     * @param passwordEncryptor encryptor
     */
    public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
        this.passwordEncryptor = passwordEncryptor;
    }
}
