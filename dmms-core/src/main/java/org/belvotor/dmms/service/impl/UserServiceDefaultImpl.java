/*
 * Manages users over an IUserDao injected with setUserDao. It refuses to add a user whose username
 * is already taken, and other calls pass straight through to the DAO.
 */
package org.belvotor.dmms.service.impl;

import java.util.List;

import org.belvotor.dmms.dao.IUserDao;
import org.belvotor.dmms.domain.User;
import org.belvotor.dmms.exceptions.DuplicateUserException;
import org.belvotor.dmms.service.IUserService;

public class UserServiceDefaultImpl implements IUserService {
	private IUserDao userDao;
	
	public Integer addUser(User user) throws DuplicateUserException{
		// Checking with getUsersByName rather than getUserByName means that existing duplicate
		// rows also end in DuplicateUserException rather than DataIntegrityViolationException.
		List<User> userList = userDao.getUsersByName(user.getUsername());
		if (userList.size() == 0) {
			return userDao.saveUser(user);
		} else {
			throw new DuplicateUserException("Username: "+user.getUsername()+" is duplicated!");
		}
	}
	
	public Object getUser(Integer userId){
		return userDao.getUser(userId);
	}
	
	public Object getUserByName(String username) {
		return userDao.getUserByName(username);
	}

	public void updateUser(User user) {
		userDao.updateUser(user);
	}

	public IUserDao getUserDao() {
		return userDao;
	}

	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}
}
