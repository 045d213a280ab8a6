/*
 * Opens the login screen from the places that ask for it (Home's my-car icon, the Mine tab's login
 * button) and logs in with an SMS code or an account and password against StubServer. It then logs
 * out from Settings and checks that an unknown stored session is cleared at start. After each
 * login or logout the tests check where the session lives: CommonSetting, Const.USER_SESSION and a
 * cookie on Const.COOKIE_DOMAIN. The field main keeps the MainActivity controller, so helpers can
 * pause it before building the next screen and tests can resume it to look at the tabs again.
 */
package com.calbedor.vendor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.stubserver.StubServer;
import com.calbedor.vendor.Backend;
import com.calbedor.vendor.R;
import com.calbedor.vendor.StartApp;
import com.calbedor.vendor.application.VendorAppContext;
import com.calbedor.vendor.constant.Const;
import com.calbedor.vendor.setting.CommonSetting;

import io.rong.imkit.RongIM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Logging in from the screens that ask for it, logging out from Settings, and the login check at start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * A mobile the form accepts; the Mine tab shows it masked as 138*****000, with its first three
     * and last three digits.
     */
    private static final String MOBILE = "13800138000";

    /**
     * Set by every test that launches the app; openLogin pauses it, and tests resume it to return
     * to the tabs.
     */
    private ActivityController<MainActivity> main;

    /**
     * Home's my-car icon asks for login (FLAG): SMS code with the countdown, then the session is
     * stored and bound as cookie, my cars open and list the user's cars, and the Mine tab shows
     * the user.
     */
    @Test
    public void smsCodeLogin() throws Exception {
        main = StartApp.launch();
        main.get().findViewById(R.id.mylove_car_imageview).performClick();
        // The intent the icon started is turned into a real LoginActivity by openLogin, which
        // first checks that it names LoginActivity.
        final LoginActivity login = openLogin(shadowOf(main.get()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.logon_mobile_edittext)).setText(MOBILE);
        TextView getCode = (TextView) login.findViewById(R.id.logon_mobile_get_code);
        getCode.performClick();
        StartApp.waitForToast(login.getString(R.string.logon_get_code_success));
        // a second tap before the first tick restarts the one countdown
        ShadowToast.reset();
        getCode.performClick();
        StartApp.waitForToast(login.getString(R.string.logon_get_code_success));
        // One second of looper time moves the countdown one tick, from 60 to 59; after 60 more
        // seconds the button shows its own label again and is enabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("(59秒)", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(login.getString(R.string.logon_mobile_get_code), getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.logon_code_edittext)).setText(StubServer.smsCode(MOBILE));
        // The code was read from StubServer for this mobile, so this login must succeed and the
        // screen finish.
        login.findViewById(R.id.logon_mobile_btn).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        String session = setting.getSession();
        // The server's session is 32 characters long, and the same value must also be in
        // Const.USER_SESSION for the app's later requests.
        assertEquals(32, session.length());
        assertEquals(session, Const.USER_SESSION);
        assertEquals("车友小王", setting.getNickName());
        assertEquals(MOBILE, setting.getMobile());
        // The cookie is named athmcus-user-session-id, and its value is the stored session.
        assertTrue(CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN).contains("athmcus-user-session-id=" + session));

        // the screen that asked for login opens, and the server knows the user by the cookie
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyLoveCarListActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent so it gets the extras the login screen passed on; the wait
        // lets the car request finish before its rows are counted.
        final ListView cars = (ListView) Robolectric.buildActivity(MyLoveCarListActivity.class, next).setup().get()
                .findViewById(R.id.my_lovecar_listview);
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return cars.getAdapter() != null && cars.getAdapter().getCount() > 0;
            }
        });

        // Resumed so the tabs pick up the new login state: the login button hides and the masked
        // mobile shows.
        main.resume();
        main.get().findViewById(R.id.maintab_mine_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.get().findViewById(R.id.login_button).getVisibility());
        assertEquals("138*****000", ((TextView) main.get().findViewById(R.id.user_nick_textview)).getText().toString());
    }

    /** Account and password from the Mine tab's login button; the server checks the MD5. */
    @Test
    public void accountPasswordLogin() throws Exception {
        final LoginActivity login = openLoginFromMineTab();
        // Switches the form to account login; that layout must be visible before its fields are
        // filled.
        login.findViewById(R.id.logon_autohome_account).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.logon_autohome_layout).getVisibility());
        ((EditText) login.findViewById(R.id.logon_account_edittext)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.logon_password_edittext)).setText("123456");
        // MOBILE with password 123456 must be an account StubServer accepts, or the screen never
        // finishes and the wait does not end.
        login.findViewById(R.id.logon_dologon_btn).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        });
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        assertEquals(32, setting.getSession().length());
        assertEquals(MOBILE, setting.getMobile());
        assertTrue(Const.isUserLogin());
    }

    /** Empty and malformed mobile, empty code, and a wrong code with the server's message. */
    @Test
    public void wrongInputs() throws Exception {
        final LoginActivity login = openLoginFromMineTab();
        EditText mobile = (EditText) login.findViewById(R.id.logon_mobile_edittext);
        View loginButton = login.findViewById(R.id.logon_mobile_btn);

        // Each tap is refused for the first rule it fails, in this order: empty mobile, a mobile
        // that does not match, then an empty code; the latest toast names that rule.
        loginButton.performClick();
        assertEquals(login.getString(R.string.logon_warning_mobile_empty), ShadowToast.getTextOfLatestToast());
        // A mobile starting with 2 is refused, and the get-code button stays disabled.
        mobile.setText("23800138000");
        assertFalse(login.findViewById(R.id.logon_mobile_get_code).isEnabled());
        loginButton.performClick();
        assertEquals(login.getString(R.string.logon_warning_mobile_illegal), ShadowToast.getTextOfLatestToast());
        mobile.setText(MOBILE);
        loginButton.performClick();
        assertEquals(login.getString(R.string.logon_warning_code_empty), ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.logon_mobile_get_code).performClick();
        StartApp.waitForToast(login.getString(R.string.logon_get_code_success));
        // Picks a code that differs from the real one: 000000, or 111111 when 000000 is the real
        // code.
        String wrong = "000000".equals(StubServer.smsCode(MOBILE)) ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.logon_code_edittext)).setText(wrong);
        loginButton.performClick();
        // The toast carries the server's message for a wrong code, and the user stays logged out.
        StartApp.waitForToast("验证码错误");
        assertFalse(login.isFinishing());
        assertFalse(Const.isUserLogin());
    }

    /**
     * Mine tab, Settings, log out, confirm: the server forgets the session, the app shows logged out,
     * and the next user's service chat uses that user's own IM token.
     */
    @Test
    public void logoutFromSettings() throws Exception {
        // The returned session is used below to ask the server for the token and the login state
        // directly.
        String session = StartApp.logIn(MOBILE);
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();

        main = StartApp.launch();
        // Before logout, the chat must use the IM token the server gives for this session.
        assertEquals(Backend.call("/im/token", null, session).get("token").getAsString(), openChat());
        StartApp.openMineRow(main.get(), "设置").performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        // Main is paused before SettingActivity is built, so only one screen is in front.
        main.pause();
        final SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, next).setup().get();
        settings.findViewById(R.id.login_out_textview).performClick();
        // Logout first asks for confirmation; the positive button carries it out, and Settings
        // then finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return settings.isFinishing();
            }
        });

        // Logout empties both the stored and the in-memory session, and drops the cookie.
        assertEquals("", setting.getSession());
        assertEquals("", Const.USER_SESSION);
        assertFalse(CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN).contains(session));
        // The server reports the old session as not logged in (login N), so logout reached it.
        assertEquals("N", Backend.call("/islogin", null, session).get("login").getAsString());
        main.resume();
        // Idled so the resumed tabs redraw and show the login button again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.login_button).getVisibility());

        // A new mobile logs in; its chat must use its own session's token, not the one kept from
        // the user who logged out.
        String nextUser = StartApp.logIn(StartApp.newMobile());
        assertEquals(Backend.call("/im/token", null, nextUser).get("token").getAsString(), openChat());
    }

    /** Mine tab, 意见反馈: waits for the service chat; the IM token that the app keeps. */
    private String openChat() {
        // Kept by reference, so the wait ends when RongIM records a different array, meaning a new
        // chat was started.
        final String[] before = RongIM.getLastCustomerServiceChat();
        StartApp.openMineRow(main.get(), "意见反馈").performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return RongIM.getLastCustomerServiceChat() != before;
            }
        });
        // Read after the chat starts, so it is the token the app used to connect.
        return VendorAppContext.getInstance().mSettings.Common().getIMToken();
    }

    /** A stored session the server no longer knows is cleared when the app starts (HomeFragment's login check). */
    @Test
    public void unknownSessionClearedAtStart() throws Exception {
        CommonSetting setting = VendorAppContext.getInstance().mSettings.Common();
        // A 32-character session the server never issued, stored and bound as a cookie the way a
        // real login does it.
        setting.setSession("0123456789abcdef0123456789abcdef");
        setting.setMobile(MOBILE);
        setting.setNickName("车友小王");
        VendorAppContext.getInstance().bindCookie("0123456789abcdef0123456789abcdef", "车友小王", MOBILE);

        // Starting main runs the login check; the wait ends once Const.isUserLogin turns false.
        StartApp.startMain();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !Const.isUserLogin();
            }
        });
        // Clearing covers the mobile, the nickname and the cookie, not only the session.
        assertEquals("", setting.getMobile());
        assertEquals("", setting.getNickName());
        assertFalse(CookieManager.getInstance().getCookie(Const.COOKIE_DOMAIN).contains("0123456789abcdef"));
    }

    private LoginActivity openLoginFromMineTab() throws Exception {
        main = StartApp.launch();
        main.get().findViewById(R.id.maintab_mine_btn).performClick();
        // Idled so the tab switch finishes before the login button is found.
        shadowOf(Looper.getMainLooper()).idle();
        main.get().findViewById(R.id.login_button).performClick();
        return openLogin(shadowOf(main.get()).getNextStartedActivity());
    }

    private LoginActivity openLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Paused before the login screen is built, so main is not left in front under it.
        main.pause();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }
}
