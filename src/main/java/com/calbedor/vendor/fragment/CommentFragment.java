/*
 * Shows a paged list of comments for one dealer and service, filtered by a rating level and loaded
 * ten at a time. initData resets the accumulated list and the page counter, then queues the first
 * request. Scrolling to the bottom triggers loadNextPage while currentPage is at most pageCount,
 * and both paths share one listener. Each successful reply updates pageCount, appends its
 * comments, switches between the empty text and the list, sets the has-more flag, and advances
 * currentPage. A failed first page shows error text in place of the list, while a failed later
 * page shows a toast.
 */
package com.calbedor.vendor.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.CommentListViewAdapter;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommentModel;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.TextUtils;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshBase;
import com.calbedor.vendor.view.pullrefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class CommentFragment extends BaseFragment
{

    private PullToRefreshListView refreshListView;
    private ListView listView;
    private TextView noCommentView;
    /**
     * Accumulates the comments from every page loaded so far. It is created in initData, so the
     * listener relies on initData having run first.
     */
    private List<CommentModel.Comment> comments;
    private CommentListViewAdapter adapter;

    // 当前页码
    private int currentPage = 1;
    /**
     * Sent as the page size with each request. pageCount, below, is 0 until the first reply, so
     * pull-up loading is refused before then.
     */
    private final int pageSize = 10;
    // 分页总数
    private int pageCount;

    private String dealerId;
    private String serviceId;
    /**
     * Defaults to all levels; the codes come from CommentLevel.
     */
    private int level = CommentLevel.ALL_LEVEL;

    // 空构造器
    public CommentFragment()
    {
        super();
    }

    /**
     * When the fragment is created through the empty constructor, dealerId and serviceId stay null
     * and level stays ALL_LEVEL.
     */
    public CommentFragment(String dealerId, String serviceId, int level)
    {
        super();
        this.dealerId = dealerId;
        this.serviceId = serviceId;
        this.level = level;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_comment;
    }

    @Override
    protected void findView(LayoutInflater inflater, ViewGroup container, View rootView)
    {
        noCommentView = (TextView) rootView.findViewById(R.id.no_comment_textview);
        refreshListView = (PullToRefreshListView) rootView.findViewById(R.id.comment_pulltorefresh);
        // Only scroll-to-bottom loading is enabled, and both pull gestures are turned off.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setPullRefreshEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(null);
        // A transparent cache colour hint is set on the list.
        listView.setCacheColorHint(0x00000000);

        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {}

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 如果当前页码还可再获取下一页列表，则进行加载
                if (currentPage <= pageCount)
                {
                    // Example: with pageCount 3, after pages 1 to 3 succeed, currentPage is 4, so
                    // no further request is made.
                    loadNextPage();
                }
            }
        });
        adapter = new CommentListViewAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    @Override
    protected void initTitle(NavBarLayout title)
    {

    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Resets the accumulated list and the page number so the first reply starts from an empty
        // list.
        comments = new ArrayList<CommentModel.Comment>();
        currentPage = 1;

        appendToHttpQueue(HttpRequestBuilder.getCommentListRequest(dealerId, serviceId, null, level, currentPage,
                pageSize, listener));
    }

    @Override
    protected String getStatPVName()
    {
        return null;
    }

    /**
     * 根据当前页码获取下一页评论列表
     */
    private void loadNextPage()
    {
        // currentPage has already been advanced by the listener, so this requests the next page
        // not yet loaded.
        appendToHttpQueue(HttpRequestBuilder.getCommentListRequest(dealerId, serviceId, null, level, currentPage,
                pageSize, listener));
    }
    /**
     * 获取评论列表网络请求接口监听
     */
    private VendorJsonRequest.JsonHttpListener listener = new VendorJsonRequest.JsonHttpListener()
    {
        @Override
        public void onErrorResponse(VolleyError e)
        {
            // currentPage only advances on success, so a value of 1 means the first page failed
            // and there is no list to keep.
            if (currentPage == 1)
            {
                noCommentView.setText("评论列表数据加载失败");
                noCommentView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
            else
            {
                ToastUtils.showShortToast(getActivity(), "获取评论列表失败");
                refreshListView.onPullUpRefreshComplete();
            }
        }

        @Override
        public void onReponse(CommonHttpResult result)
        {
            if (result.isSuccess())
            {
                try
                {
                    JSONObject jsonObject = (JSONObject) result.getResultObj();
                    // pageCount is read before the list is parsed. A missing key throws, and the
                    // catch below then shows the empty view.
                    pageCount = jsonObject.getInt("pageCount");
                    CommentModel model = JsonParser.parseCommentModel(result.getResultStr());
                    // If the model or its list is null, nothing changes: currentPage does not
                    // advance and the footer's loading state is not completed.
                    if (model != null && model.getList() != null)
                    {
                        if (model.getList().size() > 0)
                        {
                            comments.addAll(model.getList());
                        }
                        if (comments.size() > 0)
                        {
                            // The adapter is given the same accumulated list object each time,
                            // then redrawn.
                            adapter.setCommentArrayList(comments);
                            adapter.notifyDataSetChanged();
                        }
                        // The empty text and the list swap visibility based on the total loaded so
                        // far, not on this page alone.
                        noCommentView.setVisibility(comments.size() == 0 ? View.VISIBLE : View.GONE);
                        refreshListView.setVisibility(comments.size() > 0 ? View.VISIBLE : View.GONE);
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        // 如果是第一次加载且评论数小于等于3，则不允许滚动自动加载更多
                        if (currentPage == 1 && comments.size() <= 3)
                        {
                            // Example: a first page holding 2 comments turns scroll loading off,
                            // so no more pages are requested even if pageCount is greater than 1.
                            refreshListView.setHasMoreData(true);
                            refreshListView.setScrollLoadEnabled(false);
                        }
                        else
                        {
                            // Example: with pageCount 2, the reply for page 2 sets has-more to
                            // false.
                            if (currentPage == pageCount)
                            {
                                refreshListView.setHasMoreData(false);
                            }
                            else
                            {
                                refreshListView.setHasMoreData(true);
                            }
                        }
                        // currentPage is advanced only after a successful page, so the next
                        // request asks for the following page.
                        currentPage++;
                        updateRefreshLabel();
                    }
                }
                catch (Exception e)
                {
                    // A parse failure hides the list and shows the empty view on any page.
                    noCommentView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
            else
            {
                // A failure reported by the server shows a toast and also hides the list on any
                // page, unlike the network-error path.
                ToastUtils.showShortToast(getActivity(), "获取评论列表失败");
                noCommentView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 更新最后一次刷新列表界面上显示的时间，注：在刷新完成的时间点执行
     */
    private void updateRefreshLabel()
    {
        // The current time is shown as the list's last-updated label.
        String label = TextUtils.formatDateTime(System.currentTimeMillis());
        refreshListView.setLastUpdatedLabel(label);
    }

    /**
     * Rating-level codes passed to the comment request; ALL_LEVEL (0) is the default.
     */
    public static class CommentLevel
    {
        // 默认 全部
        public static final int ALL_LEVEL = 0;
        // 好评
        public static final int GOOD_LEVEL = 9;
        // 中评
        public static final int MIDDLE_LEVEL = 5;
        // 差评
        public static final int BAD_LEVEL = 1;
    }
}
