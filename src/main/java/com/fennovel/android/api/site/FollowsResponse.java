/*
 * Parsed reply from the site-follow listing: two lists of Site records, one under follows and one
 * under followers. Either list stays null when its key is absent. Site maps the server's id and
 * about_html keys onto siteId and aboutHtml.
 */
package com.fennovel.android.api.site;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FollowsResponse {

    @Expose public ArrayList<Site> follows;
    @Expose public ArrayList<Site> followers;

    /**
     * Non-static inner class, so a Site can only be built through an enclosing FollowsResponse
     * instance.
     */
    public class Site implements Serializable {

        /**
         * Argument order is siteId, name, title, logo, aboutHtml, which differs from the field
         * declaration order.
         */
        public Site(int siteId, String name, String title, String logo, String aboutHtml) {
            this.siteId = siteId;
            this.name = name;
            this.title = title;
            this.logo = logo;
            this.aboutHtml = aboutHtml;
        }

        /**
         * Quotes every string field, so a null shows as 'null' rather than being omitted.
         */
        @Override
        public String toString() {
            return "Site{" +
                    "siteId=" + siteId +
                    ", logo='" + logo + '\'' +
                    ", title='" + title + '\'' +
                    ", name='" + name + '\'' +
                    ", aboutHtml='" + aboutHtml + '\'' +
                    '}';
        }

        @Expose @SerializedName("id") public int siteId;
        @Expose @SerializedName("logo") public String logo;
        @Expose @SerializedName("title") public String title;
        @Expose @SerializedName("name") public String name;
        @Expose @SerializedName("about_html") public String aboutHtml;

    }

}
