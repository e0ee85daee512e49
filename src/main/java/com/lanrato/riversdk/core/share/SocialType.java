package com.lanrato.riversdk.core.share;

/**
 * The social apps a game can share to (RiverSDKApi.sqSDKShareToSocialAPP).
 */
public enum SocialType {
    /**
     * ShareAction sends these names as shareType. KAKAO_TYPE maps to no platform there.
     */
    FACEBOOK_TYPE, MESSENGER_TYPE, LINE_TYPE, TWITTER_TYPE, KAKAO_TYPE
}
