/*
 * Handles user sign-up. registerUser takes the User bean from the request map and rejects a blank
 * username or password. It encrypts the password with the injected encryptor and adds the user
 * through the user service. Each outcome adds a localized FacesMessage from the MessageSource and
 * returns the navigation outcome "success" or "error".
 */
package org.belvotor.dmms.web.action;

import java.util.Locale;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

import org.jasypt.util.password.PasswordEncryptor;
import org.belvotor.dmms.domain.User;
import org.belvotor.dmms.exceptions.DuplicateUserException;
import org.belvotor.dmms.service.IUserService;
import org.springframework.context.MessageSource;

/**
 * Action class to handle user signup process.
 *
 */
public class RegisterUserAction {
    private IUserService userService;
    private MessageSource messageSource;
    private PasswordEncryptor passwordEncryptor;

    /**
     * Registers the user from the request with an encrypted password.
     *
     * @return "success" if the user was added, otherwise "error"
     */
    public String registerUser() {
        String result = "";

        FacesContext context = FacesContext.getCurrentInstance();
        // The view root's locale selects which message bundle entry is used, so the messages
        // follow the page language.
        Locale locale = context.getViewRoot().getLocale();

        User user = (User)context.getExternalContext()
                               .getRequestMap().get("user"); 

        // Blank username or password is not allowed.
        if (!(user.getUsername().equals("") ||
             user.getPassword().equals(""))) {
            // The plain password in the bean is replaced by its encrypted form before addUser is
            // called, so the service receives only the encrypted value.
            user.setPassword(passwordEncryptor.encryptPassword(user.getPassword()));

            try {
                userService.addUser(user);
                String msgString = messageSource.getMessage("app.web.signup.succeed", null, locale);
                FacesMessage fmsg = new FacesMessage(FacesMessage.SEVERITY_INFO, msgString, null);
                context.addMessage(null, fmsg);
                result = "success";
            } catch (DuplicateUserException e) { // Duplicated user issue.
                String msgString = messageSource.getMessage("app.web.signup.userduplicate", null, locale);
                FacesMessage fmsg = new FacesMessage(FacesMessage.SEVERITY_INFO, msgString, null);
                context.addMessage(null, fmsg);
                result = "error";
            }
        } else { // Blank password or username.
            // Blank input is reported at error severity, and neither the encryptor nor the user
            // service is called.
            String msgString = messageSource.getMessage("app.web.signup.error", null, locale);
            FacesMessage fmsg = new FacesMessage(FacesMessage.SEVERITY_ERROR, msgString, null);
            context.addMessage(null, fmsg);
            result = "error";
        }

        return result;
    }

    public IUserService getUserService() {
        return userService;
    }

    public void setUserService(IUserService userService) {
        this.userService = userService;
    }

    public MessageSource getMessageSource() {
        return messageSource;
    }

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    public PasswordEncryptor getPasswordEncryptor() {
        return passwordEncryptor;
    }

    public void setPasswordEncryptor(PasswordEncryptor passwordEncryptor) {
        this.passwordEncryptor = passwordEncryptor;
    }
}
