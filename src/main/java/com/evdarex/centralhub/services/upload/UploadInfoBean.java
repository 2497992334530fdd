/*
 * Describes one file to upload. localPath, fileName and contentType are fixed at construction,
 * while biz and path are mutable and set afterwards. The constructors chain: a bare local path
 * yields its file name, and that name's extension yields the MIME type.
 */
package com.evdarex.centralhub.services.upload;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.FileUtils;

public class UploadInfoBean {

    private final String localPath;
    private final String fileName;
    private final String contentType;
    private String biz;
    private String path;

    public UploadInfoBean(String localPath){
        this(localPath, FileUtils.getFileName(localPath));
    }

    public UploadInfoBean(String localPath, String fileName){
        // For example, a fileName of photo.jpg gives the extension jpg, which MimeTypeMap maps to
        // image/jpeg.
        this(localPath, fileName, getMimeType(FileUtils.getFileExtension(fileName)));
    }

    /**
     * Lets subclasses pass a content type directly, skipping the extension lookup.
     */
    protected UploadInfoBean(String localPath, String fileName, String contentType){
        this.localPath = localPath;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public String getLocalPath(){
        return localPath;
    }

    public String getFileName(){
        return fileName;
    }

    public String getContentType(){
        return contentType;
    }

    public void setBiz(String biz){
        this.biz = biz;
    }

    public String getBiz(){
        return biz;
    }

    public void setPath(String path){
        this.path = path;
    }

    public String getPath(){
        return path;
    }

    protected static String getMimeType(String extension){
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        // An unknown or missing extension makes the lookup return null; isEmpty catches both null
        // and empty, so the generic binary type is used.
        if (TextUtils.isEmpty(type)){
            type = "application/octet-stream";
        }
        return type;
    }
}
