/*
 * Data holder for a media folder: id, title, path, item count and a selection flag, compared by id
 * alone.
 */
package com.cytezo.shareall_pro.fmanager;

public class Bucket {
    public int id;
    public String path = null;
    public boolean selected = false;
    public int count;
    public String title;

    public long timestamp;

    public Bucket(final int id, final String title, final String path, final boolean selected) {
        super();
        this.id = id;
        this.title = emptyIfNull(title);
        this.path = path;
        this.selected = selected;
    }

    /**
     * equals and hashCode both use only id, so two buckets with the same id but different paths or
     * titles are the same entry in sets and maps.
     */
    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Bucket) {
            Bucket i = (Bucket) o;
            return id == i.id;
        }
        return false;
    }

    public static String emptyIfNull(String s) {
        return (s == null) ? "" : s;
    }
}
