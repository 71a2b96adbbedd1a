/*
 * Static sample data of followed sites. A static initializer parses a fixed JSON array with the
 * app's Gson instance into FollowsResponse.Site objects. Each site is stored in ITEMS in array
 * order and in ITEM_MAP keyed by its id as a string. Both collections are public, static and
 * mutable, and are filled once when the class is first loaded.
 */
package com.fennovel.android.fragments.dummy;

import com.fennovel.android.MyApp;
import com.fennovel.android.api.site.FollowsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FollowingContent {

    /**
     * An array of sample (dummy) items.
     */
    public static List<FollowsResponse.Site> ITEMS = new ArrayList<>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static Map<String, FollowsResponse.Site> ITEM_MAP = new HashMap<>();

    static {
        // Parsing to Site[] lets the loop walk the sites in the order they appear in the string.
        FollowsResponse.Site[] responses = MyApp.GSON().fromJson("[{\"title\": \"Alex Sample\", \"name\": \"alex\", \"logo\": \"https://images.example/avatars/alex_normal.png\", \"id\": 72}, {\"title\": \"Robin Sample\", \"name\": \"robin\", \"logo\": \"https://images.example/avatars/robin.jpeg\", \"id\": 73}, {\"title\": \"Sample Studio\", \"name\": \"samplestudio\", \"logo\": \"https://images.example/avatars/samplestudio_normal.jpg\", \"id\": 74},{\"title\": \"Jordan Sample\", \"name\": \"jordansample\", \"logo\": \"https://site.example/res/avatars/twitter/@jordansample\", \"id\": 75}]",
                FollowsResponse.Site[].class);
        for (FollowsResponse.Site site : responses) {
            ITEMS.add(site);
            // The key is siteId as text, so siteId 72 is stored under "72". A repeated id replaces
            // the earlier map entry, while ITEMS keeps both sites.
            ITEM_MAP.put(Integer.toString(site.siteId), site);
        }
    }
}
