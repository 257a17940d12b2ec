/*
 * Shows tag search results and pages through them on the device. A query comes from the search
 * box, a suggestion click or a resume, and goes to getSearchTags, which asks the server for a list
 * of tag strings. transferTagList wraps those strings in TagListCellData rows, keeps the whole
 * list, and hands only the first page to the adapter. Each pull on the load-more footer then
 * copies the next slice from that kept list. The trumpet and favor buttons on each row send their
 * own requests and update the row object in place. initPageData and initRecyclerView must run
 * before any search, because clearPageData needs both the lists and the adapter.
 */
package com.rallavio.view.activity;

import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.adapter.SearchTagAdapter;
import com.rallavio.base.BaseRefreshActivity;
import com.rallavio.base.data.DataManager;
import com.rallavio.contract.SearchResultContract;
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
import com.rallavio.util.RxUtils;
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

public class SearchResultBacNewActivity extends BaseRefreshActivity<SearchResultPresenter>
        implements SearchResultContract.View{
    /**
     * 页面list
     */
    private RecyclerView mRecyclerView;
    /**
     * Shows only the pages handed out so far; the full result list sits in mTotalTagStatusList.
     */
    private SearchTagAdapter mSearchAdapter;
    /**
     * Passed to getLoadMoreList, which pages by mNowPage instead.
     */
    private int mNextRequestPage = 1;
    private SmartRefreshLayout mRefreshLayout;
    private MaterialSearchView mMaterialSearchView;

    /**
     * 分页逻辑依赖变量
     */
    private List<TagListCellData> mTotalTagStatusList;
    /**
     * Raw map from tag string to its row object, so reads need the cast to TagListCellData. It is
     * emptied at the start of every transferTagList call, so it only joins repeated strings within
     * one result.
     */
    private HashMap mSearchResultMap;

    /**
     * Page size, set to 3 in initPageData. It sizes the first page in transferTagList and each
     * load-more slice.
     */
    private int mNumOfPerPage;
    /**
     * 当前页
     * */
    private int mNowPage;

    /**
     * 占位空页面
     * */
    private View noDataView;
    private View errorView;
    private boolean firstPull = true;
    private boolean alreadyChangeHeader = false;
    private boolean mError = false;
    private boolean mNoData = false;

    /**
     * 页面初始化
     */
    private TextView mPlaceHolder;
    private Toolbar mToolbar;
    private boolean mIntoSearchFromOut = true;
    /**
     * The query of the last search.
     */
    private String mLastQuery = "";

    /**
     * Creates the paging lists and sets the page size. It must run before clearPageData or
     * transferTagList, which call clear() on these collections.
     */
    public void initPageData() {
        mNumOfPerPage = 3;
        mNowPage = 0;
        mTotalTagStatusList = new ArrayList<>();
        mSearchResultMap = new HashMap<String, TagListCellData>();
    }

    /**
     * Resets paging to page 0 and empties the adapter. It needs the adapter from initAdapter, so
     * it cannot run before initRecyclerView.
     */
    public void clearPageData() {
        mNowPage = 0;
        mTotalTagStatusList.clear();
        mSearchResultMap.clear();
        mSearchAdapter.setNewData(new ArrayList<TagListCellData>());
    }

    @Override
    protected SearchResultPresenter createPresenter() {
        // The search, grouping and favor calls below go straight to the app's DataManager, not
        // through this presenter.
        return new SearchResultPresenter(AppolloApp.getInstance().getDataManager());
    }

    /**
     * Sets light status-bar text over the blue background colour.
     */
    public void initImmersionBar() {
        ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .statusBarColor(R.color.NY_COLOR_BACKGROUND_BLUE)
                    .init();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_result_version2;
    }

    /**
     * This runs before initRecyclerView, so the adapter and list may still be null when the
     * listeners are first set up.
     */
    private void initSearchView() {
        initImmersionBar();

        mMaterialSearchView = findViewById(R.id.search_view);
        mMaterialSearchView.setShouldAnimate(false);
        /**
         * 设置搜索框的查询监听
         * */
        mMaterialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                NYLogger.d("mars0902", "search the query " + query);
                /** 回车键事件 */
                /**
                 * 激活查询链接
                 */
                if (mSearchAdapter != null && mRecyclerView != null) {
                    // Both null checks guard against a submit that arrives before initRecyclerView
                    // has built the list and adapter; such a submit is dropped.
                    getSearchTags(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                /** <br/>
                 * 当搜索框文本改变时触发的事件
                 */
                return false;
            }
        });
        /**
         * 设置MaterialSearchView的监听事件
         * */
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

        /**
         * 添加ListView点击事件
         * */
        mMaterialSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击建议项后以该项作为查询并提交
                NYLogger.d("mars0902", "onItemClick" + position+id);
                String currentSelection = mMaterialSearchView.getSuggestionAtPosition(position);
                mMaterialSearchView.setQuery(currentSelection, true);
            }
        });

        // Makes the search view's tint 80% opaque.
        mMaterialSearchView.adjustTintAlpha(0.8f);
        /** 添加ListView的长按事件 */
        mMaterialSearchView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                // Returning true below marks the long click as handled.
                Toast.makeText(SearchResultBacNewActivity.this, "Long clicked position: " + position, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

                /** 设置语音点击事件 */
        mMaterialSearchView.setOnVoiceClickedListener(new MaterialSearchView.OnVoiceClickedListener() {
            @Override
            public void onVoiceClicked() {
                Toast.makeText(SearchResultBacNewActivity.this, "Voice clicked!", Toast.LENGTH_SHORT).show();
            }
        });

        mPlaceHolder = findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        mPlaceHolder.setText("input your search tag 777");

        // Tapping the placeholder text opens the search box, where the user types a query.
        mPlaceHolder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mMaterialSearchView.openSearch();
            }
        });
    }


    /**
     * Order matters here. initData must come before the search view and list are built, and the
     * adapter must exist before onResume starts the first search.
     */
    @Override
    protected void initView() {
        // 初始化tool bar
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initData();
        // 初始化搜索界面
        initSearchView();

        // 初始化recycler view
        initRecyclerView();
        // 初始化
        initRefreshLayout();
    }

    /**
     * The null check lets this be called safely before initRecyclerView has run.
     */
    public void showJumpTheTop() {
        if (mRecyclerView != null) {
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_list);
        // This tells RecyclerView that item changes will not resize the list view itself.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // specify an adapter
        initAdapter();

        // These views are inflated with the list's parent for layout params but not attached to
        // it. They show only when passed to setEmptyView.
        noDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        errorView = getLayoutInflater().inflate(R.layout.error_view, (ViewGroup) mRecyclerView.getParent(), false);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    /**
     * Marks the next resume as the first one, so onResume reads the intent extra and not
     * mLastQuery.
     */
    private void initData() {
        mIntoSearchFromOut = true;
        initPageData();
    }

    private void initAdapter() {
        mSearchAdapter = new SearchTagAdapter();
        // Sets the row animation used when items first appear.
        mSearchAdapter.openLoadAnimation(3);
        mRecyclerView.setAdapter(mSearchAdapter);

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // This touch listener reports the tapped position on its own, apart from the
                // adapter's click listener below.
                Toast.makeText(SearchResultBacNewActivity.this, Integer.toString(position), Toast.LENGTH_LONG).show();
            }
        });

        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                NYLogger.d("mars reco", "onItemClick: " );

                Toast.makeText(SearchResultBacNewActivity.this, "onItemClick" + position
                                , Toast.LENGTH_SHORT)
                        .show();
            }
        });
        mSearchAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                NYLogger.d("mars reco", "onItemLongClick: " );
                Toast.makeText(SearchResultBacNewActivity.this, "onItemLongClick" + position, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                NYLogger.d("mars reco", "onItemChildClick: " );

                // Trumpet button: it asks the server to group this tag. A row whose groupStatus is
                // already 1 sends nothing.
                if (view.getId() == R.id.img_trumpet) {
                    // The row object is captured here, so the reply updates the same instance that
                    // mTotalTagStatusList and mSearchResultMap hold.
                    final TagListCellData data = mSearchAdapter.getItem(position);
                    if (data.getGroupStatus() == 1) {
                        return;
                    }

                    GroupingReq groupingReq = new GroupingReq();
                    groupingReq.setTag(data.getTag());
                    groupingReq.setUserID(AppolloApp.getInstance().getDataManager()
                            .getCurrentUserInfo().getUserID());

                    BaseHttpRequest<GroupingReq> reqs = new BaseHttpRequest<>();
                    reqs.setParameter(groupingReq);

                    AppolloApp.getInstance().getDataManager().grouping(reqs)
                            .compose(RxUtils.rxSchedulerHelper())
                            .compose(RxUtils.handleNewResult())
                            .subscribeWith(new ResourceObserver<GroupingResp>() {
                                @Override
                                public void onNext(GroupingResp resp) {
                                    // Only status code 1 marks the row as grouped; codes 2, 3 and
                                    // any other leave it as it was. The row is redrawn in every
                                    // case.
                                    if (resp.getStatusCode() == 1) {
                                        data.setGroupStatus(1);
                                    } else if (resp.getStatusCode() == 2) {

                                    } else if (resp.getStatusCode() == 3) {

                                    } else {
                                    }
                                    mSearchAdapter.notifyItemChanged(position);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SearchResultBacNewActivity.this, "刷新失败，请检查网络"
                                            , Toast.LENGTH_LONG)
                                            .show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                } else if (view.getId() == R.id.img_favor) {
                    // Favor button: it toggles the favorite. For example, favorStatus 1 sends cmd
                    // 0, and any other status such as 0 sends cmd 1.
                    final TagListCellData data = mSearchAdapter.getItem(position);

                    FavorTagReq favorTagReq = new FavorTagReq();
                    favorTagReq.setCmd(data.getFavorStatus() == 1 ? 0 : 1);
                    favorTagReq.setTag(data.getTag());
                    favorTagReq.setUserID(AppolloApp.getInstance().getDataManager()
                            .getCurrentUserInfo().getUserID());

                    BaseHttpRequest<FavorTagReq> reqs = new BaseHttpRequest<>();
                    reqs.setParameter(favorTagReq);

                    AppolloApp.getInstance().getDataManager().favorTag(reqs)
                            .compose(RxUtils.rxSchedulerHelper())
                            .compose(RxUtils.handleNewResult())
                            .subscribeWith(new ResourceObserver<String>() {
                                @Override
                                public void onNext(String res) {
                                    // The local status flips only after the server confirms, by
                                    // the same rule as the cmd. With 1 it becomes 0; with anything
                                    // else it becomes 1.
                                    data.setFavorStatus(data.getFavorStatus() == 1 ? 0 : 1);
                                    mSearchAdapter.notifyItemChanged(position);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Toast.makeText(SearchResultBacNewActivity.this, "刷新失败，请检查网络"
                                            , Toast.LENGTH_LONG)
                                            .show();
                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }
        });
        mSearchAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, final int position) {
                NYLogger.d("mars reco", "onItemChildLongClick: " );

                Toast.makeText(SearchResultBacNewActivity.this, "onItemChildLongClick" + position,
                        Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

    private void initRefreshLayout(){
        // Auto load-more and pull-to-refresh are both off, so new pages load only when the user
        // pulls up on the footer.
        mRefreshLayout = findViewById(R.id.refresh_layout);
        //关闭自动加载更多
        mRefreshLayout.setEnableAutoLoadMore(false);
        //关闭下拉刷新
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Waits 2000 ms before paging, although all the data is already held on the
                // device.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //毫秒后刷新等待
                        getLoadMoreList(mNextRequestPage);
                    }
                },2000);
            }
        });
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(this));

        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        // This is a static field, so the end-of-list text is shared by every ClassicsFooter that
        // reads it.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "已滑到底";
        mRefreshLayout.setRefreshFooter(classicsFooter);

        if (mRefreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
            mRefreshLayout.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * Appends the next slice of mTotalTagStatusList, comparing its size with the adapter's item
     * count. For example, take 7 results with a page size of 3 and 3 rows shown at mNowPage 1. The
     * first pull adds indices 3 to 5 and calls finishLoadMore. The second pull sees 7 < 6 + 3,
     * adds index 6, and marks no more data.
     */
    private void getLoadMoreList(int pageNum) {
        { // 业务代码模块
            // If the adapter already shows every held row, there is nothing left to add and the
            // footer switches to its no-more-data state.
            if (mTotalTagStatusList.size() > mSearchAdapter.getItemCount()) {
               // A partial last page copies from the page start to the end of the list. This keeps
               // the index inside the list, and the footer is marked as finished.
               if (mTotalTagStatusList.size() < mSearchAdapter.getItemCount() + mNumOfPerPage) {
                   List<TagListCellData> resultTagListCellData = new ArrayList<TagListCellData>();
                   for (int i = mNowPage * mNumOfPerPage; i < mTotalTagStatusList.size(); i++) {
                       resultTagListCellData.add(mTotalTagStatusList.get(i));
                   }
                   mNowPage++;

                   mSearchAdapter.addData(resultTagListCellData);
                   mRefreshLayout.finishLoadMoreWithNoMoreData();
                   return;
               } else {
                   List<TagListCellData> resultTagListCellData = new ArrayList<TagListCellData>();
                   // A full page is copied. For an exact multiple such as 6 results, this pull
                   // adds indices 3 to 5, and the next pull falls to the else branch.
                   for (int i = mNowPage * mNumOfPerPage; i < (mNowPage + 1 ) * mNumOfPerPage; i++) {
                       resultTagListCellData.add(mTotalTagStatusList.get(i));
                   }
                   mNowPage++;

                   mSearchAdapter.addData(resultTagListCellData);
                   mRefreshLayout.finishLoadMore();
                   return;
               }
            } else {
                mRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    private void onRefresh() {
        // 显示加载中页面
        mSearchAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent());
        // 请求新数据
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // 刷新异常的时候
                if (mError) {
                    mSearchAdapter.setEmptyView(errorView);
                    mError = false;
                }
                // 刷新后没有数据的时候显示
                else if (mNoData) {
                    mSearchAdapter.setEmptyView(noDataView);
                    mNoData = false;
                }
                // 刷新成功，显示数据
                else {
                    mSearchAdapter.setNewData(DataManager.DataServer.getSearchTagList(6));
                }
            }
        }, 1000);
    }

    @Override
    protected void initEventAndData() {
        super.initEventAndData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true below makes Android show the inflated menu.
        super.onCreateOptionsMenu(menu);

        getMenuInflater().inflate(R.menu.menu_main, menu);

        /** 设置按钮 */
        menu.findItem(R.id.action_search2);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case R.id.action_search:
                NYLogger.d("mars0822", "mars0822 action_search");
                break;
            // This item changes the placeholder text and opens the search box. The other items
            // only log, and every choice still goes to super.
            case R.id.action_search2:
                NYLogger.d("mars0822", "mars0822 action_search2");
                mPlaceHolder.setText("change");
                mMaterialSearchView.openSearch();
                break;
            case R.id.action_usage:
                NYLogger.d("mars0822", "mars0822 action_usage");
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the suggestion list while the activity is not in the foreground.
        mMaterialSearchView.clearSuggestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMaterialSearchView.activityResumed();

        // The first resume searches with the intent extra "searchTag", falling back to "". Every
        // later resume searches the last query again, which replaces the list and resets paging.
        if (mIntoSearchFromOut) {
            mIntoSearchFromOut = false;
            // Objects.toString turns a missing extra into "", so getSearchTags never gets null
            // here.
            getSearchTags(Objects.toString(getIntent().getStringExtra("searchTag"), ""));
        } else {
            getSearchTags(mLastQuery);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void initToolbar() {

    }

    /**
     * Rebuilds the full row list from the server strings and returns only the first page. For
     * example, 5 strings with a page size of 3 give a list of 5 and return rows 0 to 2. An empty
     * input returns an empty list.
     */
    public List<TagListCellData> transferTagList(List<String> strings) {
        // 初始化
        clearPageData();

        // 复用已有的标签数据
        for (String str : strings) {
            // A string repeated in one response maps to the same row object, so a change to one
            // copy shows in both places.
            if (mSearchResultMap.containsKey(str)) {
                mTotalTagStatusList.add((TagListCellData)mSearchResultMap.get(str));
            } else {
               TagListCellData currentCellTagData = new TagListCellData();
               currentCellTagData.setTag(str);
               mTotalTagStatusList.add(currentCellTagData);
               mSearchResultMap.put(str, currentCellTagData);
            }
        }

        List<TagListCellData> resultTagListCellData = new ArrayList<TagListCellData>();
        for (int i = 0; i < mNumOfPerPage && i < mTotalTagStatusList.size(); i++) {
            resultTagListCellData.add(mTotalTagStatusList.get(i));
        }

        return resultTagListCellData;
    }

    /**
     * Saves the query before sending, so a later onResume repeats it even if this request fails.
     * showLoading is matched by showNormal in both onNext and onError.
     */
    public void getSearchTags(String prefix) {
        SearchTagsReq searchTagsReq = new SearchTagsReq();
        searchTagsReq.setQuery(prefix);
        mLastQuery = prefix;
        // The user ID comes from the current user in the shared DataManager, so a signed-in user
        // is needed.
        searchTagsReq.setUserID(AppolloApp.getInstance().getDataManager()
                .getCurrentUserInfo().getUserID());

        BaseHttpRequest<SearchTagsReq> reqs = new BaseHttpRequest<>();
        reqs.setParameter(searchTagsReq);

        showLoading();
        AppolloApp.getInstance().getDataManager().searchTags(reqs)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleNewResult())
                .subscribeWith(new BaseObserver<List<String>>(SearchResultBacNewActivity.this, true) {
                    @Override
                    public void onNext(List<String> data) {
                        // Turns the load-more footer back on after an earlier result set reached
                        // its end.
                        mRefreshLayout.setNoMoreData(false);
                        if (data.size() > 0) {
                            mSearchAdapter.setNewData(transferTagList(data));
                            // Page 1 is now shown, which is where getLoadMoreList starts its next
                            // slice. An empty result leaves mNowPage at 0 from clearPageData.
                            mNowPage = 1;
                        } else {
                            mSearchAdapter.setNewData(transferTagList(data));
                            // Empty results still go through transferTagList, which clears the
                            // rows of the previous query before noDataView is shown.
                            mSearchAdapter.setEmptyView(noDataView);
                        }
                        showNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The earlier rows and pages are dropped, so noDataView is what the user
                        // sees.
                        clearPageData();
                        mSearchAdapter.setEmptyView(noDataView);
                        showNormal();
                    }
                });
    }
}
