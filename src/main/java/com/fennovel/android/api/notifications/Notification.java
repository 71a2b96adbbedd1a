/*
 * Carries one notification record: who received it, the post and site it concerns, and the post
 * and site that acted on it. The four TYPE_ constants are fixed strings that a notification_type
 * value can be checked against. Plain getters and setters give access, though several fields have
 * a getter only.
 */
package com.fennovel.android.api.notifications;

public class Notification {

    /**
     * getNotification_type returns a plain String, so checks against these constants must use
     * equals, not ==.
     */
    public static final String TYPE_LIKE = "like";
    public static final String TYPE_REPOST = "repost";
    public static final String TYPE_ORIGINAL_CONTENT_CREATED = "originalcontentcreated";
    public static final String TYPE_SITE_ENGAGEMENTS_DAILY = "siteengagementsdaily";

    private int notification_id;
    private int notification_recipient;
    /**
     * Post ids are held as long, while every site id in this class is an int.
     */
    private long post_id;
    private int site_id;
    private String site_name;
    private int notification_created;
    private String acted_post_title;
    private String acted_site_logo;
    private long acted_post_id;
    private String notification_type;
    private String acted_post_url;
    private String acted_site_name;
    private String acted_site_url;
    private int acted_site_id;
    private int order;
    private String post_headline;
    private boolean post_has_headline;
    /**
     * These two fields, like post_id, site_id and site_name, have no setter here, so they stay at
     * their defaults (0 or null) unless something writes the fields directly, as a field-level
     * JSON mapper would.
     */
    private int acted_site_engagements;
    private String notification_yesterday;

    public String getActed_site_name() {
        return acted_site_name;
    }

    public void setActed_site_name(String acted_site_name) {
        this.acted_site_name = acted_site_name;
    }

    public int getNotification_id() {
        return notification_id;
    }

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getNotification_created() {
        return notification_created;
    }

    public void setNotification_created(int notification_created) {
        this.notification_created = notification_created;
    }

    public int getNotification_recipient() {
        return notification_recipient;
    }

    public void setNotification_recipient(int notification_recipient) {
        this.notification_recipient = notification_recipient;
    }

    public String getActed_site_url() {
        return acted_site_url;
    }

    public void setActed_site_url(String acted_site_url) {
        this.acted_site_url = acted_site_url;
    }

    public long getActed_post_id() {
        return acted_post_id;
    }

    /**
     * Takes an int although the field and its getter are long, so only ids within int range can be
     * set through this method; the value is widened on assignment.
     */
    public void setActed_post_id(int acted_post_id) {
        this.acted_post_id = acted_post_id;
    }

    public String getActed_post_title() {
        return acted_post_title;
    }

    public void setActed_post_title(String acted_post_title) {
        this.acted_post_title = acted_post_title;
    }

    public String getActed_site_logo() {
        return acted_site_logo;
    }

    public void setActed_site_logo(String acted_site_logo) {
        this.acted_site_logo = acted_site_logo;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public String getActed_post_url() {
        return acted_post_url;
    }

    public void setActed_post_url(String acted_post_url) {
        this.acted_post_url = acted_post_url;
    }

    public int getActed_site_id() {
        return acted_site_id;
    }

    public void setActed_site_id(int acted_site_id) {
        this.acted_site_id = acted_site_id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPost_headline() {
        return post_headline;
    }

    public void setPost_headline(String post_headline) {
        this.post_headline = post_headline;
    }

    /**
     * The boolean getter uses the is prefix, so bean-style property lookup sees it as
     * post_has_headline.
     */
    public boolean isPost_has_headline() {
        return post_has_headline;
    }

    public void setPost_has_headline(boolean post_has_headline) {
        this.post_has_headline = post_has_headline;
    }

    public int getActed_site_engagements() {
        return acted_site_engagements;
    }

    public String getNotification_yesterday() {
        return notification_yesterday;
    }

    public long getPost_id() {
        return post_id;
    }

    public int getSite_id() {
        return site_id;
    }

    public String getSite_name() {
        return site_name;
    }
}
