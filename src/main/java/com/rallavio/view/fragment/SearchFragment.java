/*
 * Builds a search home screen with an immersive status bar, a toolbar acting as the action bar,
 * and a MaterialSearchView that the placeholder opens and whose submitted query launches
 * SearchResultNewActivity with the query under "searchTag". Three custom-view tabs switch among
 * three child fragments in the fragment_content container: each child is created on first
 * selection, stored under its FRAGMENT_TAG entry, and afterwards only shown or hidden.
 * mLastFgIndex remembers the visible child so that selectedFragment hides just that one before
 * showing the next. An add button opens a popup that starts either the new-topic screen or the
 * help screen, and onPause and onResume keep the search view in step with the lifecycle.
 */
package com.rallavio.view.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.rallavio.R;
import com.rallavio.base.BaseImmersionFragment;
import com.rallavio.searchviewmodule.MaterialSearchView;
import com.rallavio.util.NYLogger;
import com.rallavio.view.activity.AddNewWordActivity;
import com.rallavio.view.activity.HelpInfoActivity;
import com.rallavio.view.activity.SearchResultNewActivity;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class SearchFragment extends BaseImmersionFragment {
    /**
     * Indexed by tab position: 0 for the reco fragment, 1 for grouping, 2 for favor;
     * selectedFragment adds children under these tags and initFragment finds them again by the
     * same tags.
     */
    private static final String[] FRAGMENT_TAG = {"recoTagFragment", "groupingTagFragment", "favorTagFragment"};
    TabLayout mTabLayout;
    ViewPager mViewPager;
    private Toolbar mToolbar;
    private TextView mPlaceHolder;

    private RecoTagFragment mRecoTagFragment;
    private GroupingTagFragment mGroupingTagFragment;
    private FavorTagFragment mFavorTagFragment;
    /**
     * Position of the child currently shown; hideFragment reads it before selectedFragment
     * overwrites it with the new position.
     */
    private int mLastFgIndex = 0;
    private ImageView mAddButton;

    private MaterialSearchView mMaterialSearchView;

    @Override
    public void initImmersionBar() {
        super.initImmersionBar();
        // Colours the status bar blue and keeps ImmersionBar from adjusting the layout for the
        // soft keyboard.
        ImmersionBar.with(this).statusBarColor(R.color.NY_COLOR_BACKGROUND_BLUE)
                .keyboardEnable(false).init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_ver3;
    }

    private void initSearchView() {
        // Uses getView(), so this may only run once the fragment's view exists, as it does when
        // called from initView.
        mMaterialSearchView = getView().findViewById(R.id.search_view);
        mMaterialSearchView.setShouldAnimate(false);
        // 顶部留出状态栏的高度
        mMaterialSearchView.setPadding(0, ImmersionBar.getStatusBarHeight(this), 0, 0);
        // Any submitted query, an empty one included, starts the result screen with the text under
        // "searchTag"; the listener does no filtering of its own.
        mMaterialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // 点击了确认的搜索
                NYLogger.d("mars0902", "search the query " + query);

                /**
                 * 跳转到搜索页面,显示搜索结果
                 */
                Intent intent = new Intent(getActivity(), SearchResultNewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("searchTag", query);
                intent.putExtras(bundle);
                startActivity(intent);


                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        mMaterialSearchView.setSearchViewListener(new MaterialSearchView.SearchViewListener() {
            @Override
            public void onSearchViewOpened() {
                NYLogger.d("mars0902", "onSearchViewOpened");
            }

            @Override
            public void onSearchViewClosed() {
                NYLogger.d("mars0902", "onSearchViewClosed");
            }
        });

        // Reads the tapped suggestion by its position in the list and sets it as the search view's
        // query with true as the second argument.
        mMaterialSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NYLogger.d("mars0902", "onItemClick" + i + l);
                // 单击了之后的搜索
                String suggestion = mMaterialSearchView.getSuggestionAtPosition(i);
                mMaterialSearchView.setQuery(suggestion, true);
            }
        });
        // 调整背景色半透明
        mMaterialSearchView.adjustTintAlpha(0.8f);
        // 关于显示下方list的click
        mMaterialSearchView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long l) {
                Toast.makeText(getActivity(), "Long clicked position: " + position, Toast.LENGTH_SHORT).show();
                // Returning true consumes the long press, so the item click listener above does
                // not fire for it as well.
                return true;
            }
        });
        // 点击音频的click
        mMaterialSearchView.setOnVoiceClickedListener(new MaterialSearchView.OnVoiceClickedListener() {
            @Override
            public void onVoiceClicked() {
                Toast.makeText(getActivity(), "Voice clicked!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initView() {
        // Sets the system UI visibility to SYSTEM_UI_FLAG_VISIBLE, clearing any hide or fullscreen
        // flags left on the window's decor view.
        getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        mToolbar = getView().findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
        // 隐藏toolbar自己的title
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        // The search view is prepared before the placeholder, whose click handler calls openSearch
        // on it.
        initSearchView();

        mPlaceHolder = getView().findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        // setCompoundDrawables uses the drawable's bounds as given, so they are fixed at 45 by 45
        // pixels here, with 46 pixels between the icon and the text.
        Drawable drawable = getResources().getDrawable(R.drawable.search_deep_gray_afaeae_128);
        drawable.setBounds(0, 0, 45, 45);
        mPlaceHolder.setCompoundDrawables(drawable, null, null, null);//只放左边
        mPlaceHolder.setCompoundDrawablePadding(46);
        mPlaceHolder.setText(R.string.search_place_holder);
        mPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlaceHolder.setText("搜索主题");
                mMaterialSearchView.openSearch();
            }
        });

        mTabLayout = getView().findViewById(R.id.tab_layout);
        // The indicator and ripple are removed because updateTabTextView marks the selected tab
        // with bold white text instead.
        mTabLayout.setSelectedTabIndicatorHeight(0);
        mTabLayout.setTabRippleColor(null);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView("推 荐")));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView("进 度")));
        mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView("收 藏")));
        // The first tab added to an empty TabLayout is selected automatically, before this
        // listener exists, so tab 0 never reaches onTabSelected here; initFragment styles it and
        // shows its child explicitly.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Styles the tab and then switches the visible child to the tab's position.
                updateTabTextView(tab, true);
                selectedFragment(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mAddButton = getView().findViewById(R.id.add_button);
        mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a two-entry list attached to the add button without a dimmed background;
                // the empty icon array means no entry has an icon.
                new XPopup.Builder(getContext())
                        .hasShadowBg(false)
                        .atView(mAddButton)  // 依附于所点击的View，内部会自动判断在上方或者下方显示
                        .asAttachList(new String[]{"提交新主题", "帮助说明"},
                                new int[0],
                                new OnSelectListener() {
                                    @Override
                                    public void onSelect(int position, String text) {

                                        // Entry 0 starts the new-topic screen for a result with
                                        // request code 121, and entry 1 starts the help screen
                                        // without expecting a result.
                                        if (position == 0) {
                                            Intent intent = new Intent(getContext(), AddNewWordActivity.class);
                                            startActivityForResult(intent, 121);
                                        } else if (position == 1) {
                                            Intent intent = new Intent(getContext(), HelpInfoActivity.class);
                                            startActivity(intent);
                                        }

                                    }
                                })
                        .show();

            }
        });

        // Called last because it selects and styles tab 0, which requires all tabs to be present.
        initFragment();


    }

    private void initFragment() {
        // After a recreation the child manager has already restored the children under their
        // tags: take them back and hide them, so none is added twice.
        mRecoTagFragment = (RecoTagFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG[0]);
        mGroupingTagFragment = (GroupingTagFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG[1]);
        mFavorTagFragment = (FavorTagFragment) getChildFragmentManager().findFragmentByTag(FRAGMENT_TAG[2]);
        // Hides any restored children in a transaction of its own; on a first launch all three
        // references are null and the transaction is empty.
        hideAllFragment();

        // Tab 0 is already selected, so this only triggers onTabReselected, which does nothing;
        // the child is therefore shown by the explicit selectedFragment call below.
        mTabLayout.getTabAt(0).select();
        // With index 0 recorded, hideFragment inside selectedFragment targets only the reco child,
        // which is either null or already hidden.
        mLastFgIndex = 0;
        selectedFragment(mLastFgIndex);
        updateTabTextView(mTabLayout.getTabAt(0), true);
    }


    /**
     * Inflates tv_tab without a parent and gives it 18dp deep-gray normal text, the same look
     * updateTabTextView applies to an unselected tab.
     */
    private View getTabView(String name) {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.tv_tab, null);
        TextView tv = v.findViewById(R.id.tv_tab);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tv.setTextColor(getResources().getColor(R.color.deep_gray));
        tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tv.setText(name);

        return v;
    }

    /**
     * Requires a tab created with a custom view containing tv_tab, which holds for every tab added
     * in initView.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean selected) {
        if (selected) {
            TextView tabSelect = tab.getCustomView().findViewById(R.id.tv_tab);
            tabSelect.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabSelect.setTextColor(getResources().getColor(R.color.white));
        } else {
            TextView tabUnselect = tab.getCustomView().findViewById(R.id.tv_tab);
            tabUnselect.setTextColor(getResources().getColor(R.color.deep_gray));
            tabUnselect.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
    }

    /**
     * Hides the previously visible child, records the new position, and then either adds a new
     * child under its tag or shows the existing one and calls its reloadData. For example, moving
     * from tab 0 to tab 2 for the first time hides the reco child and adds a new favor child
     * tagged "favorTagFragment".
     */
    private void selectedFragment(int position) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        hideFragment(transaction);
        // Must follow hideFragment, which needs the old index to know which child to hide.
        mLastFgIndex = position;
        switch (position) {
            case 0:
                if (mRecoTagFragment == null) {
                    mRecoTagFragment = new RecoTagFragment();
                    // The tag lets initFragment recover this child after the fragment is
                    // recreated.
                    transaction.add(R.id.fragment_content, mRecoTagFragment, FRAGMENT_TAG[position]);
                } else {
                    transaction.show(mRecoTagFragment);
                    // reloadData is called only when an existing child is shown again, not when it
                    // is first added.
                    mRecoTagFragment.reloadData();
                }
                break;
            case 1:
                if (mGroupingTagFragment == null) {
                    mGroupingTagFragment = new GroupingTagFragment();
                    transaction.add(R.id.fragment_content, mGroupingTagFragment, FRAGMENT_TAG[position]);
                } else {
                    transaction.show(mGroupingTagFragment);
                    mGroupingTagFragment.reloadData();
                }
                break;

            case 2:
                if (mFavorTagFragment == null) {
                    mFavorTagFragment = new FavorTagFragment();
                    transaction.add(R.id.fragment_content, mFavorTagFragment, FRAGMENT_TAG[position]);
                } else {
                    transaction.show(mFavorTagFragment);
                    mFavorTagFragment.reloadData();
                }
                break;

            // For any other position the transaction only hides the previous child.
            default:
                break;
        }

        // commit schedules the transaction on the child manager instead of applying it
        // immediately.
        transaction.commit();
    }

    /**
     * Hides every child that has been created, in a single transaction that it commits itself.
     */
    private void hideAllFragment() {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (mRecoTagFragment != null)
            transaction.hide(mRecoTagFragment);
        if (mGroupingTagFragment != null)
            transaction.hide(mGroupingTagFragment);
        if (mFavorTagFragment != null)
            transaction.hide(mFavorTagFragment);

        transaction.commit();
    }

    /**
     * Adds a hide for the child at mLastFgIndex to the caller's transaction without committing it;
     * the other two children are left as they are.
     */
    private void hideFragment(FragmentTransaction transaction) {

        if (mLastFgIndex == 0) {
            if (mRecoTagFragment != null) {
                transaction.hide(mRecoTagFragment);
            }

        }
        if (mLastFgIndex == 1) {
            if (mGroupingTagFragment != null) {

                transaction.hide(mGroupingTagFragment);
            }
        }
        if (mLastFgIndex == 2) {
            if (mFavorTagFragment != null) {
                transaction.hide(mFavorTagFragment);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the search view's suggestions whenever the fragment pauses.
        mMaterialSearchView.clearSuggestions();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Notifies the search view through activityResumed each time the fragment resumes.
        mMaterialSearchView.activityResumed();
    }
}
