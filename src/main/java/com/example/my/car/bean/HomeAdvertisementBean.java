/*
 * Maps the home advert reply, where data.cycle_array lists the adverts. Each advert has an id,
 * title, image, link and video URLs, a type, a list position, call fields, a show type, a note and
 * content. The class has getters only, so values come solely from whatever fills the fields.
 */
package com.example.my.car.bean;

import java.util.List;

public class HomeAdvertisementBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the reply omits it, since no default list is created.
         */
        private List<CycleArrayBean> cycle_array;

        public List<CycleArrayBean> getCycle_array() {
            return cycle_array;
        }

        /**
         * SouActivity hands an empty list of these to LieAdapter alongside the news list.
         */
        public static class CycleArrayBean {
            private int advertisement_id;
            private String title;
            private String img_url;
            private String link_url;
            private String video_url;
            private int advertisement_type;
            //广告在列表中的位置（从1开始）
            private int framenum;
            private int is_call;
            private String call_code;
            private String call_android_code;
            private int show_type;
            private String strnote;
            private String advert_content;

            public int getAdvertisement_id() {
                return advertisement_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getLink_url() {
                return link_url;
            }

            public String getVideo_url() {
                return video_url;
            }

            public int getAdvertisement_type() {
                return advertisement_type;
            }

            public int getFramenum() {
                return framenum;
            }

            public int getIs_call() {
                return is_call;
            }

            public String getCall_code() {
                return call_code;
            }

            public String getCall_android_code() {
                return call_android_code;
            }

            public int getShow_type() {
                return show_type;
            }

            public String getStrnote() {
                return strnote;
            }

            public String getAdvert_content() {
                return advert_content;
            }
        }
    }
}
