/*
 * Holds the category choices for a select list, loading them from the DAO on the first
 * getCategories call and indexing each one by its id as a string for key lookup.
 */
package org.belvotor.dmms.web.jsf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.faces.model.SelectItem;

import org.belvotor.dmms.dao.ICategoryDao;
import org.belvotor.dmms.domain.Category;

public class CategoryList {
	
	private ICategoryDao categoryDao;
	private List<SelectItem> categories;
	private HashMap<String, Category> categoryMap;

	
	public ICategoryDao getCategoryDao() {
		return categoryDao;
	}

	public void setCategoryDao(ICategoryDao categoryDao) {
		this.categoryDao = categoryDao;
	}

	public List<SelectItem> getCategories() {
		if (categories == null) {
			initCategories();
		}
		return categories;
	}
	
	public void setCategories(List<SelectItem> categories) {
		this.categories = categories;
	}
	
	/**
	 * categoryMap is filled only by initCategories, so getCategories must run first; an unknown
	 * key returns null.
	 */
	public Category getCategoryByKey(String key) {
		return categoryMap.get(key);
	}

	private void initCategories() {
		categories = new ArrayList<SelectItem>();
		categoryMap = new HashMap<String, Category>();
		for(Category category : categoryDao.getAllCategories()) {
			categories.add(new SelectItem(category, category.getCategoryName()));
			// This key form must match the string that CategoryConverter.getAsString emits.
			categoryMap.put(String.valueOf(category.getId()), category);
		}
		
	}
}
