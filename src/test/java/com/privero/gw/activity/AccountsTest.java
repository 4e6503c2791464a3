/*
 * Robolectric tests that drive the account screens: login, registration, the forgotten-password
 * reset and WeChat/QQ sign-in. Each test builds real activities, types into their fields, clicks
 * their buttons and checks the toasts that follow. It then checks what reached the test server
 * through AppDriver.stub state queries and what the app stored under "uid" in SPUtil. Verification
 * codes are read back from the SMS log file named by the stub.sms.log system property. When a
 * child activity finishes, its result is handed to the parent by hand with receiveResult, and the
 * screen flow continues from there.
 */
package com.privero.gw.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privero.gw.AppDriver;
import com.privero.gw.R;
import com.privero.gw.utils.SPUtil;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @BeforeClass
    public static void server() throws Exception {
        // Every test here talks to the server, so the whole class waits for it once before the
        // first test.
        AppDriver.awaitServer();
    }

    @After
    public void noSignIn() {
        // weChatAndQqSignInLogIn sets these two properties for the social sign-in; clearing them
        // after every test keeps a later LoginActivity from picking up that identity.
        System.clearProperty("umeng.uid");
        System.clearProperty("umeng.name");
    }

    private static String newPhone() {
        // Builds "139" plus eight zero-padded random digits. For example, Math.random() =
        // 0.00123456 gives 123456 and then "13900123456". The int is below 1e8, so the result is
        // always 11 digits. A random number lets each run register a phone the server has not
        // seen.
        return "139" + String.format("%08d", (int) (Math.random() * 1e8));
    }

    private static JsonObject user(String phone) throws Exception {
        // Parses the JSON the server reports for the account with this phone; the tests read its
        // "id" to compare with the uid the app stored.
        return JsonParser.parseString(AppDriver.stub("/stub/state?what=user&phone=" + phone)).getAsJsonObject();
    }

    /** The code of the last SMS the gateway stand-in was asked to send to the phone, or null. */
    private static String smsCode(String phone) throws Exception {
        // Rereads the whole log on every call, so codes written since the last call are seen.
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.sms.log")), StandardCharsets.UTF_8);
        String code = null;
        for (String line : lines) {
            // The anchor and the tab make only lines for exactly this phone match, and the group
            // captures the four digits after the code label. The phones here are digits only, so
            // they need no regex quoting.
            Matcher m = Pattern.compile("^" + phone + "\t.*验证码为：(\\d{4})").matcher(line);
            // A later match overwrites an earlier one, so a resent code replaces the first.
            if (m.find()) code = m.group(1);
        }
        return code;
    }

    private static String awaitSms(String phone) throws Exception {
        // Checks that the file exists first because Files.readAllLines throws when it is missing.
        // The wait ends only once a code for this phone has been logged.
        AppDriver.waitUntil("sms to " + phone, () -> Files.exists(Paths.get(System.getProperty("stub.sms.log"))) && smsCode(phone) != null);
        return smsCode(phone);
    }

    /**
     * setText runs any TextWatcher on the field, so input rules such as the four-digit cap are
     * applied even without a click.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks and returns the toast that follows (waiting for network answers). */
    private static String toastAfterClick(Activity a, int id) throws Exception {
        // Counting toasts before the click keeps an older toast, even one with the same text, from
        // ending the wait.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        AppDriver.waitUntil("toast", () -> ShadowToast.shownToastCount() > before);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Fills both login fields and clicks the login button. The returned toast tells whether the
     * login was rejected on input, refused by the server, or accepted.
     */
    private static String logIn(LoginActivity login, String name, String password) throws Exception {
        type(login, R.id.user_id, name);
        type(login, R.id.user_psw, password);
        return toastAfterClick(login, R.id.login_btn2);
    }

    @Test
    public void cartTabWhileLoggedOutRegistersLogsInAndShowsTheCart() throws Exception {
        // Tapping the cart tab while logged out opens LoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fram_shop).performClick();
        LoginActivity login = AppDriver.next(main, LoginActivity.class);
        // Backing out of login and passing its result to main must put the selection back on the
        // home tab rather than the cart.
        login.onBackPressed();
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue("cancelled login goes back to the tab before", main.findViewById(R.id.frame_home).isSelected());
        assertFalse(main.findViewById(R.id.fram_shop).isSelected());

        main.findViewById(R.id.fram_shop).performClick();
        login = AppDriver.next(main, LoginActivity.class);
        login.findViewById(R.id.reg_btn).performClick();
        RegActivity reg = AppDriver.next(login, RegActivity.class);
        String phone = newPhone();
        type(reg, R.id.reg_phonenumber_input_txt, phone);
        reg.findViewById(R.id.get_code_btn).performClick();
        String code = awaitSms(phone);
        // The code button switches to a countdown as soon as the code is sent; it is read right
        // after the SMS shows up in the log.
        assertEquals("59s后重试", ((TextView) reg.findViewById(R.id.get_code_btn)).getText().toString());
        type(reg, R.id.reg_code_input_txt, code);
        type(reg, R.id.setting_psw_input, "secret88");
        assertEquals("注册成功", toastAfterClick(reg, R.id.reg_button));
        assertTrue(reg.isFinishing());
        // Passing the registration result to login must prefill the login field with the new
        // phone.
        shadowOf(login).receiveResult(reg.getIntent(), shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
        assertEquals(phone, ((TextView) login.findViewById(R.id.user_id)).getText().toString());

        // The expected login toast ends with a space, and the comparison is exact.
        assertEquals("登陆成功 ", logIn(login, phone, "secret88"));
        assertTrue(login.isFinishing());
        // The uid the app saved must equal the server's id for this phone.
        assertEquals(user(phone).get("id").getAsInt(), SPUtil.getParam("uid", 0));
        shadowOf(main).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // Runs the main looper's pending tasks so the switch to the cart tab, posted after the
        // login result, has happened before the tab is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.fram_shop).isSelected());
        assertTrue(AppDriver.texts(main.findViewById(R.id.frame_content)).contains("购物车"));
    }

    @Test
    public void registerAndLoginRejectBadInput() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty name is reported before the password is looked at; then a name with no password
        // gets the password message.
        assertEquals("请输入用户名", logIn(login, "", ""));
        assertEquals("请输入密码", logIn(login, "13900000000", ""));

        login.findViewById(R.id.reg_btn).performClick();
        RegActivity reg = AppDriver.next(login, RegActivity.class);
        assertEquals("请输入手机号码", toastAfterClick(reg, R.id.get_code_btn));
        // A ten-digit number starting with 2 gets the "invalid number" toast.
        type(reg, R.id.reg_phonenumber_input_txt, "2391234567");
        assertEquals("手机号码不合法", toastAfterClick(reg, R.id.get_code_btn));
        // Typing five digits gets a toast and the field keeps only the first four, with no click
        // needed because the field's text watcher does it.
        type(reg, R.id.reg_code_input_txt, "12345");
        assertEquals("请输入4位验证码", ShadowToast.getTextOfLatestToast());
        assertEquals("1234", ((TextView) reg.findViewById(R.id.reg_code_input_txt)).getText().toString());

        String taken = newPhone();
        // Registers this phone directly at the server with password 123456, so the app's own
        // registration of it must hit "already registered".
        AppDriver.stub("/shopapi/app_newuser.php?telphone=" + taken + "&password=123456");
        type(reg, R.id.reg_phonenumber_input_txt, taken);
        reg.findViewById(R.id.get_code_btn).performClick();
        String code = awaitSms(taken);
        // Picks a code that surely differs from the real one: 1001 when the real code is 1000,
        // otherwise 1000.
        type(reg, R.id.reg_code_input_txt, code.equals("1000") ? "1001" : "1000");
        type(reg, R.id.setting_psw_input, "abcdef");
        // Each step leaves exactly one thing wrong, so the order of the app's checks shows. A
        // wrong code with a valid password gives the code error. The right code with a
        // five-character password gives the 6–18 length error. With both right, the duplicate
        // phone gives the last error, and the screen stays open.
        assertEquals("验证码错误", toastAfterClick(reg, R.id.reg_button));
        type(reg, R.id.reg_code_input_txt, code);
        type(reg, R.id.setting_psw_input, "abcde");
        assertEquals("密码为6-18位长度的字符", toastAfterClick(reg, R.id.reg_button));
        type(reg, R.id.setting_psw_input, "abcdef");
        assertEquals("该手机号已注册", toastAfterClick(reg, R.id.reg_button));
        assertFalse(reg.isFinishing());
        // Advances the looper clock by 60 seconds so the countdown runs out and the button offers
        // to fetch a new code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("重新获取", ((TextView) reg.findViewById(R.id.get_code_btn)).getText().toString());

        // The account was registered with 123456, so abcdef is refused, login stays open and no
        // uid is stored (default 0).
        assertEquals("用户名或密码错误 ", logIn(login, taken, "abcdef"));
        assertFalse(login.isFinishing());
        assertEquals(0, SPUtil.getParam("uid", 0));
    }

    @Test
    public void forgottenPasswordIsResetAndOnlyTheNewOneLogsIn() throws Exception {
        String phone = newPhone();
        // Creates the account directly at the server with password old123, so the reset can be
        // proved by old123 failing afterwards.
        AppDriver.stub("/shopapi/app_newuser.php?telphone=" + phone + "&password=old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_psw_textView).performClick();
        ForgetPasswordActivity forget = AppDriver.next(login, ForgetPasswordActivity.class);
        type(forget, R.id.phone_number, phone);
        // A code is checked even before any SMS was asked for; "0" is refused.
        type(forget, R.id.code_editText, "0");
        assertEquals("no code sent yet", "验证码错误", toastAfterClick(forget, R.id.psw_next_btn));
        forget.findViewById(R.id.getCode_btn).performClick();
        String code = awaitSms(phone);
        // An eleven-digit code is refused after the SMS was sent too.
        type(forget, R.id.code_editText, "12345678901");
        assertEquals("too many digits", "验证码错误", toastAfterClick(forget, R.id.psw_next_btn));
        type(forget, R.id.code_editText, code);
        // The right code closes this screen and opens ResetActivity, carrying the phone as the
        // "phone_number" extra.
        forget.findViewById(R.id.psw_next_btn).performClick();
        assertTrue(forget.isFinishing());
        ResetActivity reset = AppDriver.next(forget, ResetActivity.class);
        assertEquals(phone, reset.getIntent().getStringExtra("phone_number"));

        // With empty fields the reset screen asks for a password first.
        assertEquals("请设置密码！", toastAfterClick(reset, R.id.confirm_psw_btn));
        type(reset, R.id.input_psw, "new12345");
        // Both entries are eight characters long, so only the mismatch can cause this error.
        type(reset, R.id.input_psw_again, "new12346");
        assertEquals("请确认密码设置是否一致！", toastAfterClick(reset, R.id.confirm_psw_btn));
        // The entries match, so the four-character length is what triggers the format error.
        type(reset, R.id.input_psw, "new1");
        type(reset, R.id.input_psw_again, "new1");
        assertEquals("密码设置格式错误,请重新设置！", toastAfterClick(reset, R.id.confirm_psw_btn));
        type(reset, R.id.input_psw, "new12345");
        type(reset, R.id.input_psw_again, "new12345");
        assertEquals("修改成功", toastAfterClick(reset, R.id.confirm_psw_btn));
        assertTrue(reset.isFinishing());
        // A second ResetActivity built from the same intent is used to check that the back arrow
        // closes the screen.
        ResetActivity again = Robolectric.buildActivity(ResetActivity.class, reset.getIntent()).setup().get();
        again.findViewById(R.id.search_top_goback_img).performClick();
        assertTrue("back arrow leaves", again.isFinishing());

        // The same login screen is reused: the old password must now fail and the new one must
        // work.
        assertEquals("用户名或密码错误 ", logIn(login, phone, "old123"));
        assertEquals("登陆成功 ", logIn(login, phone, "new12345"));
        assertEquals(user(phone).get("id").getAsInt(), SPUtil.getParam("uid", 0));
    }

    @Test
    public void weChatAndQqSignInLogIn() throws Exception {
        // A "wx" prefix on a random phone gives a fresh openid, so each run signs in a new WeChat
        // account.
        String openid = "wx" + newPhone();
        System.setProperty("umeng.uid", openid);
        System.setProperty("umeng.name", "微信小明");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登陆成功 ", toastAfterClick(login, R.id.weixin_login_btn));
        assertTrue(login.isFinishing());
        // The login screen finishes with LOGIN_OK, and the display name from umeng.name is stored
        // as "uname".
        assertEquals(LoginActivity.LOGIN_OK, shadowOf(login).getResultCode());
        assertEquals("微信小明", SPUtil.getParam("uname", ""));
        int wx = (Integer) SPUtil.getParam("uid", 0);
        JsonObject account = JsonParser.parseString(AppDriver.stub("/stub/state?what=user&uid=" + wx)).getAsJsonObject();
        // The server account for the stored uid must carry this openid and the auth value "005";
        // both are checked in one string joined by a space.
        assertEquals(openid + " 005", account.get("openid").getAsString() + " " + account.get("auth").getAsString());

        // umeng.uid still holds the WeChat openid, so the different uid checked below shows a QQ
        // sign-in is not matched to an account by openid alone.
        System.setProperty("umeng.name", "QQ小红");
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("登陆成功 ", toastAfterClick(login, R.id.qq_login_btn));
        assertEquals("QQ小红", SPUtil.getParam("uname", ""));
        assertTrue("a QQ account is not the WeChat one", wx != (Integer) SPUtil.getParam("uid", 0));
    }
}
