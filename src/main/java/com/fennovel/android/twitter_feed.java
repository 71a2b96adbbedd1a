/*
 * Plain data holder for a Twitter feed entry. It keeps a row id, an int twitterId, a name and the
 * siteId of the site it belongs to. It has empty, id-only and full constructors and a getter and
 * setter for each field.
 */
package com.fennovel.android;

public class twitter_feed {

    /**
     * Boxed Long, so unlike the primitive fields it can be null.
     */
    private Long id;
    /** Not-null value. */
    private int twitterId;
    private String name;
    private long siteId;

    public twitter_feed() {
    }

    public twitter_feed(Long id) {
        this.id = id;
    }

    public twitter_feed(Long id, int twitterId, String name, long siteId) {
        this.id = id;
        this.twitterId = twitterId;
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
    public int getTwitterId() {
        return twitterId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setTwitterId(int twitterId) {
        this.twitterId = twitterId;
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
