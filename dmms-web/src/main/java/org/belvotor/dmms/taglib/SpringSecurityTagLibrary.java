package org.belvotor.dmms.taglib;

import com.sun.facelets.tag.AbstractTagLibrary;

/**
 * Facelets tag library in order to provide some functional parity to the Spring
 * Security JSP tag library.
 *
 */
public class SpringSecurityTagLibrary extends AbstractTagLibrary {
	/** The public constant for the namespace */
	public static final String NAMESPACE = "http://springframework.org/spring-security";
	
	/**
	 * The public constant singleton instance of the tag library to be used when
	 * configuring Facelets.
	 */
	public static final SpringSecurityTagLibrary INSTANCE = new SpringSecurityTagLibrary();
	
	/**
	 * Tag library instance that registers the {@code authorize} tag, providing
	 * parity to the Spring JSP tag library {@code authorize} tag.
	 * 
	 * Also see {@link AuthorizeTagHandler}.
	 */
	public SpringSecurityTagLibrary() {
		// Facelets pages must declare exactly this namespace to use these tags.
		super(NAMESPACE);
		// Pages use the tag name "authorize", which maps to AuthorizeTagHandler.
		this.addTagHandler("authorize", AuthorizeTagHandler.class);
	}
}
