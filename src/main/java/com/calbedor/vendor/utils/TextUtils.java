/*
 * Helpers that set the state of a group of views, and that build the date and time choices of a
 * booking picker. The date list steps a calendar day by day from today's midnight. The time list
 * steps in 30-minute marks between two "HH:mm" strings.
 */
package com.calbedor.vendor.utils;

import android.view.View;

import com.android.common.utils.VDateFormat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 界面文字与控件状态的小工具
 */
public class TextUtils {

    /**
     * 预约时间选择中相邻两个时间的间隔（分钟）
     */
    private static final int TIME_SCOPE_STEP_MINUTES = 30;

    /**
     * 只有第index个控件为选中状态，其余取消选中
     */
    public static void setViewSelectState(View[] views, int index) {
        // An index outside the array, such as -1, leaves every view unselected.
        for (int i = 0; i < views.length; i++) {
            views[i].setSelected(i == index);
        }
    }

    /**
     * 只有第index个控件可见，其余隐藏（占位）；index超出范围时全部隐藏
     */
    public static void setViewVisiable(View[] views, int index) {
        for (int i = 0; i < views.length; i++) {
            views[i].setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 刷新时间的显示文字，如"2015-06-01 12:30:00"
     */
    public static String formatDateTime(long time) {
        return VDateFormat.standardString(time);
    }

    /**
     * 从今天到endTime所在那天（含）的每一天，如"2015年06月01日"；endTime早于今天时为空数组
     */
    public static String[] getDateScopeArray(long endTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        Calendar day = Calendar.getInstance();
        // Starting from today's midnight means a day counts whenever its midnight is not after
        // endTime: endTime tomorrow at 08:00 gives today and tomorrow.
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        List<String> dates = new ArrayList<String>();
        while (day.getTimeInMillis() <= endTime) {
            dates.add(DateFormatUtil.formatDateTime(day.getTimeInMillis(), format));
            // Adding a calendar day rather than 24 hours keeps each step at midnight across
            // daylight-saving changes.
            day.add(Calendar.DATE, 1);
        }
        return dates.toArray(new String[dates.size()]);
    }

    /**
     * 从startTime到endTime（"HH:mm"，含两端）每隔半小时一个时间，如"09:00","09:30"…"18:00"
     */
    public static String[] getTimeScopeArray(String startTime, String endTime) {
        int start = toMinutes(startTime);
        int end = toMinutes(endTime);
        List<String> times = new ArrayList<String>();
        // "09:00" to "10:15" is 540 to 615 minutes, giving "09:00", "09:30" and "10:00". An end
        // off the step is left out, and an end before the start gives an empty array.
        for (int minutes = start; minutes <= end; minutes += TIME_SCOPE_STEP_MINUTES) {
            times.add(String.format(Locale.CHINA, "%02d:%02d", minutes / 60, minutes % 60));
        }
        return times.toArray(new String[times.size()]);
    }

    private static int toMinutes(String time) {
        // Needs a colon, or indexing parts[1] throws; non-digits throw NumberFormatException.
        // Spaces around the parts are allowed, so "9:5" gives 545.
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0].trim()) * 60 + Integer.parseInt(parts[1].trim());
    }
}
