/*
 * Pairs a media file with its MIME type, as read by MediaTracker.findLatestMedia.
 */
package app.pnd.mediatracker;

import java.io.File;

class MediaFile {
    File file;
    String type;
    final MediaTracker tracker;

    public MediaFile(MediaTracker mediaTracker, File file, String type)
    {
        tracker = mediaTracker;
        this.file = file;
        this.type = type;
    }
}
