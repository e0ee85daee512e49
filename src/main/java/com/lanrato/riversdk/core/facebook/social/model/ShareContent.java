/*
 * Reads TITLE, LINK, DESCRIPTION and THUMB from one JSON object into read-only string fields, with
 * THUMB exposed as the image URL. A null object is treated as empty, so each field becomes an
 * empty string instead of null.
 */
package com.lanrato.riversdk.core.facebook.social.model;

import org.json.JSONObject;

/**
 * A share text of the social center (social/share_content, one per app).
 */
public class ShareContent {

    private String title;
    private String link;
    private String description;
    private String imageUrl;

    public ShareContent(JSONObject json) {
        if (json == null) {
            json = new JSONObject();
        }
        title = json.optString("TITLE");
        link = json.optString("LINK");
        description = json.optString("DESCRIPTION");
        imageUrl = json.optString("THUMB");
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String toString() {
        // Prints all four fields, whose length depends on the texts the server sent.
        return "ShareContent{title=" + title + ", link=" + link + ", description=" + description + ", imageUrl=" + imageUrl + "}";
    }
}
