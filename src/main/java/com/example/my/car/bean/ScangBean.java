/*
 * Maps the favourites reply, where data.list_array holds ListArrayBean entries. ListArrayBean adds
 * nothing to the news entry it extends.
 */
package com.example.my.car.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class ScangBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListArrayBean> list_array;

        public List<ListArrayBean> getList_array() {
            return list_array;
        }

        //收藏的新闻，字段与新闻列表相同
        public static class ListArrayBean extends LieBean.DataBean.NewsArrayBean {
        }
    }
}
