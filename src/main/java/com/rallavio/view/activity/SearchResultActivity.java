/*
 * Shows tag search results in a list that is filled once on open and again whenever the user
 * submits a query. initView sets up the toolbar, search bar, list and pull-to-refresh layout, then
 * searches the tag passed in the intent. Submitted queries go through getSearchTags, which runs
 * the data manager's searchTags request on RxUtils schedulers and replaces the adapter data with
 * the reply. Pull-to-refresh follows a separate paged path: searchForTest resets mNextRequestPage
 * and hands each SearchRequest page to setData. Both paths share the adapter and the two inflated
 * empty views, which swap in when a page is empty or a request fails.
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
import com.rallavio.network.bean.SearchTagsReq;
import com.rallavio.network.bean.TagListCellData;
import com.rallavio.presenter.SearchResultPresenter;
import com.rallavio.searchviewmodule.MaterialSearchView;
import com.rallavio.util.NYLogger;
import com.rallavio.util.RxUtils;
import com.scwang.smartrefresh.header.MaterialHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Objects;

public class SearchResultActivity extends BaseRefreshActivity<SearchResultPresenter>
        implements SearchResultContract.View {
    /**
     * Pull-to-refresh container; its refresh listener starts the paged path in searchForTest.
     */
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
private SearchTagAdapter mSearchAdapter;
    /**
     * Page number for the next SearchRequest. It starts at 1, searchForTest resets it to 1, and
     * setData increments it after every page, including an empty one.
     */
    private int mNextRequestPage = 1;
    /**
     * Inflated once in initRecyclerView and reused as the adapter's empty view whenever a page or
     * search returns nothing.
     */
    private View noDataView;
    private View errorView;
    /**
     * Page size used by setData: a page with fewer items than this ends load-more. onRefresh also
     * uses it as the size of the local list.
     */
    private static final int PAGE_SIZE = 6;
    /**
     * Together with alreadyChangeHeader this acts as a small state machine in searchForTest: the
     * first call clears firstPull, and the second sets alreadyChangeHeader.
     */
    private boolean firstPull = true;
    private boolean alreadyChangeHeader = false;
    private MaterialSearchView mMaterialSearchView;
    private TextView mPlaceHolder;
    /**
     * One-shot flags read by onRefresh after its delay. Each one is cleared as soon as it has
     * chosen the empty view.
     */
    private boolean mError = false;
    private boolean mNoData = false;

    private Toolbar mToolbar;

    /**
     * The presenter gets the application-wide DataManager, the same one getSearchTags calls
     * directly.
     */
    @Override
    protected SearchResultPresenter createPresenter() {
        return new SearchResultPresenter(AppolloApp.getInstance().getDataManager());
    }
@Override
    protected int getLayoutId() {
        return R.layout.activity_search_result_version2;
    }
    @Override
    protected void initToolbar() {

    }

    /**
     * Wires the search bar and the placeholder text that opens it. It runs before
     * initRecyclerView, so the submit handler checks that the adapter and list exist before using
     * them.
     */
    private void initSearchView(){
        mMaterialSearchView = findViewById(R.id.search_view);
        mMaterialSearchView.setShouldAnimate(false);
        mMaterialSearchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                NYLogger.d("dev0902", "search the query " + query);
                // The check guards against submits that arrive before initAdapter or
                // initRecyclerView has run. Otherwise the submit does nothing beyond the log line.
                if(mSearchAdapter != null&&mRecyclerView!=null) {
                    showLoading();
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
                NYLogger.d("dev0902", "onSearchViewOpened");
            }

            @Override
            public void onSearchViewClosed() {
                NYLogger.d("dev0902", "onSearchViewClosed");

            }
        });

        mMaterialSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NYLogger.d("dev0902", "onItemClick" + position + id);
                // The tapped suggestion becomes the search field's text, with true passed as the
                // second argument of setQuery.
                String query = mMaterialSearchView.getSuggestionAtPosition(position);
                mMaterialSearchView.setQuery(query, true);
            }
        });
        mMaterialSearchView.adjustTintAlpha(0.8f);
        mMaterialSearchView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Returning true consumes the long press, so it does not also count as an item
                // click.
                Toast.makeText(SearchResultActivity.this, "Long clicked position: " + i, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        mMaterialSearchView.setOnVoiceClickedListener(new MaterialSearchView.OnVoiceClickedListener() {
            @Override
            public void onVoiceClicked() {
                Toast.makeText(SearchResultActivity.this, "Voice clicked!", Toast.LENGTH_SHORT).show();
            }
        });


        mPlaceHolder = findViewById(R.id.mt_placeholder);
        mPlaceHolder.requestLayout();
        mPlaceHolder.setText("input your search tag 666");
        mPlaceHolder.setTextColor(getResources().getColor(R.color.searchBarPlaceholderColor));
        // The placeholder acts as the search entry point: tapping it opens the full search view.
        mPlaceHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMaterialSearchView.openSearch();
            }
        });
    }

    @Override
    protected void initView() {

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // The toolbar's navigation icon closes the activity instead of going up a screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Order matters: initAdapter needs mRecyclerView, which initRecyclerView sets first, and
        // the search submit handler depends on both.
        initSearchView();
        initRecyclerView();
        initRefreshLayout();
        // Started without extras, the tag is "". The tag is searched at once.
        String searchTag  = Objects.toString(getIntent().getStringExtra("searchTag"), "");
        // The loading state set here is cleared by showNormal in both the success and error
        // callbacks of getSearchTags.
        showLoading();
        getSearchTags(searchTag);
    }

    public void showJumpTheTop() {
        // Guarded because mRecyclerView is only set once initView has run.
        if(mRecyclerView!=null){
            mRecyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Fixed size applies because the list's own bounds do not depend on the adapter contents.
     */
    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        initAdapter();

        // set the empty view
        noDataView = getLayoutInflater().inflate(R.layout.empty_view, (ViewGroup) mRecyclerView.getParent(), false);
        noDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the empty view starts a pull-to-refresh, which runs searchForTest
                // through the refresh listener.
                if (mRefreshLayout != null) {
                    mRefreshLayout.autoRefresh();
                }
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
     * Creates the adapter and attaches it to mRecyclerView, so mRecyclerView must already be set.
     */
    private void initAdapter() {
        mSearchAdapter = new SearchTagAdapter();

        // The load-more callback only marks loading as finished and fetches nothing. Pages beyond
        // the first arrive only through loadMore.
        mSearchAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mSearchAdapter.loadMoreComplete();
            }
        }, mRecyclerView);
        mSearchAdapter.openLoadAnimation(4);
        mRecyclerView.setAdapter(mSearchAdapter);
        // This touch listener on the list and the adapter's own item click listener below each
        // react to a tap on a row.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Toast.makeText(SearchResultActivity.this, Integer.toString(position), Toast.LENGTH_LONG).show();

            }
        });
        mSearchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NYLogger.d("dev reco", "onItemClick: ");
                Toast.makeText(SearchResultActivity.this, "onItemClick" + position, Toast.LENGTH_SHORT).show();
            }
        });

        mSearchAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                NYLogger.d("dev reco", "onItemLongClick: ");
                Toast.makeText(SearchResultActivity.this, "onItemLongClick" + position, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NYLogger.d("dev reco", "onItemChildClick: ");
                // Only the two icon ids get a message; a click on any other child view is ignored.
                if (view.getId() == R.id.img_trumpet) {
                    Toast.makeText(SearchResultActivity.this, "onItemChildClick" + position + "grouping ", Toast.LENGTH_SHORT).show();
                } else if (view.getId() == R.id.img_favor) {
                    Toast.makeText(SearchResultActivity.this, "onItemChildClick" + position + "shoucang ", Toast.LENGTH_SHORT).show();
                }

            }
        });
        mSearchAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                NYLogger.d("dev reco", "onItemChildLongClick: ");
                Toast.makeText(SearchResultActivity.this, "onItemChildLongClick" + position, Toast.LENGTH_SHORT).show();
                return true;
            }
        });

    }

    /**
     * Fetches the page numbered mNextRequestPage. When the result arrives, the page counts as a
     * refresh only if that number is still 1, so page 1 replaces the list and later pages append.
     */
    private void loadMore() {
        new SearchRequest(mNextRequestPage, new SearchRequestCallBack() {
            @Override
            public void success(List<TagListCellData> data) {
                boolean isRefresh = mNextRequestPage == 1;
                setData(isRefresh, data);
            }

            @Override
            public void fail(Exception e) {
                // On failure the load-more spinner stops, and mNextRequestPage keeps its value so
                // the same page is asked for next time.
                mSearchAdapter.loadMoreComplete();
            }
        }).start();
    }

    /**
     * Applies one page to the adapter. The counter goes up before anything else, so even an empty
     * or null page moves on to the next number.
     */
    private void setData(boolean isRefresh, List data) {
        mNextRequestPage++;

        // A null page is treated the same as an empty one.
        final int size = data == null ? 0 : data.size();
        if (isRefresh) {
            if (size == 0) {
                mSearchAdapter.setEmptyView(noDataView);
            } else {
                mSearchAdapter.setNewData(data);

            }
        } else {
            if (size > 0) {
                mSearchAdapter.addData(data);
            }else{
                mSearchAdapter.setEmptyView(noDataView);
            }
        }

        // Example with PAGE_SIZE 6: a page of 4 items calls loadMoreEnd(false) and shows the
        // toast, while a page of 6 calls loadMoreComplete, so another page may be requested.
        if (size < PAGE_SIZE) {
            mSearchAdapter.loadMoreEnd(false);

            Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
        } else {
            mSearchAdapter.loadMoreComplete();
        }
    }

    /**
     * The query parameter does not reach the request, which depends only on the page number. Each
     * call restarts from page 1 and always finishes the refresh animation, on success or failure.
     */
    private void searchForTest(String query){
        if (!alreadyChangeHeader) {
            if (firstPull) {
                firstPull = false;

            } else {
                alreadyChangeHeader = true;

            }
        }
        mNextRequestPage = 1;
        mSearchAdapter.setEnableLoadMore(false);//这里的作用是防止下拉刷新的时候还可以上拉加载
        new SearchRequest(mNextRequestPage, new SearchRequestCallBack() {
            @Override
            public void success(List<TagListCellData> data) {
                setData(true, data);
                // Load-more is switched back on only after the first page is in, so no page-2
                // request can run ahead of the refreshed page 1.
                mSearchAdapter.setEnableLoadMore(true);
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
            }

            @Override
            public void fail(Exception e) {
                Toast.makeText(SearchResultActivity.this, R.string.network_err, Toast.LENGTH_LONG).show();
                // The error view replaces the list only when the adapter has no items to show.
                mSearchAdapter.setEmptyView(errorView);
                mRefreshLayout.finishRefresh();//传入false表示刷新失败
            }
        }).start();

    }

    private void initRefreshLayout(){
        mRefreshLayout=findViewById(R.id.refresh_layout);
        //不会自动加载更多
        mRefreshLayout.setEnableAutoLoadMore(false);
        mRefreshLayout.setEnableLoadMore(false);

        mRefreshLayout.setRefreshHeader(new MaterialHeader(this));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-to-refresh always runs the paged path with an empty query, whatever is in
                // the search bar.
                searchForTest("");
            }
        });
        if (mRefreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
            mRefreshLayout.getRefreshFooter().getView().findViewById(ClassicsFooter.ID_TEXT_TITLE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }
    /**
     * Shows the loading layout, then after 1000 ms on the main thread picks the outcome: mError
     * wins over mNoData, and with neither set the list is filled from local data of PAGE_SIZE
     * items.
     */
    private void onRefresh() {
      mSearchAdapter.setEmptyView(R.layout.loading_view, (ViewGroup) mRecyclerView.getParent());

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mError) {
                    mSearchAdapter.setEmptyView(errorView);
                    mError = false;
                } else if (mNoData) {
                    mSearchAdapter.setEmptyView(noDataView);
                    mNoData = false;
                } else {
                    mSearchAdapter.setNewData(DataManager.DataServer.getSearchTagList(PAGE_SIZE));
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
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.action_search2);

        return true;


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call. Only action_search2 changes the
        // screen, by relabelling the placeholder and opening the search view.
        switch (item.getItemId()) {
            case R.id.action_search:
                NYLogger.d("dev0822", "dev0822 action_search");
                break;
            case R.id.action_search2:
                NYLogger.d("dev0822", "dev0822 action_search2");
                mPlaceHolder.setText("change");
                mMaterialSearchView.openSearch();
                break;
            case R.id.action_usage:
                NYLogger.d("dev0822", "dev0822 action_usage");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Suggestions are cleared when the screen leaves the foreground, and onResume then calls
        // activityResumed on the same search view.
        mMaterialSearchView.clearSuggestions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMaterialSearchView.activityResumed();
    }
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
    /**
     * Sends the query in a BaseHttpRequest. On a reply it replaces the list, even with an empty
     * result, and ends any load-more in progress.
     */
    public void getSearchTags(String query) {
        SearchTagsReq tagsReq = new SearchTagsReq();

        tagsReq.setQuery(query);
        tagsReq.setUserID("dev@mail.example");
        BaseHttpRequest<SearchTagsReq> searchTagsReqBaseHttpRequest = new BaseHttpRequest<>();
        searchTagsReqBaseHttpRequest.setParameter(tagsReq);
        // rxSchedulerHelper sets the threads the request runs and reports on. handleNewResult
        // turns the response into the List<String> of tags that onNext receives.
        AppolloApp.getInstance().getDataManager().searchTags(searchTagsReqBaseHttpRequest).
                compose(RxUtils.rxSchedulerHelper()).
                compose(RxUtils.<List<String>>handleNewResult()).
                subscribeWith(new BaseObserver<List<String>>(this, true) {
                    @Override
                    public void onNext(List<String> searchTagsResponse) {
                        // Both branches replace the data, so an empty reply clears the old
                        // results; the empty branch also installs noDataView so the list shows it.
                        if(searchTagsResponse.size()>0) {
                            mSearchAdapter.setNewData(DataManager.DataServer.getSearchResultTagList(searchTagsResponse));
                        }else{
                            mSearchAdapter.setNewData(DataManager.DataServer.getSearchResultTagList(searchTagsResponse));
                            mSearchAdapter.setEmptyView(noDataView);
                        }
                        mSearchAdapter.loadMoreComplete();
                        showNormal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failure the old results stay, and the screen only leaves its
                        // loading state.
                        Toast.makeText(SearchResultActivity.this, R.string.network_err, Toast.LENGTH_LONG).show();
                        showNormal();
                    }
                });

    }
}
