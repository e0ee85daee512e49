package com.facebook.share.widget;

import android.content.Intent;
import android.net.Uri;

import com.facebook.FacebookActivity;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.util.ArrayList;

/** Part of the Facebook stand-in: writes share content into the FacebookActivity extras. */
final class ShareContentExtras {

    private ShareContentExtras() {
    }

    static boolean supports(Class<?> contentType) {
        return contentType == ShareLinkContent.class || contentType == SharePhotoContent.class;
    }

    static void put(Intent intent, ShareContent content) {
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra(FacebookActivity.EXTRA_CONTENT_TYPE, FacebookActivity.CONTENT_LINK);
            intent.putExtra(FacebookActivity.EXTRA_CONTENT_URL, str(link.getContentUrl()));
            intent.putExtra(FacebookActivity.EXTRA_TITLE, link.getContentTitle());
            intent.putExtra(FacebookActivity.EXTRA_DESCRIPTION, link.getContentDescription());
            intent.putExtra(FacebookActivity.EXTRA_IMAGE_URL, str(link.getImageUrl()));
        } else if (content instanceof SharePhotoContent) {
            ArrayList<String> photos = new ArrayList<String>();
            for (SharePhoto photo : ((SharePhotoContent) content).getPhotos()) {
                photos.add(str(photo.getImageUrl()));
            }
            intent.putExtra(FacebookActivity.EXTRA_CONTENT_TYPE, FacebookActivity.CONTENT_PHOTO);
            intent.putStringArrayListExtra(FacebookActivity.EXTRA_PHOTOS, photos);
        }
    }

    static Sharer.Result result(Intent data) {
        return new Sharer.Result(data.getStringExtra(FacebookActivity.EXTRA_POST_ID));
    }

    private static String str(Uri uri) {
        return uri == null ? null : uri.toString();
    }
}
