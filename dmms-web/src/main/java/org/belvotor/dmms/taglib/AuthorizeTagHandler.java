package org.belvotor.dmms.taglib;

import com.sun.facelets.FaceletContext;
import com.sun.facelets.FaceletException;
import com.sun.facelets.tag.TagAttribute;
import com.sun.facelets.tag.TagConfig;
import com.sun.facelets.tag.TagHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.el.ELException;
import javax.faces.FacesException;
import javax.faces.component.UIComponent;

import org.springframework.security.Authentication;
import org.springframework.security.GrantedAuthority;
import org.springframework.security.GrantedAuthorityImpl;
import org.springframework.security.context.SecurityContextHolder;
import org.springframework.util.StringUtils;

/**
 * Facelets TagHandler for Spring Security. It applies its body only
 * if the GrantedAuthority objects contained inside the current user's
 * Authentication details match the tag's attributes.
 *
 */
public class AuthorizeTagHandler extends TagHandler {
	////////////////////////////////////////////////////////////////////////////
	// Instance Variables

	/** The facelets "ifAllGranted" tag attribute */
	private final TagAttribute ifAllGranted = getAttribute("ifAllGranted");
	
	/** The facelets "ifAnyGranted" tag attribute */
	private final TagAttribute ifAnyGranted = getAttribute("ifAnyGranted");
	
	/** The facelets "ifNotGranted" tag attribute */
	private final TagAttribute ifNotGranted = getAttribute("ifNotGranted");
	
	////////////////////////////////////////////////////////////////////////////
	// Constructors
	
	/**
	 * Create a new tag handler using the given configuration (should only be called
	 * by the Facelets framework).
	 */
	public AuthorizeTagHandler(TagConfig config) {
		super(config);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Facelets TagHandler Lifecycle Methods
	
	/**
	 * Apply this tag handler to the given faces context and UI component using
	 * the authorities of the current Spring Security principal. The tests that
	 * are performed are:
	 * 
	 * 1) ifNotGranted
	 * 2) ifAllGranted
	 * 3) ifAnyGranted
	 * 
	 * If all of the given tests pass, the next handler is applied.
	 */
	public void apply(FaceletContext context, UIComponent component)
			throws IOException, FacesException, FaceletException, ELException {
		// Stays false when none of the three attributes is set, so such a tag never applies its
		// body.
		boolean testPassed = false;
		Collection userAuthorities = this.getPrincipalAuthorities();
		
		// Dereference tag attributes to java.lang.String values
		String ifAllGrantedTokens = "";
		String ifAnyGrantedTokens = "";
		String ifNotGrantedTokens = "";
		// getAttribute gives null for an absent attribute. The empty default then skips that test.
		if (null != this.ifAllGranted) {
			ifAllGrantedTokens = this.ifAllGranted.getValue(context);
		}
		if (null != this.ifAnyGranted) {
			ifAnyGrantedTokens = this.ifAnyGranted.getValue(context);
		}
		if (null != this.ifNotGranted) {
			ifNotGrantedTokens = this.ifNotGranted.getValue(context);
		}
		
		// Parse the authorities string and test
		if ((null != ifNotGrantedTokens) && (!"".equals(ifNotGrantedTokens))) {
			Set requiredAuthorities = parseAuthoritiesString(ifNotGrantedTokens);
			// Passes only when the user holds none of the listed roles.
			Collection grantedAuthorities = retainAll(userAuthorities, requiredAuthorities);
			
			if (grantedAuthorities.isEmpty() == true) {
				testPassed = true;
			} else {
				return;
			}
		}
		if ((null != ifAllGrantedTokens) && (!"".equals(ifAllGrantedTokens))) {
			Set requiredAuthorities = parseAuthoritiesString(ifAllGrantedTokens);
			
			// Unlike the other two tests, this compares authority objects directly rather than
			// their role strings.
			if (userAuthorities.containsAll(requiredAuthorities)) {
				testPassed = true;
			} else {
				return;
			}
		}
		if ((null != ifAnyGrantedTokens) && (!"".equals(ifAnyGrantedTokens))) {
			Set requiredAuthorities = parseAuthoritiesString(ifAnyGrantedTokens);
			// Passes when the user holds at least one listed role.
			Collection grantedAuthorities = retainAll(userAuthorities, requiredAuthorities);
			
			if (grantedAuthorities.isEmpty() == false) {
				testPassed = true;
			} else {
				return;
			}
		}
		
		// Apply component tree if we passed...
		if (testPassed) {
			// The body is built into the tree only here. Otherwise nothing under the tag is added.
			this.nextHandler.apply(context, component);
		}
	}
	
	////////////////////////////////////////////////////////////////////////////
	// Utility Methods
	
	private Set authoritiesToRoles(Collection authorities) {
		Set target = new HashSet();
		
		for (Iterator iter = authorities.iterator(); iter.hasNext(); ) {
			GrantedAuthority authority = (GrantedAuthority)iter.next();
			
			// A null role string would break matching in rolesToAuthorities, so it is rejected
			// here.
			if (null == authority.getAuthority()) {
				throw new IllegalArgumentException("Cannot process GrantedAuthority objects which return null from getAuthority() - attempting to process " + authority.toString());
			}
			
			target.add(authority.getAuthority());
		}
		
		return target;
	}
	
	private Collection getPrincipalAuthorities() {
		// No authentication, or an empty or null authority array, yields an empty list.
		// ifNotGranted then passes, while ifAllGranted and ifAnyGranted with listed roles fail.
		Authentication authen = SecurityContextHolder.getContext().getAuthentication();

		if (null == authen) {
			return Collections.EMPTY_LIST;
		} else {
			if ((null == authen.getAuthorities()) || (authen.getAuthorities().length < 1)) {
				return Collections.EMPTY_LIST;
			} else {
				return Arrays.asList(authen.getAuthorities());
			}
		}
	}
	
	/**
	 * Example: " ROLE_USER,\tROLE_ADMIN" gives ROLE_USER and ROLE_ADMIN, trimmed and with control
	 * characters removed.
	 */
	private Set parseAuthoritiesString(String authorizeTagAuthoritiesAttribute) {
		Set requiredAuthorities = new HashSet();
		String[] authorities = StringUtils.commaDelimitedListToStringArray(authorizeTagAuthoritiesAttribute);

		for (int i = 0; i < authorities.length; i++) {
			String authority = authorities[i];
			// Remove tab, new line, carriage return and form feed characters from the role.
			String role = StringUtils.deleteAny(authority.trim(), "\t\n\r\f");
			requiredAuthorities.add(new GrantedAuthorityImpl(role));
		}
		
		return requiredAuthorities;
	}
	
	private Set retainAll(Collection authorities, Set requiredAuthorities) {
		// The intersection is taken on role strings, then mapped back to the user's own authority
		// objects.
		Set grantedRoles = authoritiesToRoles(authorities);
		Set requiredRoles = authoritiesToRoles(requiredAuthorities);
		
		grantedRoles.retainAll(requiredRoles);
		
		return rolesToAuthorities(grantedRoles, authorities);
	}
	
	/**
	 * For each role, keeps the first user authority with that string. An empty role set gives an
	 * empty result.
	 */
	private Set rolesToAuthorities(Set roles, Collection authorities) {
		Set target = new HashSet();
		
		for (Iterator iter = roles.iterator(); iter.hasNext(); ) {
			String role = (String)iter.next();
			
			for (Iterator iter2 = authorities.iterator(); iter2.hasNext(); ) {
				GrantedAuthority authority = (GrantedAuthority)iter2.next();
				
				// getAuthority is non-null here, because authoritiesToRoles has already rejected
				// nulls.
				if (authority.getAuthority().equals(role)) {
					target.add(authority);
					break;
				}
			}
		}
		
		return target;
	}
}
