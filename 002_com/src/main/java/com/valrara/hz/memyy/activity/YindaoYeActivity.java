/*
 * Onboarding pager: each image in lunbotus becomes one page of a PageScrollView, and a selection
 * listener keeps index on the current page. On the last page only, a touch listener compares the
 * down and up positions to detect a tap or a leftward swipe, then calls L.pop() and
 * L.push(DengluActivity.class). The listener returns false, so the scroll view still receives
 * every event.
 */
package com.valrara.hz.memyy.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.prilevex.controls.OnSelectedIndexChangedListener;
import com.prilevex.controls.PageScrollView;
import com.prilevex.lib.L;
import com.valrara.hz.memyy.R;
import com.valrara.hz.memyy.utils.AppUtils;

/**
 * 引导页
 */

public class YindaoYeActivity extends Activity {
    private PageScrollView lunbotuPageScrollView;
    /**
     * The page count comes from this array; its last index, 3 here, is the page where touches are
     * checked.
     */
    private int[] lunbotus = {R.drawable.yindao1, R.drawable.yindao5, R.drawable.yindao6, R.drawable.yindao7};
    /**
     * Written by the selection listener and read by the touch listener.
     */
    private int index = 0; //  第几个页面

    //动作监听，记录
    private int mPosX = 0;
    /**
     * mPosX and mPosY hold the ACTION_DOWN point; mCurrentPosX and mCurrentPosY hold the ACTION_UP
     * point.
     */
    private int mPosY = 0;
    private int mCurrentPosX = 0;
    private int mCurrentPosY = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yindaoye);
        init();
    }

    private void init() {
        lunbotuPageScrollView = (PageScrollView) findViewById(R.id.lunbotuPageScrollView);
        for (int i = 0; i < lunbotus.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_yidaoye, null);
            ImageView yindaoyeImageView = (ImageView) view.findViewById(R.id.yindaoye);
            // Each page's bitmap is read with AppUtils.readBitMap and set directly on that page's
            // ImageView.
            Bitmap bitmap = AppUtils.readBitMap(YindaoYeActivity.this, lunbotus[i]);
            yindaoyeImageView.setImageBitmap(bitmap);
            lunbotuPageScrollView.addView(view);
        }
        lunbotuPageScrollView.setCanScrollBack(true);

        lunbotuPageScrollView.setOnSelectedIndexChangedListener(new OnSelectedIndexChangedListener() {
            @Override
            public void onSelectedIndexChanged(int i) {
                index = i;
            }
        });

        lunbotuPageScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the last page reacts; with four images that is index 3.
                if (index == lunbotus.length - 1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mPosX = (int) event.getX();
                            mPosY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            mCurrentPosX = (int) event.getX();
                            mCurrentPosY = (int) event.getY();

                            // It counts as a tap if each axis moved at most 3 px, e.g. down
                            // (100,200) and up (102,199); it counts as a swipe if x fell by more
                            // than 120 px with under 400 px of vertical drift, e.g. down x=500 and
                            // up x=350 (150).
                            if (Math.abs(mPosX - mCurrentPosX) <= 3
                                    && Math.abs(mPosY - mCurrentPosY) <= 3) {
                                //点击事件
                                L.pop();
                                L.push(DengluActivity.class);
                            } else if ((mPosX - mCurrentPosX > 120)
                                    && (Math.abs(mPosY - mCurrentPosY) < 400)) {
                                //滑动事件，向左滑行
                                L.pop();
                                L.push(DengluActivity.class);
                            }
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so paging keeps working on every
                // page.
                return false;
            }
        });
    }
}
