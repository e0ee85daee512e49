package com.lanrato.riversdk.core.social.model;

/**
 * What a social handler shares. Facebook reads contentType (2 = Messenger, else a link share),
 * title, description, imageUrl and link; Twitter and LINE read text and link.
 */
public class ShareContent {

    /**
     * Defaults to 0, which Facebook treats as a link share, like 1. The fields are public and
     * unchecked, and any may be null.
     */
    public int contentType;
    public String title;
    public String description;
    public String imageUrl;
    public String link;
    public String text;

    public ShareContent() {
    }

    @Override
    public String toString() {
        return "ShareContent{contentType=" + contentType + ", title=" + title + ", description=" + description
                + ", imageUrl=" + imageUrl + ", link=" + link + ", text=" + text + "}";
    }
}
