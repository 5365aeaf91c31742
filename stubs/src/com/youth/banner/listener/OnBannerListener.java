// Stand-in for the Banner carousel view: told which page (0-based) was clicked.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
