/*
 * Shows a car's maintenance schedule. It reads a car id, name and logo URL from the intent's
 * "BUNDLE" extra, requests the mileages, and fills a row of mileage labels and a list of items
 * from the reply. mileageListener handles the first load and selects index 0, and
 * ruleDetailListener reloads the items after a label tap. Both queue a provider-count request
 * whose serviceCountListener writes the footer text. serviceType and serviceTypeName, refreshed by
 * each reply, go to the service list opened from the footer.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.RuleDetailAdapter;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.RuleDetailModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.IntentUtils;
import com.calbedor.vendor.utils.JsonParser;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制定保养单页
 */
public class LoveCarActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Created once in findView; both item listeners hand it ruleDetailModels and then refresh it.
	 */
	private RuleDetailAdapter ruleDetailAdapter;
	private ListView ruleDetailListView;

	private RelativeLayout mileageLayout;
	private LinearLayout mileageLinearLayout;
	/**
	 * One label per mileageList entry, in the same order, so one index picks both a text and its
	 * label; null until the first mileage reply builds it.
	 */
	private TextView[] mileageTextViews;
	private List<String> mileageList;

	private String carId;
	private String carName;
	private String carLogoUrl;

	/**
	 * Created lazily by mileageListener and refilled in place; ruleDetailListener calls clear()
	 * with no null check, so it expects mileageListener to have created it.
	 */
	private List<RuleDetailModel> ruleDetailModels;
	private TextView noRuleDetailTextView;
	private TextView serviceCountTextView;
	private TextView carInfoTextView;
	private ImageView carImageView;

	/**
	 * Set from the "detail" object of either reply; used as the provider-count query and as the ID
	 * extra for the service list.
	 */
	private String serviceType;
	private String serviceTypeName;

	/**
	 * Index of the label the car image sits under; starts at 0 to match selectMileage(0) after the
	 * first load.
	 */
	private int selectedMileageIndex = 0;
	private TranslateAnimation slideAnimation;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_lovecar;
	}

	@Override
	protected void findView() {

		mileageLayout = (RelativeLayout) findViewById(R.id.mileage_relativelayout);

		carInfoTextView = (TextView) findViewById(R.id.carinfo_textview);

		mileageLinearLayout = (LinearLayout)findViewById(R.id.mileage_linearlayout);

		carImageView = (ImageView) findViewById(R.id.car_imageview);

		ruleDetailListView = (ListView) findViewById(R.id.ruledetail_listview);
		// 添加顶部标题
		View ruleDetailHeadView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.list_item_ruledetail_header, null);
		// The header and footer are added before setAdapter is called, which older ListView
		// versions require.
		ruleDetailListView.addHeaderView(ruleDetailHeadView);

		// 添加底部服务数
		View ruleDetailFooterView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.list_item_ruledetail_footer, null);
		// Kept as a field so serviceCountListener can write the provider count into the footer
		// later.
		serviceCountTextView = (TextView) ruleDetailFooterView.findViewById(R.id.count_textview);
		ruleDetailListView.addFooterView(ruleDetailFooterView);
		// Only this footer row is clickable; onClick opens the service list for the current
		// serviceType.
		ruleDetailFooterView.findViewById(R.id.service_count_linearlayout).setOnClickListener(this);

		// 设置adapter
		ruleDetailAdapter = new RuleDetailAdapter(getApplicationContext());
		ruleDetailListView.setAdapter(ruleDetailAdapter);

		noRuleDetailTextView = (TextView) findViewById(R.id.no_ruledetail_textview);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.mylove_car);
        navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle bundle) {
		// 接受获取原生传递过来的参数
		Intent intent = getIntent();
		// Without the intent or its "BUNDLE" extra nothing is requested, and the views keep the
		// visibility the layout gives them.
		if (intent != null) {
			// BUNDLE参数
			Bundle paramsBundle = intent.getBundleExtra("BUNDLE");
			if (paramsBundle != null) {
				carId = paramsBundle.getString("ID");
				carName = paramsBundle.getString("NAME");
				carLogoUrl = paramsBundle.getString("LOVECAR_LOGOURL");
				carInfoTextView.setText(carName);

				// Only the mileage request starts here; every later request is chained from a
				// listener.
				appendToHttpQueue(HttpRequestBuilder.getMileage(carId, mileageListener));

			}
		}
	}
	@Override
	protected String getStatPVName() {

		return null;
	}
	@Override
	public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
		int viewId = v.getId();
		switch (viewId) {
		case R.id.service_count_linearlayout:
			openServiceList(carName);
			// Posts a stat event after the service list has been opened.
			postStatEvent("tigongfuwu_click", null);
			break;
		case R.id.nav_bar_icon:
			finish();
			break;
		default:
			break;
		}
	}

	/** 监听制定保养单中列表的数据项监听器 */
	VendorJsonRequest.JsonHttpListener mileageListener = new VendorJsonRequest.JsonHttpListener() {
		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				try {
					JSONObject josnObject = NBSJSONObjectInstrumentation.init(result.getResultStr());
					//里程信息
					JSONArray mileageJsonArray = (JSONArray) josnObject.get("list");
					JSONObject detailJsonObject = josnObject.getJSONObject("detail");
					//用于跳转查询该保养类型的汽车服务
					serviceType = detailJsonObject.getString("serviceType");
					serviceTypeName = detailJsonObject.getString("serviceTypeName");

					// An empty mileage array builds no labels, so there is nothing to tap.
					if (mileageJsonArray != null && mileageJsonArray.length() > 0) {
						int mileageListLength = mileageJsonArray.length();
						mileageList = new ArrayList<String>();
						for (int i = 0; i < mileageListLength; i++) {
							String mileage = mileageJsonArray.getString(i);
							mileageList.add(mileage);
						}
						createMileageViews();
					}
					//获取默认里程
					if (detailJsonObject != null) {
						JSONArray detailJsonArray = detailJsonObject.getJSONArray("list");
						if (detailJsonArray != null && detailJsonArray.length() > 0) {
							// 保养项列表不为空时才显示内容
							setContentVisible(true);
							int detailJsonArrayLength = detailJsonArray.length();
							if(ruleDetailModels == null){
								ruleDetailModels = new ArrayList<RuleDetailModel>();	
							}
							// Cleared before refilling, so repeated replies do not pile up items.
							ruleDetailModels.clear();
							for (int j = 0; j < detailJsonArrayLength; j++) {
								RuleDetailModel ruleDetailModel = JsonParser.parseRuleDetailModel(detailJsonArray.getString(j));
								ruleDetailModels.add(ruleDetailModel);
							}
						}else{
							setContentVisible(false);
						}
						ruleDetailAdapter.setRuleDetailModelList(ruleDetailModels);
						ruleDetailAdapter.notifyDataSetChanged();
						
						// Highlights the first label to match selectedMileageIndex's start value,
						// then asks for the provider count with the fixed arguments shown.
						selectMileage(0);						
						String footCityName = "110000";
						appendToHttpQueue(HttpRequestBuilder.getLoveCarService(footCityName, serviceType, "0", "100000", carId, serviceCountListener));
					}
				} catch (Exception e) {
					e.printStackTrace();
					setContentVisible(false);
				}
			} else {
				// A reply marked unsuccessful hides the content just like a network error does.
				setContentVisible(false);
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			setContentVisible(false);
		}
	};

	// 使用请求接口方式二，需要根据里程查询制定保养单
	private VendorJsonRequest.JsonHttpListener ruleDetailListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				try {
					JSONObject josnObject = NBSJSONObjectInstrumentation.init(result.getResultStr());
					// Only the "detail" part is read here; the mileage row stays as built.
					JSONObject detailJsonObject = josnObject.getJSONObject("detail");
					JSONArray detailJsonArray = detailJsonObject.getJSONArray("list");
					serviceType = detailJsonObject.getString("serviceType");
					serviceTypeName = detailJsonObject.getString("serviceTypeName");
					// An empty item array leaves the old items and count on screen.
					if (detailJsonArray != null && detailJsonArray.length() > 0) {
						int detailJsonArrayLength = detailJsonArray.length();
						// The adapter is emptied and refreshed before the loop, then handed the
						// filled list and refreshed again.
						ruleDetailModels.clear();
						ruleDetailAdapter.setRuleDetailModelList(ruleDetailModels);
						ruleDetailAdapter.notifyDataSetChanged();
						for (int i = 0; i < detailJsonArrayLength; i++) {
							RuleDetailModel ruleDetailModel = JsonParser.parseRuleDetailModel(detailJsonArray.getString(i));
							ruleDetailModels.add(ruleDetailModel);
						}
						ruleDetailAdapter.setRuleDetailModelList(ruleDetailModels);
						ruleDetailAdapter.notifyDataSetChanged();
						String footCityName = "110000";
						appendToHttpQueue(HttpRequestBuilder.getLoveCarService(footCityName, serviceType, "0", "100000", carId, serviceCountListener));
						
					} 
				} catch (Exception e) {
					// Parse errors are only logged; the page keeps its previous items.
					e.printStackTrace();
				}
			}
		}

		// Network errors are ignored, so the current items stay visible.
		@Override
		public void onErrorResponse(VolleyError error) {

		}
	};

	/** 查询服务商个数 请求监听器 */
	private VendorJsonRequest.JsonHttpListener serviceCountListener = new VendorJsonRequest.JsonHttpListener() {

		@Override
		public void onReponse(CommonHttpResult result) {
			if (result.isSuccess()) {
				JSONObject josnObject;
				try {
					josnObject = NBSJSONObjectInstrumentation.init(result.getResultStr());
					// getString turns a numeric numFound into text; for 12 the footer reads
					// "12个商家可提供以上服务".
					String count = josnObject.getString("numFound");
					serviceCountTextView.setText(count + "个商家可提供以上服务");					
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}

	};

	/** 创建里程view */
	private void createMileageViews() {
		// Each call appends labels to mileageLinearLayout without removing earlier ones, and
		// replaces mileageTextViews with only the new labels.
		if (mileageList != null) {
			int mileageListSize = mileageList.size();
			mileageTextViews = new TextView[mileageListSize];
			for (int i = 0; i < mileageListSize; i++) {
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_mileage, null);
				TextView textView = (TextView) view.findViewById(R.id.mileage_textview);
				mileageTextViews[i] = textView;
				textView.setText(mileageList.get(i));
				mileageLinearLayout.addView(view);
				// Copied into a final local so each anonymous listener keeps its own index.
				final int postion = i;
				view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
                        NBSEventTrace.onClickEvent(v);
						// 里程选中后动画改变内容
						carImageView.clearAnimation();
						// 设置移动动画
						slideAnimation = new TranslateAnimation(
								(view.getWidth() - carImageView.getWidth()) / 2 + selectedMileageIndex * view.getWidth(),
								(view.getWidth() - carImageView.getWidth()) / 2 + view.getWidth() * postion, 0, 0);
						// The start offset is built from selectedMileageIndex before it is
						// reassigned below, so it still holds the previous position. With a 100px
						// item, a 40px image, an old index of 1 and a new index of 3, the image
						// moves from 130 to 330.
						slideAnimation.setDuration(200);
						// setFillAfter keeps the image under the new label after the 200 ms slide
						// instead of snapping back.
						slideAnimation.setFillAfter(true);
						selectMileage(postion);
						// Labels are restyled before the slide starts. Then the index is updated
						// and the items for the tapped mileage are requested, with the reply going
						// to ruleDetailListener.
						carImageView.startAnimation(slideAnimation);	
						
						// 更新里程选中索引
						selectedMileageIndex = postion;
						
						// 更新保养单
						appendToHttpQueue(HttpRequestBuilder.getRuleDetail(carId, mileageList.get(postion), ruleDetailListener));
					}
				});
			}
		}
	}
	
	/**
	 * 选中某个里程数，并改变其文字颜色
	 * 
	 * @param postion 点击的第几个里程
	 */
	private void selectMileage(int postion){
		// 选中当前里程
		if (mileageTextViews != null) {
			// Restyles every label: the chosen one orange at 16sp with a top margin of 10, the
			// rest at 14sp with a margin of 20. An index outside the array leaves every label
			// unselected.
			int textViewLength = mileageTextViews.length;
			for (int i = 0; i < textViewLength; i++) {
				// The cast requires each label's parent in layout_mileage to be a FrameLayout.
				FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mileageTextViews[i].getLayoutParams();
				if (postion == i) {
					mileageTextViews[i].setTextColor(getResources().getColor(R.color.common_orange_click));
					mileageTextViews[i].setTextSize(16);
					layoutParams.topMargin = 10;
				} else {
					mileageTextViews[i].setTextColor(getResources().getColor(R.color.main_text_colorsix));
					mileageTextViews[i].setTextSize(14);
					layoutParams.topMargin = 20;					
				}
				// Setting the params again makes the changed margin take effect.
				mileageTextViews[i].setLayoutParams(layoutParams);
			}
		}
	}

	/** 打开汽车服务列表服务页 */
	private void openServiceList(String name) {
		// 打开制定保养列表
		Bundle bundle = new Bundle();
		//存储默认车型补全参数
		Const.USER_DEFAULT_CARID = carId;
		//缓存默认车型名称
		Const.USER_DEFAULT_CARNAME = carName;	
		//缓存车logo
		Const.CARLOGOURL = carLogoUrl;
		//保养类型及名称
		bundle.putString("ID", serviceType);
		// Both values come from the last detail reply and are null before any reply arrives.
		bundle.putString("NAME", serviceTypeName);
		// Started from the application context rather than an activity, which is why
		// FLAG_ACTIVITY_NEW_TASK is passed; the car id, name and logo go into static Const fields,
		// not the bundle.
		IntentUtils.activityJump(getApplicationContext(), NewServiceListActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, bundle);
	}
	
	/**
	 * 设置页面是否有数据
	 * 
	 * @param isVisible 页面是否有数据
	 */
	private void setContentVisible(boolean isVisible) {
		// The mileage row and list show or hide together, and the empty-state text always takes
		// the opposite state.
		mileageLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		ruleDetailListView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		noRuleDetailTextView.setVisibility(isVisible ? View.GONE : View.VISIBLE);
	}
	
}
