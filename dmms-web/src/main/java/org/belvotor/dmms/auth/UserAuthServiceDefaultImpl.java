/*
 * Connects the application's user store to Spring Security. loadUserByUsername finds a domain user
 * through the DAO and passes it to getUserDetails, which wraps it in a DMMSUserDetail holding the
 * ROLE_USER authority. authenticate sends such details, with credentials, to the configured
 * AuthenticationManager and stores the result in the thread's SecurityContext. getPrincipal reads
 * that context back and unwraps the domain user. The userDao and authenticationManager fields are
 * set through their setters and must be present before the methods that use them run.
 */
package org.belvotor.dmms.auth;

import org.belvotor.dmms.dao.IUserDao;
import org.belvotor.dmms.domain.User;
import org.springframework.dao.DataAccessException;
import org.springframework.security.Authentication;
import org.springframework.security.AuthenticationManager;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContext;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.security.context.SecurityContextImpl;
import org.springframework.security.providers.UsernamePasswordAuthenticationToken;
import org.springframework.security.userdetails.UserDetails;
import org.springframework.security.userdetails.UsernameNotFoundException;

/**
 * Default implementation of UserAuthService
 *
 */
public class UserAuthServiceDefaultImpl implements UserAuthService {
    /**
     * Shared by every DMMSUserDetail built here, so each user loaded through this service gets
     * exactly one authority, ROLE_USER.
     */
    private static GrantedAuthority[] userGrants = { new GrantedAuthorityImpl(ROLE_USER) };
    private IUserDao userDao;
    private AuthenticationManager authenticationManager;

    /* (non-Javadoc)
     * @see org.belvotor.dmms.auth.UserAuthService#authenticate(org.springframework.security.userdetails.UserDetails,
     *      java.lang.Object)
     */
    public void authenticate(UserDetails details, Object credentials) {
        // The details object itself becomes the principal, which is what later lets getPrincipal
        // cast it back to DMMSUserDetail.
        Authentication authen = new UsernamePasswordAuthenticationToken(details,
                credentials, details.getAuthorities());
        // A rejected login surfaces as an exception from the manager, so the steps below are
        // skipped and the context keeps its previous authentication.
        Authentication auth = authenticationManager.authenticate(authen);

        // Put user auth into security context.
        if (SecurityContextHolder.getContext() == null) {
            SecurityContextHolder.setContext(new SecurityContextImpl());
        }

        // The result of the manager, not the unauthenticated token built above, is what gets
        // stored.
        SecurityContext sc = SecurityContextHolder.getContext();
        sc.setAuthentication(auth);
        SecurityContextHolder.setContext(sc);
    }

    /**
     * Load the user with the given name from the user store.
     *
     * @param username
     * @return UserDetails of the found user
     * @throws UsernameNotFoundException
     * @throws DataAccessException
     */
    public UserDetails loadUserByUsername(String username)
        throws UsernameNotFoundException, DataAccessException {
        User lookedupUser = (User)userDao.getUserByName(username);

        // A missing user is reported with UsernameNotFoundException, as the UserDetailsService
        // contract expects, rather than by returning null.
        if (lookedupUser == null) {
            throw new UsernameNotFoundException("Username=" + username);
        }

        return this.getUserDetails(lookedupUser);
    }

    public UserDetails getUserDetails(User user) {
        return new DMMSUserDetail(user, userGrants);
    }

    public User getPrincipal() {
        Authentication auth = SecurityContextHolder.getContext().getAuthentication();
        
        // Stays null when the context holds no authentication, e.g. before anyone has logged in.
        User user = null;

        if (auth != null) {
            // Expects the principal to be a DMMSUserDetail, as authenticate stores it; a principal
            // of any other type raises ClassCastException here.
            user = ((DMMSUserDetail)auth.getPrincipal()).getUser();
        }

        return user;
    }

    public IUserDao getUserDao() {
        return userDao;
    }

    public void setUserDao(IUserDao userDao) {
        this.userDao = userDao;
    }

    public AuthenticationManager getAuthenticationManager() {
        return authenticationManager;
    }

    public void setAuthenticationManager(AuthenticationManager authenticationManager) {
        this.authenticationManager = authenticationManager;
    }
}
