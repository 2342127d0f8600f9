/*
 * Holds a response made of a list of PostListInfo items, a text message and an integer status, all
 * set and read through plain accessors. It also nests HotPostInfo, whose snake_case fields
 * describe a post with a title, timestamps, flags, ids, content and counters. The data list is
 * typed to PostListInfo, not to the nested class, so the two shapes are filled separately and
 * nothing here converts between them.
 */
package io.galvafen.xiaoyoulu.dto;

import io.galvafen.xiaoyoulu.entity.PostListInfo;

import java.io.Serializable;
import java.util.List;

public class HotPostDTO implements Serializable {

    private List<PostListInfo> data;
    private String message;
    /**
     * Defaults to 0 until setStatus is called; no value is checked or given a meaning here.
     */
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<PostListInfo> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<PostListInfo> getData() {
        return data;
    }

    /**
     * Being a non-static inner class, each instance keeps a reference to an enclosing HotPostDTO
     * and must be created through one, for example dto.new HotPostInfo(); Java serialization of an
     * instance also writes out that enclosing object.
     */
    public class HotPostInfo implements Serializable{

        private String title;
        private String created_at;
        private String updated_at;
        /**
         * is_hot and is_enable are stored as plain ints with no range or meaning enforced here.
         */
        private int is_hot;
        private int is_enable;
        /**
         * id is a String while user_id and plate_id are ints, whereas PostListInfo keeps all of
         * these as Strings.
         */
        private String id;
        private int user_id;
        private int plate_id;
        private String posts_content;
        private int browse_amount;
        private int reply_num;

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdated_at(String updated_at) {
            this.updated_at = updated_at;
        }

        public void setPosts_content(String posts_content) {
            this.posts_content = posts_content;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setIs_hot(int is_hot) {
            this.is_hot = is_hot;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public void setReply_num(int reply_num) {
            this.reply_num = reply_num;
        }

        public void setIs_enable(int is_enable) {
            this.is_enable = is_enable;
        }

        public void setBrowse_amount(int browse_amount) {
            this.browse_amount = browse_amount;
        }

        public void setPlate_id(int plate_id) {
            this.plate_id = plate_id;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUpdated_at() {
            return updated_at;
        }

        public String getPosts_content() {
            return posts_content;
        }

        public String getCreated_at() {
            return created_at;
        }

        public int getIs_hot() {
            return is_hot;
        }

        public int getUser_id() {
            return user_id;
        }

        public int getReply_num() {
            return reply_num;
        }

        public int getIs_enable() {
            return is_enable;
        }

        public int getBrowse_amount() {
            return browse_amount;
        }

        public int getPlate_id() {
            return plate_id;
        }
    }
}
