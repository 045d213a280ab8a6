/*
 * Drives a search screen that switches between locally stored history and server-side suggestions
 * for the current search type. Text typed into the search box is posted to a Handler with a
 * one-second delay, and the handler loads history for empty text or requests suggestions
 * otherwise. The suggestion callback switches the display to the result list, while
 * loadSearchHistory shows the history list with its footer, or the empty layout. Tapping the
 * search button, a history row or a suggestion row records the key through SearchHistoryDao under
 * searchType, then opens NewServiceListActivity and finishes this screen.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.common.utils.InputMethodUtil;
import com.android.common.utils.ToastUtils;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.SearchHistoryAdapter;
import com.calbedor.vendor.database.dao.SearchHistoryDao;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.SuggestionInfoModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivitiy extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText searchEditText;
    private TextView deleteHistoryTextView;

    private SearchHistoryAdapter historyAdapter;
    private SearchHistoryAdapter suggestionAdapter;
    private List<SuggestionInfoModel.SuggestionModel> historyList;
    private List<SuggestionInfoModel.SuggestionModel> suggestionList;
    /**
     * History category used for every SearchHistoryDao read, insert and delete; initData sets it
     * to 1 unless the launching bundle supplies FLAG.
     */
    private int searchType;

    private ListView historyListView;
    /**
     * Footer holding the clear-history button; it occupies the row right after the last history
     * entry, which is why onItemClick checks positions against historyList.size().
     */
    private LinearLayout historyFooterView;

    private LinearLayout noResultLayout;

    private ListView resultListView;

    /**
     * Message what value that marks the delayed search-key messages, so handleMessage and
     * onDestroy act only on these.
     */
    private final int searchMessageWhat = 2097153;

    private Handler mHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void findView() {
        searchEditText = (EditText) findViewById(R.id.searchkey_edittext);
        searchEditText.addTextChangedListener(new SearchKeyWatcher());
        findViewById(R.id.search_textview).setOnClickListener(this);
        historyFooterView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_searchhistory_footer, null);
        deleteHistoryTextView = (TextView) historyFooterView.findViewById(R.id.delete_history_textview);
        deleteHistoryTextView.setOnClickListener(this);
        historyListView = (ListView) findViewById(R.id.searchhistory_listview);
        // Added here, before any adapter is set on the list, which older ListView versions
        // require; it starts hidden and is shown only when history is non-empty.
        historyListView.addFooterView(historyFooterView);
        historyFooterView.setVisibility(View.GONE);
        resultListView = (ListView) findViewById(R.id.searchresult_listview);
        historyListView.setOnItemClickListener(this);
        resultListView.setOnItemClickListener(this);
        noResultLayout = (LinearLayout) findViewById(R.id.no_searchresult_linearlayout);

    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.search);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.hide();
    }

    @Override
    protected void initData(Bundle bundle) {
        historyList = new ArrayList<SuggestionInfoModel.SuggestionModel>();
        suggestionList = new ArrayList<SuggestionInfoModel.SuggestionModel>();
        suggestionAdapter = new SearchHistoryAdapter(getApplicationContext(), suggestionList);
        resultListView.setAdapter(suggestionAdapter);
        // Default type; getInt("FLAG") below returns 0 if the bundle lacks that key.
        searchType = 1;
        Bundle paramsBundle = getIntent().getBundleExtra("BUNDLE");
        if (paramsBundle != null) {
            String searchKey = paramsBundle.getString("PARAMS", "");
            // setText fires SearchKeyWatcher, so besides the immediate request below, another
            // suggestion request for the same key follows one second later.
            searchEditText.setText(searchKey);
            searchEditText.setSelection(searchKey.length());
            searchType = paramsBundle.getInt("FLAG");
            requestSuggestions(searchKey);
        } else {
            // Without launch parameters the screen starts on the stored history.
            loadSearchHistory();
        }
    }

    @Override
    protected String getStatPVName() {
        return "chazhaofuwu_pv";
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        int viewId = view.getId();
        switch (viewId) {
            case R.id.nav_bar_icon: // 导航返回
                finish();
                break;
            case R.id.search_textview:
                // Empty input only shows a toast, and whitespace-only text counts as non-empty;
                // non-empty input is saved to history before navigating away.
                if ("".equals(searchEditText.getText().toString())) {
                    ToastUtils.showLongToast(getApplicationContext(), R.string.please_input_searchkey);
                } else {
                    SearchHistoryDao.insert(searchEditText.getText().toString(), searchType);
                    openSearchResult(searchEditText.getText().toString());
                }
                break;
            case R.id.delete_history_textview: // 清空历史记录
                clearSearchHistory();
                break;
        }
    }

    /**
     * 加载本地搜索历史记录
     */
    private void loadSearchHistory() {
        // A null result leaves every view as it was, and an empty list shows noResultLayout and
        // hides the footer. A new adapter is built on each call because historyList is replaced by
        // the DAO's list.
        historyList = SearchHistoryDao.getSearchHistoryListByType(searchType);
        if (historyList != null) {
            historyListView.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
            noResultLayout.setVisibility(View.GONE);
            historyAdapter = new SearchHistoryAdapter(getApplicationContext(), historyList);
            historyListView.setAdapter(historyAdapter);
            historyAdapter.notifyDataSetChanged();
            if (historyList.size() == 0) {
                noResultLayout.setVisibility(View.VISIBLE);
                historyFooterView.setVisibility(View.GONE);
            } else {
                historyFooterView.setVisibility(View.VISIBLE);
                noResultLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 清空搜索历史记录
     */
    private void clearSearchHistory() {
        // Deletes only the rows of the current searchType, then reloads so the empty state
        // appears.
        SearchHistoryDao.deleteSearchHistoryByType(searchType);
        loadSearchHistory();
    }

    /**
     * 联想搜索建议
     */
    private void requestSuggestions(String searchKey) {
        appendToHttpQueue(HttpRequestBuilder.getSearchSuggestion(searchKey, suggestionListener));
    }

    /**
     * Only a successful result with a non-null suggest_keys list changes the UI. A parse exception
     * is printed and the previous list stays shown; a failed result shows a toast.
     */
    private VendorJsonRequest.JsonHttpListener suggestionListener = new VendorJsonRequest.JsonHttpListener() {
        @Override
        public void onReponse(CommonHttpResult result) {
            if (result.isSuccess()) {
                try {
                    SuggestionInfoModel suggestionInfoModel = JsonParser.parseSuggestionInfoModel(result.getResultStr());
                    if (suggestionInfoModel != null && suggestionInfoModel.getSuggest_keys() != null) {
                        suggestionList.clear();
                        noResultLayout.setVisibility(View.GONE);
                        historyListView.setVisibility(View.GONE);
                        resultListView.setVisibility(View.VISIBLE);
                        // suggestionList now refers to the parsed list, which onItemClick reads,
                        // and the adapter is given that same list.
                        suggestionList = suggestionInfoModel.getSuggest_keys();
                        suggestionAdapter.setSuggestionModelList(suggestionList);
                        suggestionAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showShortToast(getApplicationContext(), R.string.search_fail);
            }

        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String searchKey;
        // The position checks ignore taps beyond the data rows. For example, with 3 history
        // entries the footer is position 3, and 3 <= 2 fails, so only the footer's own click
        // listener acts.
        if (parent == historyListView) {
            if (position <= historyList.size() - 1) {
                searchKey = historyList.get(position).getKey();
                SearchHistoryDao.insert(historyList.get(position).getKey(), searchType);
                openSearchResult(searchKey);
            }
        } else if (parent == resultListView) {
            if (position <= suggestionList.size() - 1) {
                SearchHistoryDao.insert(suggestionList.get(position).getKey(), searchType);
                searchKey = suggestionList.get(position).getKey();
                openSearchResult(searchKey);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the soft keyboard from whichever view holds focus when the screen is paused.
        InputMethodUtil.hideInputMethod(getCurrentFocus());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops pending delayed search messages so none is handled after the activity is
        // destroyed.
        mHandler.removeMessages(searchMessageWhat);
        super.onDestroy();
    }

    /**
     * 打开服务列表
     */
    private void openSearchResult(String searchKey) {
        Bundle bundle = new Bundle();
        bundle.putString("PARAMS", searchKey);
        bundle.putBoolean("ISSEARCH", true);
        // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK; finish() then
        // removes the search screen from the back stack.
        IntentUtils.activityJump(getApplicationContext(), NewServiceListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
        finish();
    }

    /**
     * 监听搜索框输入
     */
    class SearchKeyWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String key = editable.toString();
            // Each edit posts its own message and earlier ones stay queued. Typing "ab" therefore
            // yields one handling for "a" and one for "ab", each one second after its own edit.
            if (key != null) {
                Message msg = new Message();
                msg.what = searchMessageWhat;
                msg.obj = key;
                mHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }

    /**
     * Runs from the handler: empty text returns to history, and any other text requests
     * suggestions.
     */
    private void handleSearchKey(String searchKey) {
        if ("".equals(searchKey)) {
            loadSearchHistory();
        } else {
            requestSuggestions(searchKey);
        }
    }

    {
        // Created in an instance initializer, which runs at construction before findView attaches
        // SearchKeyWatcher, so afterTextChanged always finds a handler. Messages are handled on
        // the thread that constructed the activity.
        mHandler = new Handler() {
            public void handleMessage(Message message) {
                if (message.what == searchMessageWhat) {
                    String searchKey = (String) message.obj;
                    handleSearchKey(searchKey);
                }
            }
        };
    }
}
