/*
 * Drives the login screen under Robolectric through its refusals and a successful login. A backend
 * user is created with TestSupport.logIn, then the stored login status is cleared so the screen
 * starts logged out. Each click on the login button is judged by the latest toast. A wrong
 * password must leave the activity open. The right one must finish it, store the same user ID as
 * current and start HomeShowHideActivity.
 */
package com.rallavio.view.activity;

import static com.rallavio.TestSupport.await;
import static com.rallavio.TestSupport.click;
import static com.rallavio.TestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.rallavio.AppolloApp;
import com.rallavio.R;
import com.rallavio.TestSupport;
import com.rallavio.network.bean.NYUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Test
    public void refusesEmptyFieldsAndWrongPasswordThenLogsIn() {
        String phone = TestSupport.newPhone();
        NYUserInfo user = TestSupport.logIn(phone);
        // Cleared so that the getLoginStatus check at the end can only pass through this screen's
        // own login, not through the earlier TestSupport.logIn call.
        AppolloApp.getInstance().getDataManager().setLoginStatus(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        click(login, R.id.btn_login);
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_phone, phone);
        click(login, R.id.btn_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        type(login, R.id.et_password, "wrong");
        click(login, R.id.btn_login);
        // The wrong password is judged by the backend, so its toast is awaited, unlike the two
        // local field checks above, which are read at once.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        type(login, R.id.et_password, "secret");
        click(login, R.id.btn_login);
        await(login::isFinishing);
        assertTrue(AppolloApp.getInstance().getDataManager().getLoginStatus());
        assertEquals(user.getUserID(), AppolloApp.getInstance().getDataManager().getCurrentUserInfo().getUserID());
        assertEquals(HomeShowHideActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
