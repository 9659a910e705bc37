package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK's share content base: what every piece of content handed
 * to the share dialog carries (here only the hashtag).
 */
public abstract class ShareContent {
    private final ShareHashtag shareHashtag;

    protected ShareContent(ShareHashtag shareHashtag) {
        this.shareHashtag = shareHashtag;
    }

    public ShareHashtag getShareHashtag() {
        return shareHashtag;
    }
}
