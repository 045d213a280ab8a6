/*
 * Lets a user rate an order and post a comment on it. The order arrives serialized in the
 * launching intent; BaseActivity calls findView, then initData, then initTitle, so fillOrderInfo
 * runs after all views are bound. Tapping good, middle or bad sets a score, shows the three rating
 * bars and presets them; the submit tap checks text and level, sends one request through the
 * shared HTTP queue and, on success, broadcasts an order update and closes.
 */
package com.calbedor.vendor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.common.utils.ToastUtils;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.calbedor.vendor.R;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.httpqueue.HttpRequestBuilder;
import com.calbedor.vendor.httpqueue.VendorJsonRequest;
import com.calbedor.vendor.model.CommonHttpResult;
import com.calbedor.vendor.model.MyOrderModel;
import com.calbedor.vendor.ui.navigation.NavBarLayout;
import com.calbedor.vendor.utils.DateFormatUtil;
import com.calbedor.vendor.utils.TextUtils;

import java.text.SimpleDateFormat;

/**添加评论
 *
 */
public class AddCommentActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Indexed 0 good, 1 middle, 2 bad; selectCommentLevel passes these same indices to
     * TextUtils.setViewSelectState, so the order must match.
     */
    private LinearLayout[] commentLayouts;
    private LinearLayout goodCommentLayout;
    private LinearLayout middleCommentLayout;
    private LinearLayout badCommentLayout;
    private TextView goodCommentView;
    private TextView middleCommentView;
    private TextView badCommentView;

    private LinearLayout ratingLayout;
    private TextView ratingOneView;
    private TextView ratingTwoView;
    private TextView ratingThreeView;
    private RatingBar ratingOne;
    private RatingBar ratingTwo;
    private RatingBar ratingThree;

    private EditText commentContent;
    private CheckBox anonymousCheckBox;

    /**
     * Used only to format the scheduled service time in fillOrderInfo, as a date without a time of
     * day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private MyOrderModel.OrderInfo orderInfo;
    /**
     * Score string sent with the comment: "9" for good, "5" for middle, "1" for bad; null until a
     * level is tapped.
     */
    private String commentScore;
    /**
     * Set together with commentScore in onClick; submitComment refuses to send while it is false,
     * so a sent request never has a null score.
     */
    private boolean levelChosen;

    private TextView titleView;
    private TextView orderPriceView;
    private LinearLayout timeScopeLayout;
    private TextView consumeTimeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addcomment;
    }

    @Override
    protected void findView() {
        titleView = (TextView) findViewById(R.id.title_textview);
        orderPriceView = (TextView) findViewById(R.id.order_price_textview);
        timeScopeLayout = (LinearLayout) findViewById(R.id.timescope_linearlayout);
        consumeTimeView = (TextView) findViewById(R.id.cosumetime_textview);

        goodCommentLayout = (LinearLayout) findViewById(R.id.good_comment_linearlayout);
        middleCommentLayout = (LinearLayout) findViewById(R.id.middle_comment_linearlayout);
        badCommentLayout = (LinearLayout) findViewById(R.id.bad_comment_linearlayout);
        goodCommentView = (TextView) findViewById(R.id.good_comment_textview);
        middleCommentView = (TextView) findViewById(R.id.middle_comment_textview);
        badCommentView = (TextView) findViewById(R.id.bad_comment_textview);

        commentLayouts = new LinearLayout[3];
        commentLayouts[0] = goodCommentLayout;
        commentLayouts[1] = middleCommentLayout;
        commentLayouts[2] = badCommentLayout;

        // Only the text views get click handlers; the enclosing layouts are the ones whose
        // selection state changes.
        goodCommentView.setOnClickListener(this);
        middleCommentView.setOnClickListener(this);
        badCommentView.setOnClickListener(this);

        ratingLayout = (LinearLayout) findViewById(R.id.rating_linearlayout);
        ratingOneView = (TextView) findViewById(R.id.rating_one_textview);
        ratingTwoView = (TextView) findViewById(R.id.rating_two_textview);
        ratingThreeView = (TextView) findViewById(R.id.rating_three_textview);
        ratingOne = (RatingBar) findViewById(R.id.ratingone_ratingbar);
        ratingTwo = (RatingBar) findViewById(R.id.ratingtwo_ratingbar);
        ratingThree = (RatingBar) findViewById(R.id.ratingthree_ratingbar);

        commentContent = (EditText) findViewById(R.id.comment_content_edittext);
        anonymousCheckBox = (CheckBox) findViewById(R.id.anonymous_checkbox);

        findViewById(R.id.add_comment_textview).setOnClickListener(this);
    }

    @Override
    protected void initTitle(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.add_comment_two);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // 检查是否携带Bundle参数过来
        Bundle bundleData = intent.getBundleExtra("BUNDLE");
        if (bundleData != null) {
            // With no "BUNDLE" extra, orderInfo stays null and fillOrderInfo leaves the views as
            // laid out.
            orderInfo = (MyOrderModel.OrderInfo) bundleData.getSerializable("PARAMS");
        }
        fillOrderInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.good_comment_textview :
                levelChosen = true;
                commentScore = "9";
                selectCommentLevel(R.id.good_comment_textview);
                break;

            case R.id.middle_comment_textview :
                levelChosen = true;
                commentScore = "5";
                selectCommentLevel(R.id.middle_comment_textview);
                break;

            case R.id.bad_comment_textview :
                levelChosen = true;
                commentScore = "1";
                selectCommentLevel(R.id.bad_comment_textview);
                break;

            case R.id.add_comment_textview :
                submitComment();
                break;

            // initTitle passes this activity to setHomeAsUp; a click arriving here from the
            // nav_bar_icon view closes the screen.
            case R.id.nav_bar_icon :
                finish();
                break;

            default :
                break;
        }
    }

    /**选择评级
     * @param id
     */
    private void selectCommentLevel(int id) {
        // The rating bars stay hidden until the first level is chosen; later taps find them
        // already visible.
        if (ratingLayout.getVisibility() == View.GONE) {
            ratingLayout.setVisibility(View.VISIBLE);
        }
        switch (id) {
            case R.id.good_comment_textview :
                TextUtils.setViewSelectState(commentLayouts, 0);
                // Every level tap resets all three bars to its preset (good 5, middle 3, bad 1),
                // overwriting any manual changes made before the tap.
                setAllRatings(5);
                break;

            case R.id.middle_comment_textview :
                TextUtils.setViewSelectState(commentLayouts, 1);
                setAllRatings(3);
                break;

            case R.id.bad_comment_textview :
                TextUtils.setViewSelectState(commentLayouts, 2);
                setAllRatings(1);
                break;

            default :
                break;
        }
    }

    /**设置评分等级
     * @param rating
     */
    private void setAllRatings(int rating) {
        ratingOne.setRating(rating);
        ratingTwo.setRating(rating);
        ratingThree.setRating(rating);
    }

    private void submitComment() {
        String transNo = orderInfo.getTransNo();
        String content = commentContent.getText().toString();

        // Checks run in order: empty text, more than 200 characters, then no level; the first
        // failure shows a message and returns before any dialog or request.
        if (content.length() == 0) {
            ToastUtils.showShortToast(getApplicationContext(), "\u8bc4\u8bba\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        } else if (content.length() > 200) {
            ToastUtils.showShortToast(getApplicationContext(), "\u8bc4\u8bba\u5185\u5bb9\u6700\u591a200\u4e2a\u5b57\u7b26");
            return;
        }

        if (!levelChosen) {
            ToastUtils.showShortToast(getApplicationContext(), "\u8bf7\u7ed9\u672c\u6b21\u670d\u52a1\u8bc4\u7ea7");
            return;
        }

        // messageId 0 makes BaseActivity use its default please-wait string; the dialog can be
        // cancelled.
        showProgressDialog(0, true, true, null);
        // getRating returns a float, so concatenation gives text such as "5.0"; after a good tap
        // with no changes all three levels are "5.0". ratingTwo feeds service, ratingThree
        // velocity and ratingOne price.
        String serviceLevel = ratingTwo.getRating() + "";
        String velocityLevel = ratingThree.getRating() + "";
        String priceLevel = ratingOne.getRating() + "";

        // "1" when the anonymous box is checked, otherwise "0".
        String anonymity = anonymousCheckBox.isChecked() ? "1" : "0";
        Request<?> request = HttpRequestBuilder.getAddCommentRequest(transNo, commentScore, content, null, null, serviceLevel,
                velocityLevel, priceLevel, anonymity, responseListener);
        appendToHttpQueue(request);
    }

    /**
     * A field initializer, so it exists before any submit; both callbacks first dismiss the
     * progress dialog shown by submitComment.
     */
    private VendorJsonRequest.JsonHttpListener responseListener = new VendorJsonRequest.JsonHttpListener() {

        @Override
        public void onErrorResponse(VolleyError arg0) {
            dismissProgressDialog();
            ToastUtils.showShortToast(getApplicationContext(), "\u6dfb\u52a0\u8bc4\u8bba\u5931\u8d25");
        }

        @Override
        public void onReponse(CommonHttpResult result) {
            dismissProgressDialog();
            if (result.isSuccess()) {
                ToastUtils.showShortToast(getApplicationContext(), "\u6dfb\u52a0\u8bc4\u8bba\u6210\u529f");
                // Broadcasts "UPDATE_ORDER" with id 0 and no data through the app-wide
                // DataBroadcast before finishing, so any receiver registered for that action is
                // notified.
                VendorAppContext.getInstance().getBroadcast().sendBroadcast("UPDATE_ORDER", 0, null);
                finish();
            } else {
                ToastUtils.showShortToast(getApplicationContext(), "\u6dfb\u52a0\u8bc4\u8bba\u5931\u8d25");
            }
        }
    };

    private void fillOrderInfo() {
        if (orderInfo != null) {
            // A missing prefer object leaves the title as laid out; one with a null name shows an
            // empty title.
            if (orderInfo.getPrefer() != null) {
                titleView.setText(orderInfo.getPrefer().getName() == null ? "" : orderInfo.getPrefer().getName());
            }
            orderPriceView.setText("\u00a5" + orderInfo.getExpense());
            // Only service type "10" shows a scheduled time; for every other type the time row is
            // hidden.
            if ("10".equals(orderInfo.getServiceType())) {
                long scheduleTime = 0;
                // If getScheduleTime throws, scheduleTime stays 0 and that value is formatted
                // instead.
                try {
                    scheduleTime = orderInfo.getScheduleTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                consumeTimeView.setText(DateFormatUtil.formatDateTime(scheduleTime, dateFormat));
            } else {
                timeScopeLayout.setVisibility(View.GONE);
            }
        }
    }
}
