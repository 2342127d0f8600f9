/*
 * Holds a response whose data is a list of lists of DataEntity records, plus a text message and an
 * integer status. Each DataEntity describes one message with sender fields prefixed form_user and
 * recipient fields prefixed to_user (id, name, headimg), a type, the message text, a post id, its
 * own id and a creation time, all as Strings. Reaching one record takes two levels, such as
 * getData().get(i).get(j); the class itself does no grouping or ordering.
 */
package io.galvafen.xiaoyoulu.dto;

import java.io.Serializable;
import java.util.List;

public class MessageListDTO implements Serializable {

    /**
     * Neither level is initialized here, so the outer list may be null, and any inner list may be
     * empty, giving no records for that slot.
     */
    private List<List<DataEntity>> data;
    private String message;
    private int status;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setData(List<List<DataEntity>> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public int getStatus() {
        return status;
    }

    public List<List<DataEntity>> getData() {
        return data;
    }

    /**
     * Static nested class, so it can be created and deserialized without an enclosing
     * MessageListDTO.
     */
    public static class DataEntity implements Serializable{
        private String created_at;
        private String form_user_headimg;
        private String to_user_headimg;
        /**
         * All ids in a record are Strings, so compare them with equals rather than ==.
         */
        private String to_user_id;
        private String type;
        /**
         * Per-record message text, separate from the outer class's message field of the same name.
         */
        private String message;
        private String to_user_name;
        private String form_user_name;
        private String form_user_id;
        private String posts_id;
        private String id;

        public void setMessage(String message) {
            this.message = message;
        }

        public void setTo_user_id(String to_user_id) {
            this.to_user_id = to_user_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPosts_id(String posts_id) {
            this.posts_id = posts_id;
        }

        public void setCreated_at(String created_at) {
            this.created_at = created_at;
        }

        public void setTo_user_headimg(String to_user_headimg) {
            this.to_user_headimg = to_user_headimg;
        }

        public void setForm_user_id(String form_user_id) {
            this.form_user_id = form_user_id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setTo_user_name(String to_user_name) {
            this.to_user_name = to_user_name;
        }

        public void setForm_user_headimg(String form_user_headimg) {
            this.form_user_headimg = form_user_headimg;
        }

        public void setForm_user_name(String form_user_name) {
            this.form_user_name = form_user_name;
        }

        public String getMessage() {
            return message;
        }

        public String getTo_user_id() {
            return to_user_id;
        }

        public String getId() {
            return id;
        }

        public String getPosts_id() {
            return posts_id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getTo_user_headimg() {
            return to_user_headimg;
        }

        public String getForm_user_id() {
            return form_user_id;
        }

        public String getType() {
            return type;
        }

        public String getTo_user_name() {
            return to_user_name;
        }

        public String getForm_user_headimg() {
            return form_user_headimg;
        }

        public String getForm_user_name() {
            return form_user_name;
        }
    }
}
