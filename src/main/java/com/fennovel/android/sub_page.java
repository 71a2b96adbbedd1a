package com.fennovel.android;

import com.fennovel.android.dao.DaoSession;
import com.fennovel.android.dao.sub_pageDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity with a lazily loaded tags list that needs an attached DaoSession. subpageid is primitive
 * and defaults to 0.
 */
public class sub_page {

    private Long id;
    /** Not-null value. */
    private int subpageid;
    private Long createdTs;
    /**
     * status, order and type are Integer wrappers and may be null; check before unboxing.
     */
    private Integer status;
    private String title;
    private String url;
    private String aboutHtml;
    private Integer order;
    private Integer type;
    /**
     * Distinct from siteId below: this one is a nullable Integer, siteId a primitive long that
     * defaults to 0.
     */
    private Integer siteid;
    private Boolean ispublic;
    private String origjson;
    private long siteId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient sub_pageDao subPageDao;

    private List<sub_page_tag> tags;

    public sub_page() {
    }

    public sub_page(Long id) {
        this.id = id;
    }

    /**
     * Sets columns only; tags load on first getTags call.
     */
    public sub_page(Long id, int subpageid, Long createdTs, Integer status, String title, String url, String aboutHtml, Integer order, Integer type, Integer siteid, Boolean ispublic, String origjson, long siteId) {
        this.id = id;
        this.subpageid = subpageid;
        this.createdTs = createdTs;
        this.status = status;
        this.title = title;
        this.url = url;
        this.aboutHtml = aboutHtml;
        this.order = order;
        this.type = type;
        this.siteid = siteid;
        this.ispublic = ispublic;
        this.origjson = origjson;
        this.siteId = siteId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null clears both fields, after which getTags (unless cached), delete, update and
        // refresh throw DaoException.
        subPageDao = daoSession != null ? daoSession.getSub_pageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public int getSubpageid() {
        return subpageid;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setSubpageid(int subpageid) {
        this.subpageid = subpageid;
    }

    public Long getCreated_ts() {
        return createdTs;
    }

    public void setCreated_ts(Long createdTs) {
        this.createdTs = createdTs;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAbout_html() {
        return aboutHtml;
    }

    public void setAbout_html(String aboutHtml) {
        this.aboutHtml = aboutHtml;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSiteid() {
        return siteid;
    }

    public void setSiteid(Integer siteid) {
        this.siteid = siteid;
    }

    public Boolean getIspublic() {
        return ispublic;
    }

    public void setIspublic(Boolean ispublic) {
        this.ispublic = ispublic;
    }

    public String getOrigjson() {
        return origjson;
    }

    public void setOrigjson(String origjson) {
        this.origjson = origjson;
    }

    public long getSiteId() {
        return siteId;
    }

    public void setSiteId(long siteId) {
        this.siteId = siteId;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public synchronized List<sub_page_tag> getTags() {
        // Synchronized so concurrent first calls query once; a list loaded before detaching is
        // still returned afterwards.
        if (tags == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            tags = daoSession.getSub_page_tagDao()._querySub_page_Tags(id);
        }
        return tags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetTags() {
        // Works while detached; the next getTags then needs a session.
        tags = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // Checks subPageDao, which is set and cleared together with daoSession.
        if (subPageDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        subPageDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (subPageDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        subPageDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (subPageDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        // Reloads columns only; call resetTags for a fresh tag list.
        subPageDao.refresh(this);
    }

}
