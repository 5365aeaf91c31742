/*
 * Maps the magazine list reply. data holds magazines, and each magazine holds its issues with an
 * id, a time string, a cover image URL and an is_lock flag.
 */
package com.example.my.car.bean;

import java.util.List;

public class BookBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<MagazineArrayBean> magazine_array;

        public List<MagazineArrayBean> getMagazine_array() {
            return magazine_array;
        }

        public static class MagazineArrayBean {
            /**
             * Object fields have no initial value, so this list and magazine_array are null when
             * nothing fills them. Check them before iterating.
             */
            private List<IssueArrayBean> issue_array;

            public List<IssueArrayBean> getIssue_array() {
                return issue_array;
            }

            public static class IssueArrayBean {
                private int issue_id;
                private String issue_time;
                private String img_url;
                //1.未解锁
                private int is_lock;

                public int getIssue_id() {
                    return issue_id;
                }

                public String getIssue_time() {
                    return issue_time;
                }

                public String getImg_url() {
                    return img_url;
                }

                public int getIs_lock() {
                    return is_lock;
                }
            }
        }
    }
}
