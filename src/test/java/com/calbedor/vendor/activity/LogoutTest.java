package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.httpqueue.HttpRequestUtil;
import com.calbedor.vendor.setting.CommonSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/** The login ending: log out from Settings, and the check at start. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static final String MOBILE = "13800138000";

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    /** Mine tab, Settings, log out, confirm: the server forgets the session, the app shows logged out. */
    @Test
    public void logoutFromSettings() throws Exception {
        String session = loginAtServer();
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        Const.USER_SESSION = session;
        setting.setSession(session);
        setting.setMobile(MOBILE);
        VendorAppContext.getInstance().bindCookie(session, "车友小王", MOBILE);

        ActivityController<MainActivity> main = StartApp.launch();
        main.get().findViewById(R.id.maintab_mine_btn).performClick();
        final ListView menu = (ListView) main.get().findViewById(R.id.mineconfig_listview);
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return row(menu, "设置") != null;
            }
        });
        row(menu, "设置").performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.login_out_textview).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing();
            }
        });

        assertEquals("", setting.getSession());
        assertEquals("", Const.USER_SESSION);
        assertFalse(CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN).contains(session));
        assertEquals("N", isLoginAtServer(session));
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_button).getVisibility());
    }

    /** A stored session the server no longer knows is cleared when the app starts. */
    @Test
    public void unknownSessionClearedAtStart() throws Exception {
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        setting.setSession("0123456789abcdef0123456789abcdef");
        setting.setMobile(MOBILE);
        VendorAppContext.getInstance().bindCookie("0123456789abcdef0123456789abcdef", "车友小王", MOBILE);

        StartApp.startMain();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Const.isUserLogin();
            }
        });
        assertEquals("", setting.getMobile());
        assertFalse(CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN).contains("0123456789abcdef"));
    }

    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View view = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) view.findViewById(R.id.operation_name_textview);
            if (text != null && name.contentEquals(text.getText())) {
                return view;
            }
        }
        return null;
    }

    /** An SMS-code login made straight at the server; the test stores it as the login screen does. */
    private static String loginAtServer() throws Exception {
        post("/sms/checkcode", "{\"mobile\":\"" + MOBILE + "\"}", null);
        String code = HttpRequestUtil.getStringMD5(StubServer.smsCode(MOBILE));
        String body = post("/sms/validate", "{\"mobile\":\"" + MOBILE + "\",\"checkCode\":\"" + code + "\"}", null);
        return new org.json.JSONObject(body).getJSONObject("result").getString("athmcus-user-session-id");
    }

    private static String isLoginAtServer(String session) throws Exception {
        return new org.json.JSONObject(post("/islogin", null, session)).getJSONObject("result").getString("login");
    }

    private static String post(String path, String body, String session) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(Const.BASE_ADDRESS + "/atmtapi/api" + path).openConnection();
        if (session != null) {
            conn.setRequestProperty("Cookie", "athmcus-user-session-id=" + session);
        }
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
        }
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0;) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
