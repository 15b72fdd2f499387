package org.belvotor.dmms.dao;

import java.util.List;

import org.belvotor.dmms.domain.Tag;

/**
 * Tag lookups return Object where a single row is meant, and callers cast the result.
 */
public interface ITagDao {
	public Integer saveTag(Tag tagObject);
	public Object getTag(Integer id);
	public List<Tag> getTagByName(String name);
	// get a Tag by its exact name, or return null if it does NOT exist
	public Object getTagByExactName(String name);
	public List<Tag> getTagByMediaId(Integer mediaId);
	public List<Tag> getAllTags();

}
