/*
 * Shows tag search results in pages of 15 and lets the user start a group for a tag or toggle its
 * favorite status. A query can come from the search view, from the "searchTag" intent extra on
 * first resume, or from the last query on a later resume. Each query goes to getSearchTags, and
 * transferTagList turns the returned tag strings into cell objects kept in a tag-keyed map, so
 * statuses set by group and favor replies carry over to later searches and pages. The full result
 * stays in mTotalTagStatusList; the adapter shows the first page at once, and getLoadMoreList
 * appends later pages when the footer asks. initView must run before any search, since the request
 * callbacks use the adapter, refresh layout and loading icon it sets up.
 */
package com.rallavio.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.adapter.SearchTagAdapter;
import com.rallavio.base.AbstractView;
import com.rallavio.base.data.DataManager;
import com.rallavio.network.base.widget.BaseObserver;
import com.rallavio.network.bean.BaseHttpRequest;
import com.rallavio.network.bean.FavorTagReq;
import com.rallavio.network.bean.GroupingReq;
import com.rallavio.network.bean.GroupingResp;
import com.rallavio.network.bean.SearchTagsReq;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.presenter.SearchResultPresenter;
import com.rallavio.searchviewmodule.MaterialSearchView;
import com.rallavio.util.NYLogger;
import com.rallavio.util.NoAlphaItemAnimator;
import com.rallavio.util.RxUtils;
import com.rallavio.util.ToastUtil;
import com.github.ybq.android.spinkit.SpinKitView;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.observers.ResourceObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Keeps the paging state in fields shared by the search callback, the load-more handler and the
 * row buttons.
 */
public class SearchResultNewActivity extends AppCompatActivity implements AbstractView {

    private MaterialSearchView mMaterialSearchView;
    private TextView mPlaceHolder;
    private RecyclerView mRecyclerView;
    private SearchTagAdapter mSearchAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private int mNextRequestPage = 1;
    private boolean firstPull = true;
    private boolean alreadyChangeHeader = false;
    private Toolbar mToolbar;
    private boolean mError = false;
    private boolean mNoData = false;
    private View noDataView;
    private View errorView;
    SpinKitView mLoadingIcon;

    /**
     * Number of pages already handed to the adapter; the next page starts at index mNowPage *
     * mNumOfPerPage in mTotalTagStatusList.
     */
    private int mNowPage;
    /**
     * Page size, set to 15 by initPageData; the first page and each load-more page both use it.
     */
    private int mNumOfPerPage;
    /**
     * Every tag of the last search, in the server's order, as cell objects shared with
     * mSearchResultMap; the adapter holds only the pages loaded so far.
     */
    private List<TagListCellData> mTotalTagStatusList;
    //映射表,通过tag映射集合内对象
    private HashMap mSearchResultMap;
    private boolean mIntoSearchFromOut = true;
    /**
     * The query of the last search.
     */
    private String mLastQuery = "";

    /**
     * initView already calls initData, so this second call gives the list and map fresh empty
     * objects again before any search has run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_version2);
        initView();
        initData();
    }

    /**
     * Marks the next onResume as the first, so it searches the intent extra rather than the last
     * query.
     */
    private void initData() {
        mIntoSearchFromOut = true;
        initPageData();
    }

    /**
     * Unlike clearPageData, this replaces the map and so forgets group and favor statuses cached
     * by earlier searches. It must run before transferTagList or getLoadMoreList, which use the
     * list and map without null checks.
     */
    public void initPageData() {
        mNumOfPerPage = 15;
        mNowPage = 0;
        mTotalTagStatusList = new ArrayList<>();
        mSearchResultMap = new HashMap<>();
    }

    /**
     * Resets paging and empties both the full list and the adapter but keeps mSearchResultMap, so
     * a tag seen in an earlier search comes back with the status it had. It needs initAdapter to
     * have run, since it calls the adapter.
     */
    public void clearPageData() {
        mNowPage = 0;
        mTotalTagStatusList.clear();
        mSearchAdapter.setNewData(new ArrayList<>());
    }


    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter(AppolloApp.getInstance().getDataManager());
    }


    /**
     * The status bar takes the background blue, with dark font turned off.
     */
    public void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .statusBarColor(R.color.NY_COLOR_BACKGROUND_BLUE)
                .init();
    }


    /**
     * Submitting a query or picking a suggestion leads to getSearchTags, and tapping the
     * placeholder text opens the search view.
     */
    private void initSearchView() {
        mMaterialSearchView = findViewById(R.id.search_view);
        mMaterialSearchView.setShouldAnimate(false);
        mMaterialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                NYLogger.d("mars0902", "search the query " + query);
                // The result callback fills mSearchAdapter, so a query submitted before
                // initRecyclerView has built it is ignored.
                if (mSearchAdapter != null && mRecyclerView != null) {
                    getSearchTags(query);
                }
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

        mMaterialSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A picked suggestion is written back as the query text.
                String suggest = mMaterialSearchView.getSuggestionAtPosition(position);
                mMaterialSearchView.setQuery(suggest,true);
            }
        });

        mMaterialSearchView.adjustTintAlpha(0.8f);

        mMaterialSearchView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes long presses on suggestions so nothing else handles
                // them.
                return true;
            }
        });
        mMaterialSearchView.setOnVoiceClickedListener(new MaterialSearchView.OnVoiceClickedListener() {
            @Override
            public void onVoiceClicked() {

            }
        });

        // The placeholder label stands in for the search field until it opens; its text is set
        // here and again from the menu.
        mPlaceHolder = findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        mPlaceHolder.setText("搜索主题");

        mPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialSearchView.openSearch();
            }
        });
    }

    /**
     * The search view is wired before initRecyclerView, but its submit handler checks for the
     * adapter, so the order holds until the list exists.
     */
    protected void initView() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The toolbar's navigation button closes the screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initImmersionBar();
        mLoadingIcon = findViewById(R.id.loading_icon);
        initData();
        initSearchView();
        initRecyclerView();
        initRefreshLayout();
    }

    /**
     * Does nothing when called before initRecyclerView has set mRecyclerView.
     */
    public void showJumpTheTop() {
        if (null != mRecyclerView) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }


    /**
     * The empty and error views are inflated against the list's parent for layout parameters but
     * not attached to it; the adapter shows noDataView itself when a search returns nothing or
     * fails.
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_list);
        NoAlphaItemAnimator itemAnimator = new NoAlphaItemAnimator();
        mRecyclerView.setItemAnimator(itemAnimator);
        // Tells RecyclerView that adapter changes do not change its own size, so appending pages
        // does not relayout the list's bounds.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        initAdapter();
        //init empty
        noDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        TextView noDataText = noDataView.findViewById(R.id.no_data_text);
        noDataText.setText("无结果，请尝试更换一个搜索关键词。");
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }


    /**
     * recyclerview adapter init
     */
    private void initAdapter() {
        // One adapter instance serves the whole screen: searches swap its data with setNewData and
        // load-more appends with addData.
        mSearchAdapter = new SearchTagAdapter();
        mSearchAdapter.openLoadAnimation(3);
        mRecyclerView.setAdapter(mSearchAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mSearchAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return true;
            }
        });


        // Each row has two buttons: the trumpet image asks the server to group the tag, and the
        // favor image toggles the tag's favorite status. Both change the row's shared cell object,
        // so the list, the map and later pages all see the change.
        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                if (view.getId() == R.id.img_trumpet) {
                    final TagListCellData data = mSearchAdapter.getItem(position);
                    // Status 1 means grouping already began (it is set below on status code 1), so
                    // no second request is sent.
                    if (data.getGroupStatus() == 1) {
                        ToastUtil.show(SearchResultNewActivity.this, "正在组群");
                        return;
                    }
                    GroupingReq req = new GroupingReq();
                    req.setTag(data.getTag());


                    // The request carries the current user's ID from the data manager.
                    req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
                    BaseHttpRequest<GroupingReq> baseHttpRequest = new BaseHttpRequest<>();
                    baseHttpRequest.setParameter(req);
                    showLoading();
                    // The loading icon stays until onNext, onError or onComplete hides it.
                    AppolloApp.getInstance().getDataManager().grouping(baseHttpRequest).compose(RxUtils.rxSchedulerHelper())
                            .compose(RxUtils.handleNewResult())
                            .subscribeWith(new ResourceObserver<GroupingResp>() {

                                @Override
                                public void onNext(GroupingResp res) {

                                    // Only status code 1 changes the cell; codes 2 to 4 just show
                                    // a message, and any other code shows nothing. The row is
                                    // redrawn either way.
                                    if (res.getStatusCode() == 1) {
                                        data.setGroupStatus(1);
                                        // The map already holds this object under its tag from
                                        // transferTagList; the put keeps it there for later
                                        // searches.
                                        mSearchResultMap.put(data.getTag(), data);
                                        ToastUtil.show(SearchResultNewActivity.this, "正在组群");
                                    } else if (res.getStatusCode() == 2) {
                                        ToastUtil.show(SearchResultNewActivity.this, "加入群总数超限");
                                    } else if (res.getStatusCode() == 3) {
                                        ToastUtil.show(SearchResultNewActivity.this, "单个主题加入群总数超限");
                                    } else if (res.getStatusCode() == 4) {
                                        ToastUtil.show(SearchResultNewActivity.this, "已退出该主题群");
                                    }
                                    mSearchAdapter.notifyItemChanged(position);
                                    hideLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the cell is left unchanged, so the user can tap
                                    // again.
                                    Toast.makeText(SearchResultNewActivity.this, "刷新失败，请检查网络",
                                            Toast.LENGTH_LONG).show();
                                    hideLoading();
                                }

                                @Override
                                public void onComplete() {
                                    hideLoading();
                                }
                            });

                } else if (view.getId() == R.id.img_favor) {
                    final TagListCellData data = mSearchAdapter.getItem(position);
                    FavorTagReq req = new FavorTagReq();
                    // Command 0 when the tag is already favored (status 1) and 1 otherwise, so the
                    // request asks for the opposite state.
                    req.setCmd(data.getFavorStatus() == 1 ? 0 : 1);
                    req.setTag(data.getTag());


                    req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
                    BaseHttpRequest<FavorTagReq> baseHttpRequest = new BaseHttpRequest<>();
                    baseHttpRequest.setParameter(req);
                    showLoading();
                    AppolloApp.getInstance().getDataManager().favorTag(baseHttpRequest).compose(RxUtils.rxSchedulerHelper())
                            .compose(RxUtils.handleNewResult())
                            .subscribeWith(new ResourceObserver<String>() {

                                @Override
                                public void onNext(String res) {


                                    // The toast reads the old status, so it must come before the
                                    // flip below: an old status of 1 means this reply removed the
                                    // favorite.
                                    if (data.getFavorStatus() == 1) {
                                        Toast.makeText(SearchResultNewActivity.this, "取消收藏", Toast.LENGTH_SHORT).show();

                                    } else {
                                        Toast.makeText(SearchResultNewActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();

                                    }
                                    // Flips 1 to 0 and any other value to 1, matching the command
                                    // sent.
                                    data.setFavorStatus(data.getFavorStatus() == 1 ? 0 : 1);
                                    //更新状态
                                    mSearchResultMap.put(data.getTag(), data);
                                    mSearchAdapter.notifyItemChanged(position);
                                    hideLoading();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // On failure the status is not flipped, so the row still shows
                                    // the old state.
                                    Toast.makeText(SearchResultNewActivity.this, "刷新失败，请检查网络",
                                            Toast.LENGTH_LONG).show();
                                    hideLoading();
                                }

                                @Override
                                public void onComplete() {
                                    hideLoading();
                                }
                            });
                }
            }
        });

        mSearchAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                return true;
            }
        });


    }


    /**
     * refreshlayout init
     */
    private void initRefreshLayout() {
        // Only pull-up load-more is on: pull-to-refresh and automatic loading at the bottom are
        // off, so a new page comes only when the user drags the footer.
        mRefreshLayout = findViewById(R.id.refresh_layout);
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);//启用加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Waits 2000 ms on the layout's view before appending, so the footer's loading
                // state shows for that time; getLoadMoreList then ends the load-more state.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLoadMoreList(1);
                    }
                }, 2000);
            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        ClassicsFooter refreshFooter = new ClassicsFooter(this);
        // REFRESH_FOOTER_NOTHING is a static field, so this text changes the no-more-data label
        // for ClassicsFooter across the process, not only on this screen.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已滑到底";
        mRefreshLayout.setRefreshFooter(refreshFooter);
        if (mRefreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
            mRefreshLayout.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    /**
     * With 40 tags, the search shows 0 to 14 and sets mNowPage to 1. The first load adds 15 to 29
     * (40 >= 15 + 15) and sets mNowPage to 2. The second load adds 30 to 39 (40 < 30 + 15) and
     * ends with no more data. Any later pull only repeats that end.
     */
    private void getLoadMoreList(int pageIndex) {
        // Nothing is left when the adapter already holds every tag, for example a result of 10
        // tags shown whole on the first page.
        if (mTotalTagStatusList.size() > mSearchAdapter.getItemCount()) {
            if (mTotalTagStatusList.size() >= mSearchAdapter.getItemCount() + mNumOfPerPage) {
                List<TagListCellData> res = new ArrayList<>();
                // Indexes come from mNowPage while the tests above use the adapter's item count;
                // they agree because each full page adds exactly mNumOfPerPage rows, keeping the
                // count at mNowPage * mNumOfPerPage.
                for (int i = mNowPage * mNumOfPerPage; i < (mNowPage + 1) * mNumOfPerPage; i++) {
                    //更新
                    String currTag = mTotalTagStatusList.get(i).getTag();
                    // The object in mSearchResultMap is preferred, so a status changed by a group
                    // or favor reply is shown.
                    if (mSearchResultMap.containsKey(currTag)) {
                        res.add((TagListCellData) mSearchResultMap.get(currTag));
                    } else {
                        res.add(mTotalTagStatusList.get(i));
                    }
                }

                mNowPage++;
                mSearchAdapter.addData(res);
                // finishLoadMore leaves load-more on for the next page.
                mRefreshLayout.finishLoadMore();
            } else {
                // Only the tail is left, so this pass adds it and tells the footer there is no
                // more data.
                List<TagListCellData> res = new ArrayList<>();
                for (int i = mNowPage * mNumOfPerPage; i < mTotalTagStatusList.size(); i++) {
                    //更新
                    String currTag = mTotalTagStatusList.get(i).getTag();
                    if (mSearchResultMap.containsKey(currTag)) {
                        res.add((TagListCellData) mSearchResultMap.get(currTag));
                    } else {
                        res.add(mTotalTagStatusList.get(i));
                    }
                }
                mNowPage++;
                mSearchAdapter.addData(res);
                // The footer keeps its no-more-data state until the next search clears it with
                // setNoMoreData(false).
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        } else {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        }
    }

    private void onRefresh() {
        mSearchAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent());
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mError) {
                    mSearchAdapter.setEmptyView(errorView);
                    mError = false;
                } else if (mNoData) {
                    mSearchAdapter.setEmptyView(noDataView);
                    mNoData = false;
                } else {
                    mSearchAdapter.setNewData(DataManager.DataServer.getSearchTagList(6));
                }
            }
        }, 1000);
    }

    /**
     * Returns true so the inflated menu is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_search2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_search2 acts, resetting the placeholder label and opening the search view;
        // the other items only log. Every item is still passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.action_search:
                NYLogger.d("mars0822", "mars0822 action_search");
                break;
            case R.id.action_search2:
                NYLogger.d("mars0822", "mars0822 action_search2");
                mPlaceHolder.setText("搜索主题");
                mMaterialSearchView.openSearch();
                break;
            case R.id.action_usage:
                NYLogger.d("mars0822", "mars0822 action_usage");
                break;

        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Suggestions are cleared each time the screen leaves the foreground.
        mMaterialSearchView.clearSuggestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMaterialSearchView.activityResumed();
        // Only the first resume searches for the "searchTag" extra ("" without one). Every later
        // resume runs the last query again, which replaces the list and goes back to the first
        // page.
        if (mIntoSearchFromOut) {
            mIntoSearchFromOut = false;
            String currTag = Objects.toString(getIntent().getStringExtra("searchTag"), "");
            getSearchTags(currTag);
        } else {
            getSearchTags(mLastQuery);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * One loading icon serves the search, group and favor requests alike.
     */
    @Override
    public void showLoading() {
        mLoadingIcon.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mLoadingIcon.setVisibility(View.GONE);
    }


    @Override
    public void showErrorMsg(String msg) {

    }

    @Override
    public void showSnackBar(String msg) {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showCancelCollectSuccess() {

    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void useNightMode(boolean isNightMode) {

    }

    /**
     * Builds the cell list for a new result and returns its first page. clearPageData runs first,
     * so this also empties the adapter and resets mNowPage to 0. A tag found in mSearchResultMap
     * reuses that cell with its statuses; any other tag gets a new cell that is added to the map.
     * For example, with "a" and "b" where "a" was favored in an earlier search, "a" comes back
     * favored and "b" starts fresh. A tag repeated in the input appears twice as the same object.
     */
    public List<TagListCellData> transferTagList(List<String> input) {
        this.clearPageData();
        for (String tag : input) {
            if (mSearchResultMap.containsKey(tag)) {
                mTotalTagStatusList.add((TagListCellData) mSearchResultMap.get(tag));
            } else {
                TagListCellData data = new TagListCellData();
                data.setTag(tag);
                mTotalTagStatusList.add(data);
                mSearchResultMap.put(tag, data);
            }
        }

        List<TagListCellData> res = new ArrayList<>();
        // Stops at the page size or at the list end, so 7 tags give 7 cells and 40 give 15.
        for (int i = 0; i < mNumOfPerPage && i < mTotalTagStatusList.size(); i++) {
            res.add(mTotalTagStatusList.get(i));
        }
        return res;
    }

    /**
     * The query is saved as mLastQuery before the request, so onResume repeats it even if this
     * request fails.
     */
    public void getSearchTags(String currTag) {
        SearchTagsReq req = new SearchTagsReq();
        req.setQuery(currTag);
        mLastQuery = currTag;


        req.setUserID(AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
        BaseHttpRequest<SearchTagsReq> baseHttpRequest = new BaseHttpRequest<>();
        baseHttpRequest.setParameter(req);
        showLoading();
        AppolloApp.getInstance().getDataManager().searchTags(baseHttpRequest).compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new BaseObserver<List<String>>(this, true) {

                    @Override
                    public void onNext(List<String> res) {
                        // Clears the no-more-data mark left by the previous result so load-more
                        // works again for this one.
                        mRefreshLayout.setNoMoreData(false);

                        if (res.size() > 0) {
                            mSearchAdapter.setNewData(transferTagList(res));
                            // The first page is now shown, so the next load-more starts at index
                            // 15.
                            mNowPage = 1;
                        } else {
                            // An empty result still goes through transferTagList so the list,
                            // adapter and page count are reset before noDataView becomes the empty
                            // view.
                            mSearchAdapter.setNewData(transferTagList(res));
                            mSearchAdapter.setEmptyView(noDataView);
                        }
                        hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed search shows the same view as an empty result, and drops the
                        // earlier result's pages.
                        clearPageData();
                        mSearchAdapter.setEmptyView(noDataView);
                        hideLoading();
                    }
                });
    }
}
