/*
 * Plain data holder for a category: an Integer id, null until set, and its name, read and written
 * through getters and setters.
 */
package org.belvotor.dmms.domain;

public class Category {
	private Integer id;
	private String categoryName;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
