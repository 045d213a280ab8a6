/*
 * Shows the result of a traffic-violation query passed in through the intent. initData reads a
 * serialized ViolationResultModel from "PARAMS" and a car label from "NAME". It merges the
 * violations of every city into one list and adds up their fines and penalty points. When at least
 * one violation exists, the result layout shows the two totals and the list; otherwise both
 * layouts keep the visibility set in the layout file.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.vendor.R;
import com.calbedor.vendor.adapter.ViolationListViewAdapter;
import com.calbedor.vendor.model.ViolationResultModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询违章结果
 */
public class ViolationResultActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView carIdTextView;
	private TextView totalFineTextView;
	private TextView totalDeductionTextView;
	private ListView violationListView;
	private List<ViolationResultModel.Violationdata> violationList;
	private ViolationListViewAdapter adapter;
	/**
	 * Sum of all parsed "pay" values, which starts at 0 and is filled once in initData.
	 */
	private int totalFine;
	/**
	 * Sum of all parsed "score" values, accumulated the same way as totalFine.
	 */
	private int totalScore;
	private LinearLayout violationLayout;
	private LinearLayout noViolationLayout;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_violationresult;
	}

	@Override
	protected void findView() {
		carIdTextView = (TextView) findViewById(R.id.car_id_textview);
		totalFineTextView = (TextView) findViewById(R.id.total_fine_textview);
		totalDeductionTextView = (TextView) findViewById(R.id.total_deduction_textview);
		violationListView = (ListView) findViewById(R.id.violation_result_listview);
		// The adapter is built with the application context, not the activity.
		adapter = new ViolationListViewAdapter(getApplicationContext());
		violationListView.setAdapter(adapter);
		violationLayout = (LinearLayout) findViewById(R.id.violation_result_linearlayout);
		noViolationLayout = (LinearLayout) findViewById(R.id.no_violation_linearlayout);
	}

	@Override
	protected void initTitle(NavBarLayout navBarLayout) {
		navBarLayout.setTitle(R.string.query_violation);
		navBarLayout.setHomeAsUp(this);
	}

	@Override
	protected void initData(Bundle saveInstanceState) {
		Intent intent = getIntent();
		Bundle bundle=intent.getBundleExtra("BUNDLE");
		if(bundle!=null){
			ViolationResultModel model = (ViolationResultModel) bundle.getSerializable("PARAMS");
			String carId = bundle.getString("NAME");
			if(carId!=null){
				carIdTextView.setText(carId);
			}
			if(model!=null && model.getCitys()!=null){
				violationList = new ArrayList<ViolationResultModel.Violationdata>();
				int size = model.getCitys().size();
				for(int i=0; i<size; i++){
					// A city with a null or empty violation list adds nothing to the list or the
					// totals.
					if(model.getCitys().get(i).getViolationdata()!=null && model.getCitys().get(i).getViolationdata().size()>0){
						violationList.addAll(model.getCitys().get(i).getViolationdata());
						int violationCount = model.getCitys().get(i).getViolationdata().size();
						for(int j=0; j<violationCount; j++){
							// pay and score are parsed separately; a value that is not an integer adds
							// nothing to its own total.
							try{
								// For example, violations paying "200" and "100" with scores "3"
								// and "x" give totalFine 300 and totalScore 3.
								this.totalFine = this.totalFine + Integer.parseInt(model.getCitys().get(i).getViolationdata().get(j).getPay());
							}catch(Exception e){
								e.printStackTrace();
							}
							try{
								this.totalScore = this.totalScore + Integer.parseInt(model.getCitys().get(i).getViolationdata().get(j).getScore());
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
				// With no violations across all cities, neither layout's visibility is changed and
				// the totals are not written.
				if(violationList.size()>0){
					noViolationLayout.setVisibility(View.GONE);
					violationLayout.setVisibility(View.VISIBLE);
					totalFineTextView.setText(totalFine+"");
					totalDeductionTextView.setText(totalScore+"");
					adapter.setViolationdataList(violationList);
					adapter.notifyDataSetChanged();
				}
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
		switch (v.getId()) {
			case R.id.nav_bar_icon:
				finish();
				break;
			default:
				break;
		}
		
	}

}
