package org.belvotor.dmms.auth;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpSession;

import org.springframework.security.AuthenticationException;

/**
 * Exposes the last authentication failure for display, read fresh from the HTTP session on every
 * call.
 */
public class SecurityMessage {
    private String message;

    /**
     * Get message of authentication exception
     *
     * @return A string containing exception message
     */
    public String getMessage() {
        // Recomputed on every read, so a value given to setMessage is always overwritten.
        generateSecurityMessage();

        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private void generateSecurityMessage() {
        // If there's an authentication exception, then get its message.
        // Retrieve the exception from http session.
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();
        // true creates a session if none exists yet.
        HttpSession session = (HttpSession)extContext.getSession(true);
        AuthenticationException authEx = (AuthenticationException)session.getAttribute("SPRING_SECURITY_LAST_EXCEPTION");

        // An empty string lets the view render nothing when no failure is recorded.
        if (null == authEx) {            
            message = "";
        } else {
            message = authEx.getMessage();
        }
    }
}
