/*
 * Fans analytics calls out to two agents, UmsAgent and MobclickAgent, so callers report each page
 * view or event once. initialize sets up both agents and runs before the other calls. The umsPost
 * overloads use the context held by VendorAppContext. beginStatPV, endStatPV and postStatEvent
 * take the caller's context and use its simple class name as the UmsAgent label.
 */
package com.calbedor.vendor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.ums.UmsAgent;
import com.calbedor.vendor.application.VendorAppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UMSUtil {

    /**
     * Set when the app goes to background, so that only a foreground change that follows a pause
     * triggers onResume.
     */
    private static boolean pendingResume = false;
    
    public static void initialize(Context ctx) {
        UmsAgent.setDebug(false, "http://app.stats.example/");
        UmsAgent.setDefaultReportPolicy(ctx, 1);
        UmsAgent.postClientData(ctx);
        UmsAgent.uploadLog(ctx);

        MobclickAgent.setDebugMode(false);
        MobclickAgent.updateOnlineConfig(ctx);
        MobclickAgent.openActivityDurationTrack(false);
    }

    /**
     * Example: false pauses and sets the flag, then true resumes and clears it, and a second true
     * does nothing.
     */
    public static void changeFrontBackground(boolean isFront) {
        if (!isFront) {
            pendingResume = true;
            UmsAgent.onPause(VendorAppContext.getInstance().mContext);
        } else if (pendingResume) {
            pendingResume = false;
            UmsAgent.onResume(VendorAppContext.getInstance().mContext);
        }
    }

    /**
     * 埋点(默认)
     * @param id
     * @param label
     */
    public static void umsPost(String id, String label) {
        UmsAgent.postEvent(VendorAppContext.getInstance().mContext, id, label);
        // MobclickAgent receives only the id; the label goes to UmsAgent alone.
        MobclickAgent.onEvent(VendorAppContext.getInstance().mContext, id);
    }

    /**
     * 自定义参数埋点
     * @param id
     * @param label
     * @param properties
     */
    public static void umsPost(String id, String label, HashMap<String, String> properties) {
        UmsAgent.postEvent(VendorAppContext.getInstance().mContext, id, label, properties);
        MobclickAgent.onEvent(VendorAppContext.getInstance().mContext, id, properties);
    }

    public static void beginStatPV(Context ctx, String statname, HashMap<String, String> statparam, boolean isActivity){

        // 页面开始
        if(!TextUtils.isEmpty(statname)) {
            MobclickAgent.onPageStart(statname);
            // The overload with properties is used only for a non-empty map; a null or empty map
            // falls back to the plain call.
            if (statparam != null && !statparam.isEmpty()){
                UmsAgent.postEventBegin(ctx, statname,ctx.getClass().getSimpleName(), statparam);
            }else{
                UmsAgent.postEventBegin(ctx, statname, ctx.getClass().getSimpleName());
            }
        }
        // Activity-level resume is reported independently of the page name, so a caller may report
        // either or both.
        if(isActivity) {
            MobclickAgent.onResume(ctx);
            UmsAgent.onResume(ctx);
        }
    }

    public static void endStatPV(Context ctx, String statname, boolean isActivity){

        // 页面结束
        if(!TextUtils.isEmpty(statname)) {
            MobclickAgent.onPageEnd(statname);
            // Pairs with beginStatPV under the same statname; unlike the begin call, no parameters
            // are sent here.
            UmsAgent.postEventEnd(ctx, statname, ctx.getClass().getSimpleName());
        }
        if(isActivity) {
            MobclickAgent.onPause(ctx);
            UmsAgent.onPause(ctx);
        }
    }

    public static void postStatEvent(Context ctx, String id, HashMap<String, String> param){
        // A null or empty map selects the plain event calls on both agents.
        if(param != null && !param.isEmpty()) {
            MobclickAgent.onEvent(ctx, id, param);
            UmsAgent.postEvent(ctx,id, ctx.getClass().getSimpleName(), param);
        }else{
            MobclickAgent.onEvent(ctx, id);
            UmsAgent.postEvent(ctx, id,ctx.getClass().getSimpleName());
        }
    }
}
