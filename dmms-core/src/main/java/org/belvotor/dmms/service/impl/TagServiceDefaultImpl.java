/*
 * Offers tag operations over an ITagDao injected with setTagDao. addTag checks getTagByExactName
 * first, so adding a name that already exists returns the existing tag's id instead of saving
 * another row.
 */
package org.belvotor.dmms.service.impl;

import java.util.List;

import org.belvotor.dmms.dao.ITagDao;
import org.belvotor.dmms.domain.Tag;
import org.belvotor.dmms.service.ITagService;

public class TagServiceDefaultImpl implements ITagService {
	private ITagDao tagDao;
	
	private List<Tag> allTags;

	public Integer addTag(Tag tagObject) {
		Integer tagId = null;
		// For example, adding "beach" twice saves it once, and the second call returns the id from
		// the first call.
		Tag existingTag = this.getTagByExactName(tagObject.getTagName());
		if (existingTag == null)
			tagId = tagDao.saveTag(tagObject);
		else
			tagId = existingTag.getId();
		return tagId;
	}
	
	public List<Tag> getAllTags() {
		//TODO: Caching does not exist here, cached value should updated when changing happens.
		allTags = tagDao.getAllTags();
		return allTags;
	}

	public Tag getTagById(Integer id) {
		return (Tag)tagDao.getTag(id);
	}

	public List<Tag> getTagsByMediaId(Integer mediaId) {
		return tagDao.getTagByMediaId(mediaId);
	}

	public List<Tag> getTagsByName(String name) {
		return tagDao.getTagByName(name);
	}

	public Tag getTagByExactName(String exactName) {
		return (Tag)tagDao.getTagByExactName(exactName);
	}
	
	public ITagDao getTagDao() {
		return tagDao;
	}
	public void setTagDao(ITagDao tagDao) {
		this.tagDao = tagDao;
	}
}
