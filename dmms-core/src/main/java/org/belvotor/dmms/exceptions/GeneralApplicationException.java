package org.belvotor.dmms.exceptions;

/**
 * GeneralApplicationException is a runtime exception to deliver information
 * about business risk, operation failure to framework and applications.
 */
public class GeneralApplicationException
	extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg message of the exception
	 */
	public GeneralApplicationException(String msg)
	{
		super(msg);
	}
	
	/**
	 * Keeps the underlying failure as the cause so its stack trace is not lost.
	 */
	public GeneralApplicationException(String msg, Throwable t) {
		super(msg, t);
	}
}
