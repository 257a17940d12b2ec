/*
 * A demo page built on BaseImmersionFragment, which receives its layout from getLayoutId. In
 * initView it installs a toolbar as the activity's action bar, attaches a drawer toggle that
 * scales and fades the drawer and main content while sliding, and wires a NavigationView whose
 * selections this class handles. initImmersionBar adds a blue navigation bar with keyboard
 * adjustment off. initToolbar must set mToolBar before calling initDrawerLayout, because the
 * toggle is built around that toolbar.
 */
package com.rallavio.view.fragment;

import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.rallavio.R;
import com.rallavio.base.BaseImmersionFragment;
import com.google.android.material.navigation.NavigationView;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 自定义服务的demo页面
 */
public class ServiceOneFragment extends BaseImmersionFragment implements NavigationView.OnNavigationItemSelectedListener {
    private Toolbar mToolBar;
    private DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    @Override
    protected void initView() {
        super.initView();

        initToolbar();
    }

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .navigationBarColor(R.color.blue)
                .keyboardEnable(false)
                .init();

    }

    protected void initToolbar() {
        mToolBar = getView().findViewById(R.id.toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolBar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        // Title display is turned off, so the text set on the next line does not show.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setTitle("test service");
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("toolbar", "toolbar点击");
            }
        };

        // initDrawerLayout runs next and builds an ActionBarDrawerToggle around this same toolbar;
        // that toggle installs its own navigation click handling on it.
        mToolBar.setNavigationOnClickListener(onClickListener);
        initDrawerLayout();
        initNavigationView();
    }

    /**
     * 初始化DrawerLayout，为DrawerLayout设置事件监听器，实现界面逻辑。
     */
    private void initDrawerLayout() {
        mDrawerLayout = getView().findViewById(R.id.home_drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, mToolBar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            // 抽屉滑出时缩放并淡入抽屉，同时平移并缩小主内容
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // DrawerLayout keeps the main content as its first child and the drawers after it.
                View content = mDrawerLayout.getChildAt(0);

                // slideOffset runs from 0 (closed) to 1 (open). At 0.5: scale 0.5, drawer scaled
                // to 0.85, alpha 0.8, content shifted by half the drawer width and scaled to 0.9.
                // Fully open: drawer at 1.0 and opaque, content shifted a full drawer width and
                // scaled to 0.8.
                float scale = 1 - slideOffset;
                float leftScale = 1 - 0.3f * scale;

                drawerView.setScaleX(leftScale);
                drawerView.setScaleY(leftScale);
                drawerView.setAlpha(0.6f + 0.4f * (1 - scale));
                content.setTranslationX(drawerView.getMeasuredWidth() * (1 - scale));
                content.invalidate();
                float rightScale = 0.8f + scale * 0.2f;
                content.setScaleX(rightScale);
                content.setScaleY(rightScale);
            }

        };

        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置打开抽屉的逻辑，Gravity.START、Gravity.LEFT都是打开左边的抽屉
                mDrawerLayout.openDrawer(Gravity.START);
            }
        });
        // syncState sets the indicator to the drawer's current state. Registering the toggle as a
        // listener is what routes slide events into onDrawerSlide.
        actionBarDrawerToggle.syncState();
        mDrawerLayout.addDrawerListener(actionBarDrawerToggle);
    }

    public void initNavigationView() {
        //初始化NavigationView
        mNavigationView = getView().findViewById(R.id.nav_view);
        //绑定点击事件，使用库中的接口
        mNavigationView.setNavigationItemSelectedListener(this);
        //默认选中条目
        mNavigationView.setCheckedItem(R.id.nav_item_wan_android);
        //点击侧滑界面的头部时关闭DrawerLayout
        LinearLayout navHeaderLayout = (LinearLayout) mNavigationView.getHeaderView(0);
        // The header view at index 0 is cast to LinearLayout, so the header layout's root must be
        // a LinearLayout. Tapping it closes the start drawer.
        navHeaderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.closeDrawer(Gravity.START);
                mDrawerLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                },250);
            }
        });

    }

    /** 处理抽屉的点击事件。*/
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // Closes the drawer when an item is picked; returning true tells NavigationView to show
        // the picked item as checked.
        mDrawerLayout.closeDrawer(Gravity.START);
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                menuItem.getItemId();
            }
        }, 300);
        return true;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the toolbar, home_drawer_layout and nav_view ids, because the
        // setup methods look them up and use them without null checks.
        return R.layout.fragment_one_service;
    }
}
