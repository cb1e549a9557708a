// Stand-in for the Facebook Android SDK's Sharer (not served).
package com.facebook.share;

public interface Sharer {

    final class Result {
        private final String mPostId;

        public Result(String postId) {
            mPostId = postId;
        }

        public String getPostId() {
            return mPostId;
        }
    }
}
