package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK's hashtag: the hashtag attached to shared content (the
 * stand-in dialog posts nothing, so the text is not kept).
 */
public class ShareHashtag {
    public static class Builder {
        public Builder setHashtag(String hashtag) {
            return this;
        }

        public ShareHashtag build() {
            return new ShareHashtag();
        }
    }
}
