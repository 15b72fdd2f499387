package org.belvotor.dmms.dao;

import java.util.List;

import org.belvotor.dmms.domain.User;

public interface IUserDao {
	public Integer saveUser(User user);
	public Object getUser(Integer userid);
	// get an unique user by username
	// throw exception if found duplicated users, or return null if no user
	// found.
	public Object getUserByName(String username);
	/**
	 * Unlike getUserByName, returns every match; addUser uses its size to reject duplicates.
	 */
	public List<User> getUsersByName(String username);
	public void updateUser(User user);

}
