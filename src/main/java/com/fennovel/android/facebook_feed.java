/*
 * Plain data holder for a Facebook feed entry. It keeps a row id, an int facebookId, a name and
 * the siteId of the site it belongs to. It has empty, id-only and full constructors and a getter
 * and setter for each field.
 */
package com.fennovel.android;

public class facebook_feed {

    /**
     * Boxed Long, so unlike the primitive fields it can be null.
     */
    private Long id;
    /** Not-null value. */
    private int facebookId;
    private String name;
    private long siteId;

    public facebook_feed() {
    }

    public facebook_feed(Long id) {
        this.id = id;
    }

    public facebook_feed(Long id, int facebookId, String name, long siteId) {
        this.id = id;
        this.facebookId = facebookId;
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
    public int getFacebookId() {
        return facebookId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setFacebookId(int facebookId) {
        this.facebookId = facebookId;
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
