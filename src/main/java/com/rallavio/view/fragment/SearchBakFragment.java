/*
 * Shows a search screen whose presenter is built from the app-wide data manager, with a toolbar
 * installed as the activity's action bar, a placeholder that opens the search result activity,
 * three tabs bound to a view pager and a flow layout of colour tags. initView wires every widget
 * and must run before the menu callbacks, because onOptionsItemSelected writes to the placeholder
 * it finds. The change button and changeTags share mChangeCount, so each click replaces all tags
 * with names carrying the new count. The options menu is inflated from menu_main, two of its items
 * are hidden each time it is prepared, and action_search2 launches the same result activity as the
 * placeholder.
 */
package com.rallavio.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.adapter.SearchFragmentAdapter;
import com.rallavio.base.BaseMVPFragment;
import com.rallavio.contract.SearchContract;
import com.rallavio.modify.NoAnimationViewPager;
import com.rallavio.module.flowtag.FlowTagLayout;
import com.rallavio.module.flowtag.OnTagClickListener;
import com.rallavio.module.flowtag.TagAdapter;
import com.rallavio.presenter.SearchPresenter;
import com.rallavio.util.NYLogger;
import com.rallavio.view.activity.SearchResultNewActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchBakFragment extends BaseMVPFragment<SearchPresenter>  implements SearchContract.View {

    TabLayout mTabLayout;
    NoAnimationViewPager mViewPager;
    private Toolbar mToolbar;
    private TextView mPlaceHolder;
    private FlowTagLayout mColorFlowTagLayout;
    /**
     * Shared by initColorData, which fills it once, and changeTags, which swaps its whole content
     * on each button click.
     */
    private TagAdapter<String> mColorTagAdapter;
    private Button mChangeButton;
    /**
     * Set to 0 in initView and incremented before every changeTags call, so the first click
     * already produces suffix 1.
     */
    private int mChangeCount;

    /**
     * Puts both strings into the arguments bundle under "param1" and "param2"; null values are
     * stored as null entries.
     */
    public static SearchBakFragment getInstance(String param1, String param2) {
        SearchBakFragment fragment = new SearchBakFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected SearchPresenter createPresenter() {
        return new SearchPresenter(AppolloApp.getInstance().getDataManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search_ver2;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void initView(View view) {
        // The toolbar must become the support action bar so the options menu below is drawn in it;
        // the cast requires the host activity to be an AppCompatActivity.
        mToolbar = view.findViewById(R.id.search_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);
        mPlaceHolder = view.findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        mPlaceHolder.setText(R.string.search_place_holder);
        mPlaceHolder.setTextColor(getResources().getColor(R.color.searchBarPlaceholderColor));

        // Opens the result screen with an empty "searchTag" extra, the same launch that
        // action_search2 performs.
        mPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 渲染一个新的Activity
                startActivity(new Intent(getContext(), SearchResultNewActivity.class).putExtra("searchTag", ""));

            }
        });


        // Without this flag the fragment's onCreateOptionsMenu, onPrepareOptionsMenu and
        // onOptionsItemSelected are not called.
        setHasOptionsMenu(true);

        mTabLayout = view.findViewById(R.id.tab_layout);

        mViewPager = view.findViewById(R.id.viewPager);

        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.favor_list));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.grouped_list));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.grouping_list));

        // The three titles are passed in the same order as the tabs added above.
        mViewPager.setAdapter(new SearchFragmentAdapter(getChildFragmentManager(), getString(R.string.favor_list),
                getString(R.string.grouped_list), getString(R.string.grouping_list)));

        // setupWithViewPager rebuilds the tab list from the pager's adapter and keeps tab
        // selection and page position in step.
        mTabLayout.setupWithViewPager(mViewPager);


        mColorFlowTagLayout = view.findViewById(R.id.color_flow_layout);
        mColorTagAdapter = new TagAdapter<>(getContext());
        mColorFlowTagLayout.setAdapter(mColorTagAdapter);
        // Tapping a tag shows its adapter item in a long snackbar; the action has a null listener,
        // so pressing it only dismisses the bar.
        mColorFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                Snackbar.make(view, "颜色:" + parent.getAdapter().getItem(position), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        // Runs after the adapter is attached, so the initial names are displayed through it.
        initColorData();


        View clearAllButton = view.findViewById(R.id.bt_clear_all);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        mChangeButton = view.findViewById(R.id.change_button);
        mChangeCount = 0;
        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mChangeCount++;
                changeTags();

            }
        });

    }

    /**
     * Hands twelve fixed colour names to the adapter with onlyAddAll.
     */
    private void initColorData() {
        List<String> colorDatas = new ArrayList<>();
        colorDatas.add("红色");
        colorDatas.add("黑色");
        colorDatas.add("花边色");
        colorDatas.add("深蓝色");
        colorDatas.add("白色");
        colorDatas.add("玫瑰红色");
        colorDatas.add("紫黑紫兰色");
        colorDatas.add("葡萄红色");
        colorDatas.add("屎黄色");
        colorDatas.add("绿色");
        colorDatas.add("彩虹色");
        colorDatas.add("牡丹色");
        mColorTagAdapter.onlyAddAll(colorDatas);
    }


    /**
     * Builds the same twelve names with the current count appended, so with count 3 the fifth
     * entry is "白色3", and replaces the adapter content through clearAndAddAll.
     */
    private void changeTags() {
        List<String> colorDatas = new ArrayList<>();
        colorDatas.add("红色"+mChangeCount);
        colorDatas.add("黑色"+mChangeCount);
        colorDatas.add("花边色"+mChangeCount);
        colorDatas.add("深蓝色"+mChangeCount);
        colorDatas.add("白色"+mChangeCount);
        colorDatas.add("玫瑰红色"+mChangeCount);
        colorDatas.add("紫黑紫兰色"+mChangeCount);
        colorDatas.add("葡萄红色"+mChangeCount);
        colorDatas.add("屎黄色"+mChangeCount);
        colorDatas.add("绿色"+mChangeCount);
        colorDatas.add("彩虹色"+mChangeCount);
        colorDatas.add("牡丹色"+mChangeCount);
        mColorTagAdapter.clearAndAddAll(colorDatas);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is inflated before calling super, so items from menu_main are present when the
        // base class runs.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);

        menu.findItem(R.id.action_search2);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null if menu_main lacks this id, so both ids must exist in that menu
        // resource.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);
        MenuItem usageItem = menu.findItem(R.id.action_usage);
        usageItem.setVisible(false);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, including unmatched ids, so the selection is always
        // reported as consumed.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_search:
                NYLogger.d("mars0822", "mars0822 action_search");
                break;
            case R.id.action_search2:
                NYLogger.d("mars0822", "mars0822 action_search2");
                mPlaceHolder.setText("change");
                startActivity(new Intent(getContext(), SearchResultNewActivity.class).putExtra("searchTag", ""));
                break;

            case R.id.action_usage:
                NYLogger.d("mars0822", "mars0822 action_usage");
                break;

            default:
                break;
        }
        return true;
    }

}
