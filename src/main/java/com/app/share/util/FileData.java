/*
 * Describes one file in a transfer as a serializable bean: media type, name, path, two sizes, a
 * progress value, two display strings and completed and canceled flags, each kept in its own field
 * behind a getter and setter.
 */
package com.app.share.util;

import java.io.Serializable;

public class FileData implements Serializable {
    private int mediaType;
    private String fileName;
    private String filePath;
    /**
     * fileSize and totalFileSize are set separately; no code here relates one to the other or
     * checks that either is non-negative.
     */
    private long fileSize, totalFileSize;
    private int transferProgress;
    /**
     * Display strings are stored as given; nothing here derives formatFileSize from fileSize or
     * transferTxt from transferProgress.
     */
    private String transferTxt, formatFileSize;
 
    /**
     * Both flags start false and may both be true at once, since neither setter clears the other.
     */
    private boolean isCompleted, isCanceled;
 
    public int getMediaType() {
        return mediaType;
    }
 
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
 
    public void setTotalFileSize(long totalFileSize) {
        this.totalFileSize = totalFileSize;
    }
 
    public long getTotalFileSize() {
        return totalFileSize;
    }
 
    public boolean isCanceled() {
        return isCanceled;
    }
 
    public void setCanceled(boolean isCanceled) {
        this.isCanceled = isCanceled;
    }
 
    public String getFileName() {
        return fileName;
    }
 
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
 
    public String getFilePath() {
        return filePath;
    }
 
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
 
    public long getFileSize() {
        return fileSize;
    }
 
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
 
    public void setTransferProgress(int transferProgress) {
        this.transferProgress = transferProgress;
    }
 
    public int getTransferProgress() {
        return transferProgress;
    }
 
    public void setTransferTxt(String transferTxt) {
        this.transferTxt = transferTxt;
    }
 
    public String getTransferTxt() {
        return transferTxt;
    }
 
    public boolean isCompleted() {
        return isCompleted;
    }
 
    public void setCompleted(boolean isCompleted) {
        this.isCompleted = isCompleted;
    }
 
    public String getFormatFileSize() {
        return formatFileSize;
    }
 
    public void setFormatFileSize(String formatFileSize) {
        this.formatFileSize = formatFileSize;
    }
 
}
