/*
 * Hosts DynamicItemFragment, created with the argument 3, and a button to start a new post. The
 * button logs an analytics event first. If UserInfoUtils reports a WeChat login, it opens
 * EditDynamicAct and finishes this screen; otherwise it opens LoginActivity and this screen stays.
 */
package com.almefen.sound.show.ui.main.fragment.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.gyf.immersionbar.ImmersionBar;
import com.old.voice.show.R;
import com.almefen.sound.show.base.BaseCompatActivity;
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig;
import com.almefen.sound.show.ui.login.LoginActivity;
import com.almefen.sound.show.utils.UserInfoUtils;

public class MyDynamicAct extends BaseCompatActivity {
    public Toolbar toolbar;
    public ImageButton editButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dynamic);
        ImmersionBar.with(this)
                .statusBarView(findViewById(R.id.view_status_change))
                .statusBarDarkFont(true)
                .navigationBarDarkIcon(true)
                .navigationBarColor(R.color.mainTabBgColor)
                .init();
        // replace puts the fragment into the container every time onCreate runs, and
        // commitAllowingStateLoss does not throw if the state has already been saved.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.ly_my_dynamic, DynamicItemFragment.newInstance(3))
                .commitAllowingStateLoss();
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        editButton = findViewById(R.id.btn_edit_dynamic);
        editButton.setOnClickListener(view -> {
            AnalyticsConfig.sendEventWithPairs(
                    "release_dynamic_click", Pair.create("source", "我的动态右下角")
            );

            // In the login branch this Activity is not finished, so it stays in the back stack
            // behind LoginActivity.
            if(UserInfoUtils.isWechatLogin()){
                startActivity(new Intent(this, EditDynamicAct.class));
                //跳转编辑页，关闭当前页
                finish();
            }else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        });
    }
}
