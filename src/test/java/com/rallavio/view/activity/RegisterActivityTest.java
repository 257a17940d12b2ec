/*
 * Exercises the registration screen, opened from the login screen's register link so the
 * registration test can check that both activities finish. fillForm types a fresh phone, asks for
 * an SMS code, waits until the data manager's captcha leaves its placeholder value, and fills
 * every other field with valid input. Tests then break one field at a time, or submit. Local
 * checks are read straight from the latest toast, while backend replies and the 60-second
 * countdown are driven by awaiting conditions or by advancing the main looper clock.
 */
package com.rallavio.view.activity;

import static android.os.Looper.getMainLooper;
import static com.rallavio.TestSupport.await;
import static com.rallavio.TestSupport.click;
import static com.rallavio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.rallavio.im.profile.WebViewActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
    private LoginActivity login;
    private RegisterActivity register;
    private TextView countDown;

    @Before
    public void openFromLogin() {
        // Called before any activity is built, so whatever TestSupport.backend sets up comes
        // before the screens' first requests.
        TestSupport.backend();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_register);
        // The login activity is kept in a field so the registration test can assert that
        // registering also finishes it.
        register = TestSupport.next(login, RegisterActivity.class);
        countDown = register.findViewById(R.id.tvCountDown);
    }

    /**
     * Until a code is received this holds the literal "empty_captcha"; the awaits below compare
     * against it.
     */
    private String captcha() {
        return AppolloApp.getInstance().getDataManager().getCaptcha();
    }

    /** Asks the backend for a code with a good phone; fills the rest of the form with it. */
    private String fillForm() {
        String phone = TestSupport.newPhone();
        type(register, R.id.et_phone, phone);
        countDown.performClick();
        // The code arrives asynchronously, so the captcha field cannot be filled until the stored
        // value stops being the placeholder.
        await(() -> !captcha().equals("empty_captcha"));
        type(register, R.id.et_captcha, captcha());
        type(register, R.id.et_register_username, "小明");
        type(register, R.id.et_register_password, "secret");
        type(register, R.id.et_register_repassword, "secret");
        return phone;
    }

    /**
     * Compares the latest toast right after the click, so it suits only checks that answer
     * synchronously; backend replies need an await instead.
     */
    private void assertRefused(String toast) {
        click(register, R.id.btn_register);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smsCodeIsCheckedThenCountsDown() {
        assertEquals("获取验证码", countDown.getText().toString());
        countDown.performClick();
        assertEquals("手机格式有误", ShadowToast.getTextOfLatestToast());
        // A ten-digit number starting with 2 is still refused, so the format check covers more
        // than an empty field.
        type(register, R.id.et_phone, "2345678901");
        countDown.performClick();
        assertEquals("手机格式有误", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_phone, TestSupport.newPhone());
        countDown.performClick();
        // The label changes before the reply arrives, so it is checked before awaiting the code.
        assertEquals("正在发送验证码", countDown.getText().toString());
        await(() -> !captcha().equals("empty_captcha"));
        assertTrue(captcha().matches("\\d{6}"));
        assertEquals("验证码短信已发送", ShadowToast.getTextOfLatestToast());
        assertEquals("验证码短信已发送(60s)", countDown.getText().toString());
        assertTrue(!countDown.isEnabled());
        // Each one-second advance of the main looper must drop the label by one: 60s right after
        // sending, 59s after the first second, down to 1s after 59 seconds. The sixtieth second
        // restores the original label and enables the view again.
        for (int left = 59; left >= 1; left--) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("验证码短信已发送(" + left + "s)", countDown.getText().toString());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", countDown.getText().toString());
        assertTrue(countDown.isEnabled());
    }

    @Test
    public void everyFormCheckRefuses() {
        assertRefused("请输入手机号码");
        type(register, R.id.et_phone, "1234");
        assertRefused("手机格式有误");
        fillForm();
        type(register, R.id.et_register_username, "");
        assertRefused("请输入昵称");
        type(register, R.id.et_register_username, "小明");
        type(register, R.id.et_captcha, "");
        assertRefused("请输入验证码");
        // Chooses a six-digit code that is sure to differ from the real one: 000000, unless that
        // is the real code, in which case 111111.
        type(register, R.id.et_captcha, captcha().equals("000000") ? "111111" : "000000");
        assertRefused("验证码错误，请重新输入");
        type(register, R.id.et_captcha, captcha());
        type(register, R.id.et_register_password, "");
        assertRefused("密码");
        type(register, R.id.et_register_password, "secret");
        type(register, R.id.et_register_repassword, "");
        assertRefused("请再次输入密码");
        // Both password fields are filled but differ, which is the last local check.
        type(register, R.id.et_register_repassword, "other");
        assertRefused("两次密码不相同");
    }

    @Test
    public void registersThenOpensHomeAndClosesLogin() {
        String phone = fillForm();
        click(register, R.id.btn_register);
        await(() -> "注册成功".equals(ShadowToast.getTextOfLatestToast()));
        String userID = AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID();
        assertTrue(AppolloApp.getInstance().getDataManager().getLoginStatus());
        // The backend stub's welcomed list must come to contain the new user ID, showing the
        // registration reached that step.
        await(() -> TestSupport.backend().welcomed().contains(userID));

        // Advances the clock three seconds before reading the started activity, so any delayed
        // navigation after the success toast has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(HomeShowHideActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertTrue(login.isFinishing());

        // the same phone a second time: the backend's message
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The fields are pointed at the new screen because fillForm and captcha work through them.
        // fillForm asks for a code for a fresh phone, then the already registered phone is typed
        // over it, and the duplicate-phone reply is the toast expected.
        register = again;
        countDown = again.findViewById(R.id.tvCountDown);
        fillForm();
        type(again, R.id.et_phone, phone);
        click(again, R.id.btn_register);
        await(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theBackendTakesOnlyTheCodeSentToThatPhone() {
        // a code asked for one phone, then another phone typed in its place
        fillForm();
        type(register, R.id.et_phone, TestSupport.newPhone());
        // The code is right in value but was sent to a different number, so the backend must
        // refuse it.
        click(register, R.id.btn_register);
        await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        // no code asked for: the form's placeholder typed as the code
        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.et_phone, TestSupport.newPhone());
        type(register, R.id.et_captcha, captcha());
        type(register, R.id.et_register_username, "小明");
        type(register, R.id.et_register_password, "secret");
        type(register, R.id.et_register_repassword, "secret");
        // Clears the identical error toast from the first half, so the await can only be met by
        // this second attempt.
        ShadowToast.reset();
        click(register, R.id.btn_register);
        await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void privacyLinkOpensTheWebPage() {
        click(register, R.id.privacy);
        // The privacy link must open WebViewActivity with its title set and the WebView loading
        // the fixed privacy page address.
        WebViewActivity page = TestSupport.next(register, WebViewActivity.class);
        assertEquals("用户协议与隐私政策", page.getSupportActionBar().getTitle().toString());
        assertEquals("https://www.app-site.example/private.html",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
