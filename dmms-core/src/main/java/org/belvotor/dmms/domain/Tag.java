/*
 * Plain data holder for a tag: an Integer id and a name; the one-argument constructor sets only
 * the name and leaves the id null.
 */
package org.belvotor.dmms.domain;

public class Tag {
	private Integer id;
	private String tagName;

	public Tag() {
	}

	public Tag(String tagName) {
		this.tagName = tagName;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
}
