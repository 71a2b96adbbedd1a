package com.fennovel.android;

import com.fennovel.android.dao.DaoSession;
import com.fennovel.android.dao.siteDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Columns are nullable wrappers except siteid, a primitive that defaults to 0. The four to-many
 * lists load lazily and need an attached DaoSession; delete, update and refresh need the DAO taken
 * from it.
 */
public class site {

    private Long id;
    /** Not-null value. */
    private int siteid;
    private Integer status;
    private String requestTwitterUser;
    private Boolean canManagePerms;
    private String userInstagramName;
    private String requestInstagramUser;
    private String aboutHtml;
    private Boolean canEditSite;
    private Boolean canDeleteSite;
    private String requestFacebookUser;
    private Boolean isBanned;
    private String displayLogo;
    private String name;
    private String title;
    private String userTwitterName;
    private String userFacebookName;
    private String role;
    private String origjson;
    private String subpagesJson;
    private Integer themeId;
    private Integer ownerId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient siteDao siteDao;

    /**
     * Cached relation results; null means not yet loaded or cleared by the matching reset method.
     */
    private List<sub_page> subPages;
    private List<instagram_feed> instagramFeeds;
    private List<twitter_feed> twitterFeeds;
    private List<facebook_feed> facebookFeeds;

    public site() {
    }

    public site(Long id) {
        this.id = id;
    }

    /**
     * Sets columns only; the relation lists stay null and load on first access.
     */
    public site(Long id, int siteid, Integer status, String requestTwitterUser, Boolean canManagePerms, String userInstagramName, String requestInstagramUser, String aboutHtml, Boolean canEditSite, Boolean canDeleteSite, String requestFacebookUser, Boolean isBanned, String displayLogo, String name, String title, String userTwitterName, String userFacebookName, String role, String origjson, String subpagesJson, Integer themeId, Integer ownerId) {
        this.id = id;
        this.siteid = siteid;
        this.status = status;
        this.requestTwitterUser = requestTwitterUser;
        this.canManagePerms = canManagePerms;
        this.userInstagramName = userInstagramName;
        this.requestInstagramUser = requestInstagramUser;
        this.aboutHtml = aboutHtml;
        this.canEditSite = canEditSite;
        this.canDeleteSite = canDeleteSite;
        this.requestFacebookUser = requestFacebookUser;
        this.isBanned = isBanned;
        this.displayLogo = displayLogo;
        this.name = name;
        this.title = title;
        this.userTwitterName = userTwitterName;
        this.userFacebookName = userFacebookName;
        this.role = role;
        this.origjson = origjson;
        this.subpagesJson = subpagesJson;
        this.themeId = themeId;
        this.ownerId = ownerId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Null detaches: both fields clear together, so relation getters with nothing cached, and
        // delete, update and refresh, then throw DaoException.
        this.daoSession = daoSession;
        siteDao = daoSession != null ? daoSession.getSiteDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public int getSiteid() {
        return siteid;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    /**
     * Integer columns may be null; check before unboxing to int.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getRequest_twitter_user() {
        return requestTwitterUser;
    }

    public void setRequest_twitter_user(String requestTwitterUser) {
        this.requestTwitterUser = requestTwitterUser;
    }

    /**
     * Boolean columns may be null; unboxing an unset value throws NullPointerException.
     */
    public Boolean getCan_manage_perms() {
        return canManagePerms;
    }

    public void setCan_manage_perms(Boolean canManagePerms) {
        this.canManagePerms = canManagePerms;
    }

    public String getUser_instagram_name() {
        return userInstagramName;
    }

    public void setUser_instagram_name(String userInstagramName) {
        this.userInstagramName = userInstagramName;
    }

    public String getRequest_instagram_user() {
        return requestInstagramUser;
    }

    public void setRequest_instagram_user(String requestInstagramUser) {
        this.requestInstagramUser = requestInstagramUser;
    }

    public String getAbout_html() {
        return aboutHtml;
    }

    public void setAbout_html(String aboutHtml) {
        this.aboutHtml = aboutHtml;
    }

    public Boolean getCan_edit_site() {
        return canEditSite;
    }

    public void setCan_edit_site(Boolean canEditSite) {
        this.canEditSite = canEditSite;
    }

    public Boolean getCan_delete_site() {
        return canDeleteSite;
    }

    public void setCan_delete_site(Boolean canDeleteSite) {
        this.canDeleteSite = canDeleteSite;
    }

    public String getRequest_facebook_user() {
        return requestFacebookUser;
    }

    public void setRequest_facebook_user(String requestFacebookUser) {
        this.requestFacebookUser = requestFacebookUser;
    }

    public Boolean getIs_banned() {
        return isBanned;
    }

    public void setIs_banned(Boolean isBanned) {
        this.isBanned = isBanned;
    }

    public String getDisplay_logo() {
        return displayLogo;
    }

    public void setDisplay_logo(String displayLogo) {
        this.displayLogo = displayLogo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_twitter_name() {
        return userTwitterName;
    }

    public void setUser_twitter_name(String userTwitterName) {
        this.userTwitterName = userTwitterName;
    }

    public String getUser_facebook_name() {
        return userFacebookName;
    }

    public void setUser_facebook_name(String userFacebookName) {
        this.userFacebookName = userFacebookName;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOrigjson() {
        return origjson;
    }

    public void setOrigjson(String origjson) {
        this.origjson = origjson;
    }

    public String getSubpages_json() {
        return subpagesJson;
    }

    public void setSubpages_json(String subpagesJson) {
        this.subpagesJson = subpagesJson;
    }

    public Integer getTheme_id() {
        return themeId;
    }

    public void setTheme_id(Integer themeId) {
        this.themeId = themeId;
    }

    public Integer getOwner_id() {
        return ownerId;
    }

    public void setOwner_id(Integer ownerId) {
        this.ownerId = ownerId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<sub_page> getSubPages() {
        // Only queries when nothing is cached, so a detached entity still returns a list loaded
        // earlier. The list stays the same until resetSubPages, even if rows change. Synchronized
        // so two first calls do not both query.
        if (subPages == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            subPages = daoSession.getSub_pageDao()._querySite_SubPages(id);
        }
        return subPages;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetSubPages() {
        // Works while detached; the next getSubPages then needs a session again.
        subPages = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<instagram_feed> getInstagramFeeds() {
        // Same caching rule as getSubPages: a list loaded before detaching is still returned.
        if (instagramFeeds == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            instagramFeeds = daoSession.getInstagram_feedDao()._querySite_InstagramFeeds(id);
        }
        return instagramFeeds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetInstagramFeeds() {
        instagramFeeds = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<twitter_feed> getTwitterFeeds() {
        // Same caching rule as getSubPages: a list loaded before detaching is still returned.
        if (twitterFeeds == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            twitterFeeds = daoSession.getTwitter_feedDao()._querySite_TwitterFeeds(id);
        }
        return twitterFeeds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTwitterFeeds() {
        twitterFeeds = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<facebook_feed> getFacebookFeeds() {
        // Same caching rule as getSubPages: a list loaded before detaching is still returned.
        if (facebookFeeds == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            facebookFeeds = daoSession.getFacebook_feedDao()._querySite_FacebookFeeds(id);
        }
        return facebookFeeds;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetFacebookFeeds() {
        facebookFeeds = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks siteDao rather than daoSession; __setDaoSession always sets or clears both
        // together.
        if (siteDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Cached relation lists are left as they are after deletion.
        siteDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (siteDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        siteDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (siteDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads column values only; call the reset methods to get fresh relation lists.
        siteDao.refresh(this);
    }

}
