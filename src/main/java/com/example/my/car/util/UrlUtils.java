/*
 * Shared constants: preference key names, a size value of 10, the crop file name and backend URLs
 * built on BASE_URL.
 */
package com.example.my.car.util;

public class UrlUtils {
    public static final int SIZEVALUE =10;
    public static final String VERSIONNAME="versionName";
    public static final String VERSIONCODE="versionCode";
    public static final String FIRSTSTART="firststart";
    public static String CROP_PATH="/crop.jpg";
    public static final String BASE_URL= "https://www.backend.example:8080";
    public static final String APP_URL = BASE_URL + "/CarHome/public/index.php/app/";
    /**
     * Both detail URLs end in /id/, so callers append the item id.
     */
    public static final String NEWS_DETAILS_URL = BASE_URL+"/CarHome/public/index.php/app/News/getNewsShareList/id/";
    public static final String NOTES_DETAILS_URL = BASE_URL+"/CarHome/public/index.php/app/Magazine/getShareMagazineList/id/";
}
