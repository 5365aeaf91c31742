/*
 * String helpers: a blank check, and extraction of image addresses from HTML.
 */
package com.example.my.car.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']?([^\"'\\s>]+)", Pattern.CASE_INSENSITIVE);

    public static boolean isNotBlankAndEmpty(String str) {
        // Null, "" and "   " all give false.
        return str != null && str.trim().length() > 0;
    }

    //取出html中所有图片的地址
    public static List<String> getImgStr(String html) {
        List<String> pics = new ArrayList<>();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            // Group 1 is the src value without quotes: <IMG alt="a" src='p/1.jpg'> yields p/1.jpg.
            pics.add(matcher.group(1));
        }
        return pics;
    }
}
