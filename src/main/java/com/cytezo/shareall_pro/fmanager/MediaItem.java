/*
 * Serializable record of one scanned entry: a media file, a plain file or an app, described by
 * path, type, MIME type, size, dates and, for apps, ApplicationInfo. Fields are filled through
 * setters and read by the grid adapters. Several fields (artist, duration, display name,
 * modification date, id and selection) have no getter and appear only in toString.
 */
package com.cytezo.shareall_pro.fmanager;

import android.content.pm.ApplicationInfo;

import java.io.Serializable;

public class MediaItem
    implements Serializable
{
  /**
   * Set only for app entries. MediaAdapter draws this app's icon for mediaType 4 and shows a
   * transparent image when it is null.
   */
  private ApplicationInfo applicationInfo;
  private String artistName;
  /**
   * Thumbnail source for mediaType 3 in MediaAdapter; the other types read path instead.
   */
  private String coverPath;
  private long dateAdded;
  private long dateModified;
  private long duration;
  private String displayName;
  private String folderName;
  private long id;
  private String mimeType;
  /**
   * MediaAdapter branches on this value: 4 shows an app icon, 3 a thumbnail from coverPath, 1 a
   * thumbnail from path. Any other value starts a thumbnail task with no path.
   */
  private int mediaType;
  private boolean selected;
  private long size;
  private String title;
  /**
   * Public and also exposed through a getter and setter. The adapters take the displayed file name
   * from the text after its last "/".
   */
  public String path;
  
  public MediaItem() {}
  
  public String getFolderName()
  {
    return folderName;
  }
  
  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }
  
  public ApplicationInfo getApplicationInfo() {
    return applicationInfo;
  }
  
  public void setApplicationInfo(ApplicationInfo applicationInfo) {
    this.applicationInfo = applicationInfo;
  }
  
  public String getCoverPath() {
    return coverPath;
  }
  
  public void setCoverPath(String mCoverPath) {
    coverPath = mCoverPath;
  }
  
  public int getMediaType() {
    return mediaType;
  }
  
  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }
  
  public void setId(long mediaId) {
    id = mediaId;
  }
  
  public String getMimeType() {
    return mimeType;
  }
  
  public void setMimeType(String mimeType) {
    this.mimeType = mimeType;
  }
  
  public String getTitle() {
    return title;
  }
  
  public void setTitle(String title) {
    this.title = title;
  }
  
  public String getPath() {
    return path;
  }
  
  public void setPath(String path) {
    this.path = path;
  }
  
  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
  
  public void setArtistName(String artistName) {
    this.artistName = artistName;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public long getDateAdded() {
    return dateAdded;
  }

  public void setDateAdded(long dateAdded) {
    this.dateAdded = dateAdded;
  }

  public void setDateModified(long dateModified) {
    this.dateModified = dateModified;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }
  
  @Override
  public String toString() {
    return "status : " + this.selected + ",mediaType : " + 
    this.mediaType + ",mediaId : " + this.id + ",mediaMimeType : " + this.mimeType + ",mediaTitle : " + this.title + ",mediaPath : " + this.path + ",artistName : "
    + this.artistName + ",mediaCoverPath : " + this.coverPath + ",mediaSize : " + this.size + ",dateAdded : " + this.dateAdded + ",dateModified : " + this.dateModified + ",duration : " + this.duration + ",displayName : " + this.displayName;
  }
}
