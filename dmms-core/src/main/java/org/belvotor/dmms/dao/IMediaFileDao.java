package org.belvotor.dmms.dao;

import java.util.List;

import org.belvotor.dmms.domain.MediaFile;

public interface IMediaFileDao {
	public Integer saveMediaFile(MediaFile mediaFile);
	/**
	 * Returned as Object; MediaFileServiceDefaultImpl casts it to MediaFile, so it must be a
	 * MediaFile or null.
	 */
	public Object getMediaFile(Integer id);
	public List<MediaFile> getMediaFileByName(String name);
	public List<MediaFile> getAllMediaFiles(); 
	/*
	 * return a specific range of mediafiles, to be displayed on 1 page of UI.
	 * the result set should be of size limit+1 to support next step of paging
	 */
	public List<MediaFile> getMediaFiles(int startFrom, int limit);
}
