/*
 * Image view built from layout attributes with CENTER_CROP scaling, which fills its bounds and
 * crops the overflow.
 */
package com.example.my.car.util;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 居中裁剪显示的封面图
 */
public class CenterImage extends AppCompatImageView {

    public CenterImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
