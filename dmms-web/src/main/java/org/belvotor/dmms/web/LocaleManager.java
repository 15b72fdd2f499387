/*
 * Resolves the locale for the current request and keeps it in the currentLocale field, so a
 * language chosen once stays in effect for later calls on the same instance.
 */
package org.belvotor.dmms.web;

import java.util.Locale;

import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;
import javax.servlet.ServletRequest;

public class LocaleManager {
    private Locale currentLocale;

    public Locale getCurrentLocale() {
        FacesContext context = FacesContext.getCurrentInstance();
        ExternalContext extContext = context.getExternalContext();

        return getCurrentLocale((ServletRequest)extContext.getRequest());
    }
    
    /**
     * Only "de" and "en" change the stored locale; any other lang value keeps the previous one.
     * Without a lang parameter, the request's own locale is used only while nothing is stored yet.
     */
    public Locale getCurrentLocale(ServletRequest request) {
        String lang = request.getParameter("lang");

        if (lang != null) {
            if (lang.equals("de")) {
                currentLocale = Locale.GERMAN;
            } else if (lang.equals("en")) {
                currentLocale = Locale.ENGLISH;
            }
        } else if (currentLocale == null) {
            currentLocale = request.getLocale();
        }

        return currentLocale;
    }

    public void setCurrentLocale(Locale currentLocale) {
        this.currentLocale = currentLocale;
    }
}
