/*
 * Handles a file upload into the media store. upload reads the MediaFile bean from the request map
 * and the whitespace-separated "mediaTags" request parameter. It attaches tags created through the
 * tag service and takes the file name from the uploaded file when none was entered. It then checks
 * that the target path stays inside the configured upload directory before saving the record and
 * writing the bytes to disk. The uploadedFile, the two services and applicationConfig must be
 * injected before upload runs.
 */
package org.belvotor.dmms.web.action;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.faces.context.FacesContext;

import org.apache.log4j.Logger;
import org.apache.myfaces.custom.fileupload.UploadedFile;
import org.belvotor.dmms.domain.MediaFile;
import org.belvotor.dmms.domain.Tag;
import org.belvotor.dmms.service.IMediaFileService;
import org.belvotor.dmms.service.ITagService;

/**
 * Action class which handles uploading new files into media store.
 *
 */
public class AddMediaFileAction {
    private static final Logger LOG = Logger.getLogger(AddMediaFileAction.class);
    private UploadedFile uploadedFile;
    private IMediaFileService mediaFileService;
    private ITagService tagService;
    private Properties applicationConfig;

    /**
     * Saves the media file with its tags and writes the uploaded content
     * into the upload directory.
     *
     * @return "uploaded" on success, otherwise "uploadfailed"
     */
    public String upload() throws IOException {
        // Add attached tags.
        FacesContext context = FacesContext.getCurrentInstance();
        MediaFile mediafile = (MediaFile)context.getExternalContext()
                                                .getRequestMap().get("mediafile");
        String tagnames = context.getExternalContext()
                                 .getRequestParameterMap().get("mediaTags");

        // Tags are added through the tag service here, before the path check and before the media
        // file itself is saved.
        mediafile.setTags(this.getTagsFromRequest(tagnames));

        if (mediafile.getMediaFileName() == null ||
             mediafile.getMediaFileName().equals("")) {
            // Only the part after the last slash or backslash is kept, so a client-side name like
            // "C:\docs\a.mp3" becomes "a.mp3".
            mediafile.setMediaFileName(baseName(uploadedFile.getName()));
        }

        File uploadDir = new File(applicationConfig.getProperty("dmms.app.uploaddir") + "/");
        File uploadFile = new File(applicationConfig.getProperty("dmms.app.uploaddir") + "/"
                + mediafile.getMediaFileName());

        // Canonical paths are compared, so a name such as "../x" that resolves outside the upload
        // directory is rejected and the record is not saved.
        if (!isInsideDirectory(uploadDir, uploadFile)) {
            return "uploadfailed";
        }

        // Save media file to database.
        if (mediaFileService.addMediaFile(mediafile) != null) {
            // Media file added, write the uploaded content to disk.
            uploadDir.mkdirs();
            uploadFile.createNewFile();
            
            // The content is written only after the database save returned a non-null result; the
            // directory and an empty file are created first.
            FileOutputStream out = new FileOutputStream(uploadFile);

            out.write(uploadedFile.getBytes());
            out.close();
            return "uploaded";
        } else {
            // A null result from addMediaFile means the record was not added, and nothing is
            // written to disk.
            return "uploadfailed";
        }
    }

    /**
     * Reports whether the application map holds a "fileupload_bytes" entry; the uploadedFile field
     * is not consulted.
     */
    public boolean isUploaded() {
        return FacesContext.getCurrentInstance().getExternalContext()
                           .getApplicationMap().get("fileupload_bytes") != null;
    }

    public UploadedFile getUploadedFile() {
        return uploadedFile;
    }

    public void setUploadedFile(UploadedFile uploadedFile) {
        this.uploadedFile = uploadedFile;
    }

    public IMediaFileService getMediaFileService() {
        return mediaFileService;
    }

    public void setMediaFileService(IMediaFileService mediaFileService) {
        this.mediaFileService = mediaFileService;
    }

    public ITagService getTagService() {
        return tagService;
    }

    public void setTagService(ITagService tagService) {
        this.tagService = tagService;
    }

    public Properties getApplicationConfig() {
        return applicationConfig;
    }

    public void setApplicationConfig(Properties applicationConfig) {
        this.applicationConfig = applicationConfig;
    }

    private static String baseName(String name) {
        if (name == null) {
            return null;
        }

        // lastIndexOf gives -1 when a separator is absent, so with neither present index + 1 is 0
        // and the whole name is returned.
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));

        return name.substring(index + 1);
    }

    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();

        // The trailing separator keeps a sibling such as "/data/uploads2" from matching the prefix
        // "/data/uploads".
        if (!dirPath.endsWith(File.separator)) {
            dirPath = dirPath + File.separator;
        }

        return file.getCanonicalPath().startsWith(dirPath);
    }

    private List<Tag> getTagsFromRequest(String tagnames) {
        List<Tag> tags = new ArrayList<Tag>();
        // Each single whitespace character separates names, e.g. "rock live" yields the two tags
        // "rock" and "live".
        String[] tokens = tagnames.split("\\s");

        for (int i = 0; i < tokens.length; i++) {
            Tag tag = new Tag(tokens[i]);
            // The id returned by addTag is used to fetch the tag again, so the list holds the Tag
            // objects returned by the service rather than the ones constructed here.
            Integer tagid = tagService.addTag(tag);
            tags.add(tagService.getTagById(tagid));
        }

        return tags;
   }
}
