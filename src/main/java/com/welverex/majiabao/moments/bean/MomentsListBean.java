/*
 * Holds the moments list of one reply: each moment carries its author (uid, nickname and avatar
 * through UserBaseBean), its text, picture URLs, two counts kept as text, a like flag and its
 * comments. Only the like flag, the two counts and the comment list have setters. The feed adapter
 * changes these in place after a like or a new comment and then redraws the row, while the other
 * fields stay as they were read.
 */
package com.welverex.majiabao.moments.bean;

import com.welverex.majiabao.socket.bean.UserBaseBean;

import java.util.List;

/**
 * The "data" of Third.Moments/listMoments: {"list": [moment, ...]}.
 */
public class MomentsListBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One moment. is_love is "1" when the signed-in user likes it, "0" otherwise; imgs are the
     * pictures' URLs; comments are the comments so far, oldest first.
     */
    public static class ListBean extends UserBaseBean {
        private String _request_id;
        private String id;
        private String sex;
        private String content;
        private List<String> imgs;
        private String create_at;
        /**
         * The feed adapter shows an empty count as "0". It raises the comment count by reading it
         * as a whole number and writing back that number plus one, so "4" becomes "5".
         */
        private String love_count;
        private String comment_count;
        /**
         * Compared with "1" exactly. Any other value, null included, draws the hollow heart in
         * grey.
         */
        private String is_love;
        /**
         * May be null when a moment has no comments. Appending the first new comment then creates
         * a list and stores it through setComments.
         */
        private List<CommentBean> comments;

        public String get_request_id() {
            return _request_id;
        }

        public String getId() {
            return id;
        }

        public String getSex() {
            return sex;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgs() {
            return imgs;
        }

        public String getCreate_at() {
            return create_at;
        }

        public String getLove_count() {
            return love_count;
        }

        public void setLove_count(String love_count) {
            this.love_count = love_count;
        }

        public String getComment_count() {
            return comment_count;
        }

        public void setComment_count(String comment_count) {
            this.comment_count = comment_count;
        }

        public String getIs_love() {
            return is_love;
        }

        public void setIs_love(String is_love) {
            this.is_love = is_love;
        }

        public List<CommentBean> getComments() {
            return comments;
        }

        /**
         * Used to attach a fresh list when a moment had none, before the first new comment is
         * added to it.
         */
        public void setComments(List<CommentBean> comments) {
            this.comments = comments;
        }

        /**
         * A comment on a moment; a newly written one is posted on EventBus by
         * CustomEditTextBottomPopup.
         */
        public static class CommentBean {
            /**
             * Only written here; no getter reads it back in this class.
             */
            private String uid;
            private String moments_id;
            private String nickname;
            private String content;

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getMoments_id() {
                return moments_id;
            }

            /**
             * The comment popup overwrites whatever the reply held with the id of the moment it
             * was opened for. Screens then match the posted comment to a row by this value.
             */
            public void setMoments_id(String moments_id) {
                this.moments_id = moments_id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }
        }
    }
}
