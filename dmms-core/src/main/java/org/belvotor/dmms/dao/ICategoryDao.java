/*
 * Declares category persistence operations: saving with the new id returned, lookup by id, name
 * search, and listing everything.
 */
package org.belvotor.dmms.dao;

import java.util.List;

import org.belvotor.dmms.domain.Category;

public interface ICategoryDao {
	public Integer saveCategory(Category categoryObject);
	public Object getCategory(Integer id);
	public List<Category> getCategoryByName(String name);
	public List<Category> getAllCategories();
}
