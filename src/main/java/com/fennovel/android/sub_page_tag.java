/*
 * Plain data holder for a sub-page tag: a nullable Long id, a title and a long subpagetagRelation.
 * Its getters and setters use underscore names, such as getSubpagetag_relation. sub_page.getTags
 * loads a page's tags through the DAO.
 */
package com.fennovel.android;

public class sub_page_tag {

    private Long id;
    private String title;
    private long subpagetagRelation;

    public sub_page_tag() {
    }

    public sub_page_tag(Long id) {
        this.id = id;
    }

    public sub_page_tag(Long id, String title, long subpagetagRelation) {
        this.id = id;
        this.title = title;
        this.subpagetagRelation = subpagetagRelation;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getSubpagetag_relation() {
        return subpagetagRelation;
    }

    public void setSubpagetag_relation(long subpagetagRelation) {
        this.subpagetagRelation = subpagetagRelation;
    }

}
