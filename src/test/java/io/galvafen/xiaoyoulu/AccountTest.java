/*
 * Robolectric tests of the account flows against the stub server: logging in and out, refused
 * logins, password reset by SMS code, password change, TLS-only transport, the user agreement and
 * being logged out by a login elsewhere. Each test drives real screens through AppTestBase, typing
 * into fields and clicking buttons, then waits on the main looper for toasts, finishing screens or
 * stored state. Passwords are checked in the stub's user store, which holds the MD5 of the plain
 * text.
 */
package io.galvafen.xiaoyoulu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.galvafen.library.util.crypto.CyptoUtils;
import io.galvafen.xiaoyoulu.ui.activity.login.ForgetPasswordActivity;
import io.galvafen.xiaoyoulu.ui.activity.login.HomePageActivity;
import io.galvafen.xiaoyoulu.ui.activity.login.LoginActivity;
import io.galvafen.xiaoyoulu.ui.activity.login.ResetPasswordActivity;
import io.galvafen.xiaoyoulu.ui.activity.main.MainActivitys;
import io.galvafen.xiaoyoulu.ui.activity.me.MyEditPassActivity;
import io.galvafen.xiaoyoulu.ui.activity.me.MySettingActivity;
import io.galvafen.xiaoyoulu.ui.activity.register.UserProtocolActivity;
import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    /**
     * Sets the text directly; text listeners on the field run as they would for typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String password(String phone) {
        // Reads the stored password of the stub user with that phone; tests compare it with
        // CyptoUtils.md5 of the expected plain text.
        return Account.findUser("phone", phone).get("password").getAsString();
    }

    private Activity login(String phone, String password) throws Exception {
        Activity login = launch(LoginActivity.class, null);
        type(login, R.id.et_phone_num, phone);
        // Checked while only the phone is filled in, so the button must stay disabled until a
        // password is typed.
        assertFalse("an empty password keeps the button off", login.findViewById(R.id.btn_login).isEnabled());
        type(login, R.id.et_login_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void logInFromTheHomePageKeepsTheUserAndOpensTheMainScreen() throws Exception {
        Activity home = launch(HomePageActivity.class, null);
        home.findViewById(R.id.action_homepage_login).performClick();
        // The home page only requests the login screen; the test then opens that screen itself
        // through login.
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        Activity login = login("13800000001", "123456");
        // The login screen finishes only after the response is handled, so the looper is pumped
        // until then.
        waitFor(() -> login.isFinishing());
        assertEquals("张伟", AppContext.getInstance().getUserInfo().getName());
        // The logged-in phone must also be persisted in the config under CONFIG_LOGIN_USER.
        assertTrue(io.galvafen.library.Config.getString(io.galvafen.xiaoyoulu.bean.Constants.CONFIG_LOGIN_USER).contains("13800000001"));
        Activity main = next(login);
        assertEquals(MainActivitys.class, main.getClass());
        assertFalse(main.isFinishing());
        // The alias state is set asynchronously after the main screen opens, so it is awaited
        // rather than asserted.
        waitFor(() -> AppContext.getInstance().getUserInfo().isAlias());
    }

    @Test
    public void logInRefusesAWrongPasswordAndAnUnknownPhoneWithTheServersMessage() throws Exception {
        Activity wrong = login("13800000001", "654321");
        // The toast must carry the server's message for a wrong password, and the login screen
        // must stay open.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
        // A phone with no account must produce the server's not-registered message and leave
        // nobody logged in.
        login("13900000009", "123456");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppContext.getInstance().isLogined());
    }

    @Test
    public void logOutReturnsToTheHomePageAndTheNextStartLandsThere() throws Exception {
        loginAs("13800000001");
        Activity settings = launch(MySettingActivity.class, null);
        settings.findViewById(R.id.btn_quit).performClick();
        // Confirming the quit dialog must open the home page from the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals(HomePageActivity.class, next(settings).getClass());
        assertFalse(AppContext.getInstance().isLogined());
        // With nobody logged in, the launcher finishes in onCreate and asks for the home page, so
        // launch neither starts nor resumes it.
        Activity main = launch(MainActivitys.class, null);
        assertTrue(main.isFinishing());
        assertEquals(HomePageActivity.class, next(main).getClass());
    }

    @Test
    public void forgottenPasswordSetsANewOneWithTheTextedCode() throws Exception {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, null);
        type(forget, R.id.et_phone_num, "13800000002");
        forget.findViewById(R.id.btn_get_message).performClick();
        // StubServer.codes maps each phone to the code the stub issued; waiting on it proves the
        // request reached the server.
        waitFor(() -> StubServer.codes.containsKey("13800000002"));
        String code = StubServer.codes.get("13800000002");

        // The user reads the SMS in another app; back on the screen the code is filled in from it.
        controllerOf(forget).pause().resume();
        // Fake inbox cursor: moveToFirst always succeeds, column index 1 is the body containing
        // the issued code, any other column returns the sender number, and close does nothing.
        Shadows.shadowOf(forget.getContentResolver()).setCursor(Uri.parse("content://sms/inbox"), new BaseCursor() {
            public boolean moveToFirst() {
                return true;
            }

            public int getColumnIndex(String column) {
                return column.equals("body") ? 1 : 0;
            }

            public String getString(int column) {
                return column == 1 ? "【校友录】验证码" + code + ",请勿泄露" : "10690000";
            }

            public void close() {
            }
        });
        // The change notification on the inbox URI is what makes the screen read the cursor; the
        // test then waits for the code field to match.
        forget.getContentResolver().notifyChange(Uri.parse("content://sms/inbox"), null);
        waitFor(() -> code.equals(((EditText) forget.findViewById(R.id.et_verify_code)).getText().toString()));
        forget.findViewById(R.id.btn_next_step).performClick();
        Activity reset = next(forget);
        assertEquals(ResetPasswordActivity.class, reset.getClass());
        type(reset, R.id.et_new_pass, "abcdef");
        type(reset, R.id.et_confirm_pass, "abcdef");
        reset.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> reset.isFinishing());
        // The stored password must now be the MD5 of the new one.
        assertEquals(CyptoUtils.md5("abcdef"), password("13800000002"));
    }

    @Test
    public void wrongCodeIsRefusedOnTheScreenAndByTheServer() throws Exception {
        ForgetPasswordActivity forget = launch(ForgetPasswordActivity.class, null);
        type(forget, R.id.et_phone_num, "13800000002");
        forget.findViewById(R.id.btn_get_message).performClick();
        waitFor(() -> StubServer.codes.containsKey("13800000002"));
        // Types a code sure to differ from the issued one: 1001 if the issued code is 1000,
        // otherwise 1000.
        type(forget, R.id.et_verify_code, "1000".equals(StubServer.codes.get("13800000002")) ? "1001" : "1000");
        forget.findViewById(R.id.btn_next_step).performClick();
        // Asserted without waiting, so the screen must refuse the code locally, before any
        // request, and open no next screen.
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(forget).getNextStartedActivity());

        // Opens the reset screen directly with a bad code, so the server's own code check is
        // exercised.
        Intent intent = new Intent().putExtra("intent_resetpassword_data",
                new io.galvafen.xiaoyoulu.entity.ResetPasswordInfo("13800000002", "999999x"));
        Activity reset = launch(ResetPasswordActivity.class, intent);
        type(reset, R.id.et_new_pass, "abcdef");
        type(reset, R.id.et_confirm_pass, "abcdef");
        reset.findViewById(R.id.btn_confirm).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The password must still be the MD5 of the seeded 123456.
        assertEquals(CyptoUtils.md5("123456"), password("13800000002"));
    }

    private Activity changePassword(String oldPassword, String newPassword) {
        Activity edit = launch(MyEditPassActivity.class, null);
        type(edit, R.id.ed_current_pass, oldPassword);
        type(edit, R.id.ed_new_pass, newPassword);
        type(edit, R.id.ed_affirm_new_pass, newPassword);
        edit.findViewById(R.id.btn_accomplish_edit).performClick();
        return edit;
    }

    @Test
    public void changePasswordNeedsTheOldOne() throws Exception {
        loginAs("13800000001");
        // A wrong old password must be refused with the server's message and leave the screen
        // open.
        Activity refused = changePassword("1234567", "abcdefg");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        Activity edit = changePassword("123456", "abcdefg");
        waitFor(() -> edit.isFinishing());
        assertEquals(CyptoUtils.md5("abcdefg"), password("13800000001"));
    }

    @Test
    public void passwordsTravelOnlyOverTls() throws Exception {
        // Plain http to the stub server is cut off; a request over TLS (a proxy CONNECT) still reaches it.
        String port = System.getProperty("http.proxyPort");
        // Restored in finally, so later tests in the same JVM keep their plain-http proxy.
        System.setProperty("http.proxyPort", "1");
        try {
            loginAs("13800000001");
            Activity edit = changePassword("123456", "abcdefg");
            waitFor(() -> edit.isFinishing());
            assertEquals(CyptoUtils.md5("abcdefg"), password("13800000001"));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void userAgreementShowsTheServersText() throws Exception {
        Activity protocol = launch(UserProtocolActivity.class, null);
        TextView text = protocol.findViewById(R.id.tv_comment);
        // Awaited because the agreement text arrives from the server after the screen opens.
        waitFor(() -> text.getText().toString().startsWith("校友录用户协议"));
    }

    @Test
    public void aSecondLoginElsewhereLogsThisDeviceOut() throws Exception {
        loginAs("13800000001");
        // The same account logs in on another device: the server replaces the token.
        Account.loggedIn(Account.findUser("phone", "13800000001"));
        // The next authenticated request, this password change, carries the replaced token; the
        // app must log out, open the home page and leave the password unchanged.
        Activity edit = changePassword("123456", "abcdefg");
        waitFor(() -> !AppContext.getInstance().isLogined());
        assertEquals(HomePageActivity.class, next(edit).getClass());
        assertEquals(CyptoUtils.md5("123456"), password("13800000001"));
    }
}
