/*
 * Same article page as ZaziActivity, keyed by the "getid2" extra.
 */
package com.example.my.car.activity;

/**
 * 杂志文章详情（右边的文章，getid2）
 */
public class Zazi1Activity extends ZaziActivity {

    @Override
    protected String idKey() {
        return "getid2";
    }
}
