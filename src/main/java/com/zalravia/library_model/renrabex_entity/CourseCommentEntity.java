/*
 * Wraps a list of comment records behind a status code; each record holds a nickname, an avatar
 * reference, comment text and an int score. Both classes are plain getter/setter beans and keep no
 * invariants of their own.
 */
package com.zalravia.library_model.renrabex_entity;

import java.util.List;

/**
 * The comments of a course: status 1001 means datas holds them.
 */
public class CourseCommentEntity {
    private int status;
    private List<DatasBean> datas;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<DatasBean> getDatas() {
        return datas;
    }

    public void setDatas(List<DatasBean> datas) {
        this.datas = datas;
    }

    /**
     * One comment: the commenter's nickname and head portrait, the text and a star score.
     */
    public static class DatasBean {
        private String nickname;
        private String head_portrait;
        private String comment;
        /**
         * Plain int with no range check; it defaults to 0 when never set, so a missing score reads
         * as zero.
         */
        private int score;

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHead_portrait() {
            return head_portrait;
        }

        public void setHead_portrait(String head_portrait) {
            this.head_portrait = head_portrait;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
