/*
 * Declares tag operations for callers: adding, lookup by id, name or media file, and listing all.
 */
package org.belvotor.dmms.service;

import java.util.List;

import org.belvotor.dmms.domain.Tag;

public interface ITagService {
	public Integer addTag(Tag tag);
	public Tag getTagById(Integer id);
	public List<Tag> getTagsByName(String name);
	public List<Tag> getTagsByMediaId(Integer mediaId);
	public List<Tag> getAllTags();
}
