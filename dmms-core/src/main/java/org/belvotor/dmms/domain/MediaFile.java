/*
 * Plain data holder for one library entry: an Integer id, a display name, the stored file's name,
 * a description, the one Category it belongs to and its Tag list. Nothing is checked or copied;
 * each setter stores exactly what it is given.
 */
package org.belvotor.dmms.domain;

import java.util.List;

public class MediaFile {
	private Integer id;
	private String mediaName;
	private String mediaFileName;
	private String mediaFileDescription;
	private Category mediaFileCategory;
	/**
	 * setTags keeps the caller's list itself, so later changes to that list show through getTags;
	 * it is null until set.
	 */
	private List<Tag> tags;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getMediaFileName() {
		return mediaFileName;
	}

	public void setMediaFileName(String mediaFileName) {
		this.mediaFileName = mediaFileName;
	}

	public String getMediaFileDescription() {
		return mediaFileDescription;
	}

	public void setMediaFileDescription(String mediaFileDescription) {
		this.mediaFileDescription = mediaFileDescription;
	}

	public Category getMediaFileCategory() {
		return mediaFileCategory;
	}

	public void setMediaFileCategory(Category mediaFileCategory) {
		this.mediaFileCategory = mediaFileCategory;
	}

	public List<Tag> getTags() {
		return tags;
	}

	public void setTags(List<Tag> tags) {
		this.tags = tags;
	}
}
