/*
 * Declares the media file operations offered to callers: adding, lookup by id or name, listing
 * all, and paged retrieval.
 */
package org.belvotor.dmms.service;

import java.util.List;

import org.belvotor.dmms.domain.MediaFile;

public interface IMediaFileService {
	public Integer addMediaFile(MediaFile mediaFile);
	public MediaFile  getMediaFileById(Integer id);
	public List<MediaFile>  getMediaFileByName(String name);
	public List<MediaFile>  getAllMediaFiles();
	public List<MediaFile>  getMediaFiles(int startFrom, int limit);
}
