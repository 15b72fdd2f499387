/*
 * Implements category persistence by handing each operation to a HibernateTemplate, which must be
 * injected through setHibernateTemplate before any other method is called.
 */
package org.belvotor.dmms.dao.impl;

import java.util.List;

import org.belvotor.dmms.dao.ICategoryDao;
import org.belvotor.dmms.domain.Category;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateCategoryDaoImpl implements ICategoryDao{
	private HibernateTemplate hibernateTemplate; 
	
	public Integer saveCategory(Category categoryObject) {
		// The cast assumes Category is mapped with an Integer identifier.
		return (Integer)hibernateTemplate.save(categoryObject);
	}

	@SuppressWarnings("unchecked")
	public List<Category> getAllCategories() {
		return hibernateTemplate.loadAll(Category.class);
	}

	public Object getCategory(Integer id) {
		return hibernateTemplate.get(Category.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Category> getCategoryByName(String name) {
		// The name is wrapped in % wildcards, so any category whose name contains it matches; for
		// example "art" matches "cart" and "artwork".
		return hibernateTemplate.findByNamedParam("from Category where category_name like :name", "name", "%"+name+"%");
	}

	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}
}
