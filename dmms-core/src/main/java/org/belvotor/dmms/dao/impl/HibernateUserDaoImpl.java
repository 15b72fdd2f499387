/*
 * Reads and writes users through an injected HibernateTemplate; getUserByName builds on
 * getUsersByName so that one username resolves to at most one user.
 */
package org.belvotor.dmms.dao.impl;

import java.util.List;

import org.belvotor.dmms.dao.IUserDao;
import org.belvotor.dmms.domain.User;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateUserDaoImpl implements IUserDao {
	private HibernateTemplate hibernateTemplate;

	public Object getUser(Integer userId) {
		return hibernateTemplate.get(User.class, userId);
	}

	public Object getUserByName(String username) {
		List<User> userList = getUsersByName(username);
		if (userList.size() == 0)
			return null;
		if (userList.size() == 1) {
			return userList.get(0);
		} else {
			throw new DataIntegrityViolationException("Username is duplicated! ");
		}
	}

	public List<User> getUsersByName(String username) {
		// Matches the username exactly, unlike the substring searches in the other DAOs.
		return hibernateTemplate.find(
				"from User where user_name = ?", username);
	}

	public Integer saveUser(User user) {
		// The cast assumes User is mapped with an Integer identifier.
		return (Integer) hibernateTemplate.save(user);
	}

	public void updateUser(User user) {
		// update expects a user that already carries an identifier, such as one loaded through
		// getUser.
		hibernateTemplate.update(user);
	}

	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
