package org.belvotor.dmms.service;

import org.belvotor.dmms.domain.User;
import org.belvotor.dmms.exceptions.DuplicateUserException;

public interface IUserService {
	/**
	 * Throws DuplicateUserException when the username is already taken, and the user is not saved.
	 */
	public Integer addUser(User user) throws DuplicateUserException;
	public Object getUser(Integer userId);
	// This method would throw DataIntegrityViolationException if found duplicated records for the same username
	public Object getUserByName(String username);
	public void updateUser(User user);
}
