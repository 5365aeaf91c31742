/*
 * Holds one carousel page. Values are filled through setters, and getters exist only for the id,
 * image, title, link and content.
 */
package com.example.my.car.bean;

/**
 * 轮播图的一页
 */
public class ImageBean {
    private int advertisement_id;
    private String img_url;
    private String title;
    private String link_url;
    private int advertisement_type;
    /**
     * The field set matches HomeAdvertisementBean's CycleArrayBean without video_url and strnote,
     * so a page can be filled from one advert.
     */
    private int framenum;
    private int is_call;
    private String call_code;
    private int show_type;
    private String call_android_code;
    private String advert_content;

    public int getAdvertisement_id() {
        return advertisement_id;
    }

    public void setAdvertisement_id(int advertisement_id) {
        this.advertisement_id = advertisement_id;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    public void setAdvertisement_type(int advertisement_type) {
        this.advertisement_type = advertisement_type;
    }

    public void setFramenum(int framenum) {
        this.framenum = framenum;
    }

    public void setIs_call(int is_call) {
        this.is_call = is_call;
    }

    public void setCall_code(String call_code) {
        this.call_code = call_code;
    }

    public void setShow_type(int show_type) {
        this.show_type = show_type;
    }

    public void setCall_android_code(String call_android_code) {
        this.call_android_code = call_android_code;
    }

    public String getAdvert_content() {
        return advert_content;
    }

    public void setAdvert_content(String advert_content) {
        this.advert_content = advert_content;
    }
}
