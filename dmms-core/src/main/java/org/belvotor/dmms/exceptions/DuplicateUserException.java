package org.belvotor.dmms.exceptions;

/**
 * Thrown when a user is added under a username that is already taken.
 */
public class DuplicateUserException
	extends GeneralApplicationException
{
	/**
	 * Keep this fixed unless the serialized form changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param msg message of the exception
	 */
	public DuplicateUserException(String msg)
	{
		// The message is passed through unchanged.
		super(msg);
	}
}
