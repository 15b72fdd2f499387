/*
 * Exposes media file operations by passing each call straight to an IMediaFileDao, which
 * setMediaFileDao must inject first.
 */
package org.belvotor.dmms.service.impl;

import java.util.List;

import org.belvotor.dmms.dao.IMediaFileDao;
import org.belvotor.dmms.domain.MediaFile;
import org.belvotor.dmms.service.IMediaFileService;

public class MediaFileServiceDefaultImpl implements IMediaFileService {

	private IMediaFileDao mediaFileDao;
	
	public List<MediaFile> getAllMediaFiles() {
		return mediaFileDao.getAllMediaFiles();
	}

	public List<MediaFile> getMediaFiles(int start, int limit) {
		// Returns up to limit+1 items; the extra item only signals that a next page exists.
		return mediaFileDao.getMediaFiles(start, limit);
	}

	public void setMediaFileDao(IMediaFileDao mediaFileDao) {
		this.mediaFileDao = mediaFileDao;
	}

	public MediaFile getMediaFileById(Integer id) {
		// Returns null when no media file has that id.
		return (MediaFile)mediaFileDao.getMediaFile(id);
	}

	public Integer addMediaFile(MediaFile mediaFile) {
		return mediaFileDao.saveMediaFile(mediaFile);
	}

	public List<MediaFile> getMediaFileByName(String name) {
		return mediaFileDao.getMediaFileByName(name);
	}

}
