/*
 * Builds a search screen from the fragment_search_ver2 layout. Once the view exists, onViewCreated
 * calls initView, which installs the toolbar as the activity's action bar and makes the
 * placeholder open SearchResultNewActivity with an empty "searchTag" extra. It also adds three
 * tabs and fills a flow-tag list with twelve colour tags. Each press of the change button
 * increments mChangeCount and hands the adapter twelve new labels carrying that count.
 * setHasOptionsMenu lets the fragment inflate menu_main, hide two of its items before display and
 * react to selections.
 */
package com.rallavio.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.rallavio.R;
import com.rallavio.modify.NoAnimationViewPager;
import com.rallavio.module.flowtag.FlowTagLayout;
import com.rallavio.module.flowtag.OnTagClickListener;
import com.rallavio.module.flowtag.TagAdapter;
import com.rallavio.util.NYLogger;
import com.rallavio.view.activity.SearchResultNewActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Searchbak2Fragment#getInstance} factory method to
 * create an instance of this fragment.
 */
public class Searchbak2Fragment extends Fragment {
    TabLayout mTabLayout;
    NoAnimationViewPager mViewPager;  // ViewPager不启用滑动翻页切换效果
    private Toolbar mToolbar;
    private TextView mPlaceHolder;
    private FlowTagLayout mColorFlowTagLayout;
    private TagAdapter<String> mColorTagAdapter;

    private Button mChangeButton;
    /**
     * Number of change-button presses since the last initView; its value is appended to every
     * label changeTags builds.
     */
    private int mChangeCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup vg,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery attaches the returned view; every
        // lookup in initView goes through getView(), which returns this view.
        View v = inflater.inflate(R.layout.fragment_search_ver2, vg, false);

        return v;
    }

    /**
     * Must run only after onCreateView has returned a view, because every findViewById goes
     * through getView(); onViewCreated is the caller that guarantees this.
     */
    public void initView(){
        //Toolbar分为两个部分，一个是代用Activity的ActionBar（做搜索栏的底层色条和左右功能的图标），另外一个是在Toolbar里面自定义组件做搜索栏
        mToolbar = getView().findViewById(R.id.search_toolbar);
        ((AppCompatActivity)getActivity()).setSupportActionBar(mToolbar);

        mPlaceHolder = getView().findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        mPlaceHolder.setText(R.string.search_place_holder);
        mPlaceHolder.setTextColor(getResources().getColor(R.color.searchBarPlaceholderColor));

        mPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), SearchResultNewActivity.class).putExtra("searchTag", ""));
            }
        });

        // Without this flag the framework would not call onCreateOptionsMenu, onPrepareOptionsMenu
        // or onOptionsItemSelected on this fragment.
        setHasOptionsMenu(true);

        mTabLayout = getView().findViewById(R.id.tab_layout);
        mViewPager = getView().findViewById(R.id.viewPager);
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.favor_list));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.grouped_list));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.grouping_list));

        //tag demo
        mColorFlowTagLayout = getView().findViewById(R.id.color_flow_layout);
        mColorTagAdapter = new TagAdapter<>(getContext());
        mColorFlowTagLayout.setAdapter(mColorTagAdapter);
        mColorFlowTagLayout.setOnTagClickListener(new OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
                // The Snackbar is anchored to the tapped tag view and shows the adapter item at
                // the tapped position; the action has a null listener, so tapping it only
                // dismisses the bar.
                Snackbar.make(view, "颜色:" + parent.getAdapter().getItem(position), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        //initial color data (12 tags)
        initColorData();

        getView().findViewById(R.id.bt_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //Add/Remove Test
        mChangeButton = getView().findViewById(R.id.change_button);
        // Reset on every initView, so after the view is recreated the first press again produces
        // suffix 1.
        mChangeCount = 0;

        mChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Incrementing before changeTags means the first press yields labels ending in 1
                // and the third press labels ending in 3.
                mChangeCount++;
                changeTags();
            }
        });


    }

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, which is why
     * arguments go through getInstance instead.
     */
    public Searchbak2Fragment(){
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Searchbak2Fragment.
     */
    public static Searchbak2Fragment getInstance(String param1, String param2) {
        // The two values are stored in the arguments Bundle under "param1" and "param2", which the
        // framework keeps when it re-creates the fragment.
        Searchbak2Fragment fragment = new Searchbak2Fragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Called once from initView; passes the twelve base labels to the adapter through onlyAddAll.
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
     * Builds the same twelve labels as initColorData with mChangeCount appended to each, then
     * passes them through clearAndAddAll.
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
        // Inflates menu_main into the fragment's menu; the result of the findItem call below is
        // not used.
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search2);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null for an id that is not in the menu, so menu_main must contain both
        // action_search and action_usage or these calls throw NullPointerException.
        MenuItem item = menu.findItem(R.id.action_search);
        item.setVisible(false);

        MenuItem itemUsage = menu.findItem(R.id.action_usage);
        itemUsage.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_search2 does more than log: it sets the placeholder text and opens the same
        // search activity as a placeholder tap.
        switch(item.getItemId()){

            case R.id.action_search:
                NYLogger.d("dev0822", "dev0822 action_search");
                break;
            case R.id.action_search2:
                NYLogger.d("dev0822", "dev0822 action_search2");
                mPlaceHolder.setText("change");
                startActivity(new Intent(getContext(), SearchResultNewActivity.class).putExtra("searchTag", ""));
                break;
            case R.id.action_usage:
                NYLogger.d("dev0822", "dev0822 action_usage");
                break;
        }

        // Returns true for every item, handled or not, so the selection is always consumed here.
        return true;
    }
}
