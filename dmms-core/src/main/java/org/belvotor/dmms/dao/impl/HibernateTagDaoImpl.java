/*
 * Persists and queries tags through an injected HibernateTemplate, including the tags attached to
 * one media file through the MediaFile tags association. getTagByExactName turns a list query into
 * a single result or null.
 */
package org.belvotor.dmms.dao.impl;

import java.util.List;

import org.belvotor.dmms.dao.ITagDao;
import org.belvotor.dmms.domain.Tag;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class HibernateTagDaoImpl implements ITagDao {

	private HibernateTemplate hibernateTemplate;
	
	@SuppressWarnings("unchecked")
	public List<Tag> getAllTags() {
		return hibernateTemplate.loadAll(Tag.class);
	}

	public Object getTag(Integer id) {
		return hibernateTemplate.get(Tag.class, id);
	}

	@SuppressWarnings("unchecked")
	public List<Tag> getTagByMediaId(Integer mediaId) {
		// Joins from MediaFile into its tags collection, so only tags linked to the media file
		// with that id are returned; an unknown id gives an empty list.
		return hibernateTemplate.find("select t from MediaFile m join m.tags t where m.id = ?", mediaId);
	}

	@SuppressWarnings("unchecked")
	public List<Tag> getTagByName(String name) {
		return hibernateTemplate.findByNamedParam("from Tag where tag_name like :name", "name", "%"+name+"%");
	}

	public Integer saveTag(Tag tagObject) {
		return (Integer) hibernateTemplate.save(tagObject);
	}

	public HibernateTemplate getHibernateTemplate() {
		return hibernateTemplate;
	}

	public void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
		this.hibernateTemplate = hibernateTemplate;
	}

	@SuppressWarnings("unchecked")
	public Object getTagByExactName(String exactName) {
		List<Tag> tags = hibernateTemplate.findByNamedParam("from Tag where tag_name = :name", "name", exactName);
		// When several tags share the exact name, the first row returned is used.
		if (tags == null || tags.size()<1)
			return null;
		else
			return tags.get(0);
	}
}
