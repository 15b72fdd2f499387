/*
 * Builds one page of the media library as a JSON string. It creates an object for each media file
 * in the requested segment and adds a "size" field with the count of all media files, so a client
 * can work out how many pages there are.
 */
package org.belvotor.dmms.web.action;

import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.belvotor.dmms.domain.MediaFile;
import org.belvotor.dmms.service.IMediaFileService;

/**
 * Action class to list medias in library as JSON
 *
 */
public class BrowseMediaLibraryAction {
    private IMediaFileService mediaFileService;

    /**
     * startIndex and segmentSize are passed unchanged to getMediaFiles, which decides what the
     * segment contains.
     */
    public String generateJSON(int startIndex, int segmentSize) {
        List<MediaFile> mediaList = mediaFileService.getMediaFiles(startIndex, segmentSize);        
        JSONArray medias = new JSONArray();

        for (int j = 0; j < mediaList.size(); j++) {
            MediaFile mf = mediaList.get(j);
            JSONObject mo = new JSONObject();

            mo.put("mediaid", mf.getId());
            mo.put("medianame", mf.getMediaName());
            mo.put("mediafilename", mf.getMediaFileName());
            // Each listed media file must have a category; only the category's name goes into the
            // JSON.
            mo.put("mediacategory", mf.getMediaFileCategory().getCategoryName());    
            mo.put("mediadescription", mf.getMediaFileDescription());
            medias.add(mo);
        }

        JSONObject jsonpack = new JSONObject();

        // The total is taken by loading all media files and counting them, independent of the
        // segment requested above.
        jsonpack.put("size", mediaFileService.getAllMediaFiles().size());
        jsonpack.put("mediafiles", medias);

        return jsonpack.toString();
    }

    public IMediaFileService getMediaFileService() {
        return mediaFileService;
    }

    public void setMediaFileService(IMediaFileService mediaFileService) {
        this.mediaFileService = mediaFileService;
    }
}
