/*
 * Home screen holding a search page and a service page in one container, switched by two bottom
 * tabs. Pages are added the first time they are shown and are then only hidden or shown, never
 * replaced, so each keeps its state. mShownFragment tracks the visible page, and showFragment
 * hides it before showing the next one. Fragment tags let onCreate find the pages that the
 * fragment manager restored after recreation.
 */
package com.rallavio.view.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rallavio.R;
import com.rallavio.view.fragment.SearchFragment;
import com.rallavio.view.fragment.ServiceOneFragment;

/**
 * 首页：搜索页和服务页放在同一个容器里，由底部栏 show/hide 切换
 */
public class HomeShowHideActivity extends AppCompatActivity {
    private static final String TAG_SEARCH = "search";
    private static final String TAG_SERVICE = "service";
    private SearchFragment mSearchFragment;
    private ServiceOneFragment mServiceOneFragment;
    private Fragment mShownFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // 重建时取回已恢复的页面，不再重复添加
        mSearchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(TAG_SEARCH);
        mServiceOneFragment = (ServiceOneFragment) getSupportFragmentManager().findFragmentByTag(TAG_SERVICE);
        if (mSearchFragment == null) {
            mSearchFragment = new SearchFragment();
        }
        if (mServiceOneFragment == null) {
            mServiceOneFragment = new ServiceOneFragment();
        }
        // After recreation the service page stays in front if it was added and visible; otherwise,
        // including on first launch, the search page is shown.
        showFragment(mServiceOneFragment.isAdded() && !mServiceOneFragment.isHidden() ? mServiceOneFragment : mSearchFragment);

        findViewById(R.id.tab_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(mSearchFragment);
            }
        });
        findViewById(R.id.tab_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(mServiceOneFragment);
            }
        });
    }

    /**
     * 隐藏当前页，第一次显示的页面先添加
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // On the first call nothing is shown yet, so only the add or show step runs.
        if (mShownFragment != null) {
            transaction.hide(mShownFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            // The tag chosen here is the one onCreate looks up after recreation.
            transaction.add(R.id.home_container, fragment, fragment == mSearchFragment ? TAG_SEARCH : TAG_SERVICE);
        }
        transaction.commit();
        mShownFragment = fragment;
    }
}
