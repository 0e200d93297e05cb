/*
 * Hosts the child game detail screen: onCreate only inflates its layout, and the static getIntent
 * builds the explicit Intent that callers use to open it.
 */
package com.almerex.babycan.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.almerex.babycan.R;
import com.almerex.babycan.base.BaseActivity;

/**
 *孩子游戏详情页面
 */
public class ChildGameDetailActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_game_detail);


    }

    public static Intent getIntent(Context context) {
        return new Intent(context, ChildGameDetailActivity.class);
    }
}
