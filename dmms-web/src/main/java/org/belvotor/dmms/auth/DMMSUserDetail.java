package org.belvotor.dmms.auth;

import org.springframework.security.GrantedAuthority;
import org.springframework.security.userdetails.User;

/**
 * User detail class that records the application user.
 *
 */
public class DMMSUserDetail extends User {
    private org.belvotor.dmms.domain.User user;

    /**
     * Constructor
     *
     * @param user domain user
     * @param auths authorities
     * @throws IllegalArgumentException
     */
    public DMMSUserDetail(org.belvotor.dmms.domain.User user,
                          GrantedAuthority[] auths)
        throws IllegalArgumentException {

        // The four true flags mark the account as enabled, not expired, credentials not expired
        // and not locked. The name and password are read from the domain user.
        super(user.getUsername(), user.getPassword(), true, true, true, true,
                auths);
        this.user = user;
    }

    /**
     * Both getters read the domain user live, so later changes to it show here rather than the
     * values given to super.
     */
    public String getUsername() {
        return user.getUsername();
    }

    public String getPassword() {
        return user.getPassword();
    }

    public org.belvotor.dmms.domain.User getUser() {
        return user;
    }
}
