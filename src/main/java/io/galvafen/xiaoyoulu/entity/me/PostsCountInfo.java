/*
 * Parsed reply for the personal counters. data holds the five counts as strings, so a caller must
 * parse them before doing arithmetic, and each is null if its key is missing from the JSON.
 */
package io.galvafen.xiaoyoulu.entity.me;

/**
 * 我的统计: counts of friends, friends' posts, own posts, replied posts and favourites, as text.
 */
public class PostsCountInfo {

    private DataEntity data;
    private String message;
    private int status;

    public DataEntity getData() {
        return data;
    }

    public static class DataEntity {

        private String friend;
        /**
         * Posts by friends, as distinct from posts, which are the user's own.
         */
        private String friendposts;
        private String posts;
        private String reply;
        private String favorite;

        public String getFriend() {
            return friend;
        }

        public String getFriendposts() {
            return friendposts;
        }

        public String getPosts() {
            return posts;
        }

        public String getReply() {
            return reply;
        }

        public String getFavorite() {
            return favorite;
        }
    }
}
