/*
 * Plain data holder for an Instagram feed entry. It keeps a row id, an int instagramId, a name and
 * the siteId of the site it belongs to. It has empty, id-only and full constructors and a getter
 * and setter for each field.
 */
package com.fennovel.android;

public class instagram_feed {

    /**
     * Boxed Long, so unlike the primitive fields it can be null.
     */
    private Long id;
    /** Not-null value. */
    private int instagramId;
    private String name;
    private long siteId;

    public instagram_feed() {
    }

    public instagram_feed(Long id) {
        this.id = id;
    }

    public instagram_feed(Long id, int instagramId, String name, long siteId) {
        this.id = id;
        this.instagramId = instagramId;
        this.name = name;
        this.siteId = siteId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public int getInstagramId() {
        return instagramId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setInstagramId(int instagramId) {
        this.instagramId = instagramId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

}
