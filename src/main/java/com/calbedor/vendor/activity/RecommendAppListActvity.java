/*
 * Loads recommended apps through the HTTP queue into a ListView; tapping a row starts the app if
 * its package is installed, or opens its download URL otherwise. recommendAppModels holds the last
 * parsed list and is handed to the adapter, so row positions and list indexes match. A network
 * error, a null model or list, or a parse exception hides the list and shows a failure text;
 * tapping that text sends the same request again. A response that is not a success changes no
 * views.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.RecommendAppAdapter;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.RecommendAppModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.JsonParser;
import com.calbedor.vendor.utils.PackageUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class RecommendAppListActvity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView recommendListView;
	private RecommendAppAdapter recommendAdapter;
	private TextView failTextView;
	/**
	 * Stays null until a successful parse, and onItemClick ignores taps while it is null.
	 */
	private List<RecommendAppModel.AppModel> recommendAppModels;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_recommendlist;
	}

	@Override
	protected void findView() {
		recommendListView = (ListView) findViewById(R.id.recommend_app_listview);
		recommendAdapter = new RecommendAppAdapter(getApplicationContext());
		recommendListView.setAdapter(recommendAdapter);
		recommendListView.setOnItemClickListener(this);
		
		failTextView = (TextView) findViewById(R.id.dataload_fail_textview);
		failTextView.setOnClickListener(this);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.app_recommend);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		appendToHttpQueue(HttpRequestBuilder.getRecommentApp(recommendListener));
	}

	@Override
	protected String getStatPVName() {
		return null;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position <= size-1 is the same as position < size: with 3 apps, positions 0 to 2 are
		// accepted.
		if(recommendAppModels!=null && position<=recommendAppModels.size()-1){
			RecommendAppModel.AppModel recommendAppModel = recommendAppModels.get(position);
			// The scheme value serves as the package identifier for both the install check and the
			// launch.
			if(PackageUtil.isPackageInstall(getApplicationContext(), recommendAppModel.getScheme())){
				PackageUtil.startApp(getApplicationContext(), recommendAppModel.getScheme());
			}else{
				openDownloadUrl(recommendAppModel.getDownloadUrl());
			}
		}
		
	}

	@Override
	public void onClick(View view) {
		NBSEventTrace.onClickEvent(view);
		int id = view.getId();
		switch (id) {
		case R.id.nav_bar_icon:// 头部返回
			finish();
			break;
		case R.id.dataload_fail_textview:
			// Retry sends the same request; the failure text stays up until a response changes the
			// views.
			appendToHttpQueue(HttpRequestBuilder.getRecommentApp(recommendListener));
			break;
		default:
			break;
		}
	}

	private VendorJsonRequest.JsonHttpListener recommendListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onErrorResponse(VolleyError arg0) {
			recommendListView.setVisibility(View.GONE);
			failTextView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReponse(CommonHttpResult httpResult) {
			// Non-success results fall through with no view change, so the screen keeps whatever
			// it showed before.
			if (httpResult.isSuccess()) {
				try {
					RecommendAppModel recommendAppModel = JsonParser.parseRecommendAppModel(httpResult.getResultStr());
					// A null model or list counts as failure; an empty non-null list is shown as
					// an empty ListView.
					if(recommendAppModel!=null && recommendAppModel.getList()!=null){
						recommendAppModels = recommendAppModel.getList();
						recommendAdapter.setRecommendAppModelList(recommendAppModels);
						recommendListView.setVisibility(View.VISIBLE);
						failTextView.setVisibility(View.GONE);
						// The adapter gets the list before the notify so the ListView redraws with
						// the new rows.
						recommendAdapter.notifyDataSetChanged();
					}else{
						recommendListView.setVisibility(View.GONE);
						failTextView.setVisibility(View.VISIBLE);
					}
					
				} catch (Exception e) {
					recommendListView.setVisibility(View.GONE);
					failTextView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}
		}
	};
	
	private void openDownloadUrl(String appUrl){
		Uri uri = Uri.parse(appUrl);
		// ACTION_VIEW lets the system choose which installed app handles the download URI.
		Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(downloadIntent);
	}

}
