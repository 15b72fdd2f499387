package org.belvotor.dmms.auth;

import org.belvotor.dmms.domain.User;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UserDetailsService;

/**
 * Application custom user authentication service.
 *
 */
public interface UserAuthService extends UserDetailsService {
    /**
     * User Role for most users.
     */
    public static final String ROLE_USER = "ROLE_USER";

    /**
     * Get UserDetails by given User object.
     *
     * @param user
     * @return UserDetails
     */
    UserDetails getUserDetails(User user);

    /**
     * Authenticate UserDetails with given parameters.
     *
     * @param details
     * @param credentials
     */
    void authenticate(UserDetails details, Object credentials);

    /**
     * Get current logged user, or null if no one logged.
     *
     * @return the logged user or null
     */
    User getPrincipal();
}
