/*
 * Walks the app's start and account screens under Robolectric against the in-process backend. It
 * checks the toasts each screen shows, the activities it starts and the values it stores through
 * SPUtil. Each step goes through the click helper, which clears recorded starts and toasts first,
 * so a toast check or assertStarted sees only what that click caused. Accounts are created or
 * checked directly through the Retrofit user service, so a test can begin at the screen it checks.
 * Verification codes are read back with BackendStub.lastCode. Every test uses its own phone
 * number, so a registration cannot collide with one from another test if the backend keeps its
 * users between tests.
 */
package com.fenranor.zslx;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenranor.zslx.retrofit.IUserService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.SplashActivity;
import com.fenranor.zslx.ui.activity.WelcomeActivity;
import com.fenranor.zslx.ui.activity.user.ForgetPassWordActivity;
import com.fenranor.zslx.ui.activity.user.LoginActivity;
import com.fenranor.zslx.ui.activity.user.ModifyPassWordActivity;
import com.fenranor.zslx.ui.activity.user.RegisterActivity;
import com.fenranor.zslx.ui.activity.user.UserSettingActivity;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.landetro.utilslibs.util.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1-5: start, register, login, forget password, settings (modify password, log out). */
@RunWith(RobolectricTestRunner.class)
public class StartAndUserTest {

    /**
     * The Robolectric application: SPUtil values are read from it, and shadowOf(app) records the
     * activities the app starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @Test
    public void startFirstRunThenReturningUser() throws Exception {
        // Nothing is stored in SPUtil yet, so the welcome screen leads to the splash screen, and
        // its start button opens MainActivity.
        Activity welcome = AppHost.launch(WelcomeActivity.class);
        waitTimer();
        assertTrue(welcome.isFinishing());
        Activity splash = AppHost.follow();
        assertTrue(splash instanceof SplashActivity);
        click(splash, R.id.splash_start_bt, null);
        assertStarted(MainActivity.class);

        // State of a user who has logged in before. The welcome screen should clear ISLOGIN and
        // then route to login with the saved number filled in.
        SPUtil.put(app, "isFirstLoginSuccess", true);
        SPUtil.put(app, "user_name", "13700010001");
        SPUtil.put(app, "ISLOGIN", true);
        AppHost.launch(WelcomeActivity.class);
        // Checked before waitTimer runs, so the flag must already be cleared during launch, not
        // when the screen moves on.
        assertFalse(SPUtil.getBoolean(app, "ISLOGIN"));
        waitTimer();
        Activity login = AppHost.follow();
        assertTrue(login instanceof LoginActivity);
        assertEquals("13700010001", text(login, R.id.login_phone_et));
    }

    @Test
    public void registerFromLogin() {
        String m = "13700010002";
        Activity login = AppHost.launch(LoginActivity.class);
        click(login, R.id.login_register_tv, null);
        Activity a = AppHost.follow();
        assertTrue(a instanceof RegisterActivity);
        set(a, R.id.register_phone_et, "1370001");
        // Seven digits fails the client-side phone check before the real number is tried.
        click(a, R.id.register_code_send_tv, "请输入正确的手机号");
        set(a, R.id.register_phone_et, m);
        click(a, R.id.register_code_send_tv, "验证码已发送");
        // With no code entered, submit is refused for the code; once a code is filled in, it is
        // refused for the two-letter password.
        click(a, R.id.register_bt, "请输入正确的验证码");
        set(a, R.id.register_sms_code_et, "0" + BackendStub.lastCode(m));
        set(a, R.id.register_password_et, "ab");
        click(a, R.id.register_bt, "请输入正确的密码");
        set(a, R.id.register_password_et, "abc123");
        // The code with a leading 0 gets past the client checks, since the toast is no longer
        // about the code or the password. The backend compares codes exactly, so it answers 验证码错误
        // and the screen stays open.
        click(a, R.id.register_bt, "验证码错误");
        assertFalse(a.isFinishing());
        set(a, R.id.register_sms_code_et, BackendStub.lastCode(m));
        click(a, R.id.register_bt, "注册成功");
        // On success the screen closes, remembers the number, and the backend accepts the new
        // password at once with code 200.
        assertTrue(a.isFinishing());
        assertEquals(m, SPUtil.getString(app, "user_name"));
        assertEquals(200, login(m, "abc123"));
    }

    @Test
    public void loginChecksPermissionAndSucceeds() {
        String m = "13700010003";
        register(m);
        LoginActivity a = AppHost.launch(LoginActivity.class);
        set(a, R.id.login_phone_et, "23700010003");
        // A number starting with 2 fails the phone check.
        click(a, R.id.login_login_bt, "请输入正确的手机号");
        set(a, R.id.login_phone_et, m);
        // Right phone number, but the password is still empty.
        click(a, R.id.login_login_bt, "请输入正确的密码");
        set(a, R.id.login_password_et, "abc999");
        // Clicked directly instead of through click: without READ_PHONE_STATE granted, the screen
        // requests the permission rather than logging in, so there is no toast to wait for.
        a.findViewById(R.id.login_login_bt).performClick();
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(a.isFinishing());

        // the system grants it: the login goes on, and the server refuses the password
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // Grants the permission and gives the telephony shadow a device id before the result is
        // replayed. The result uses request code 100 and grant value 0, which is
        // PERMISSION_GRANTED, and it lets the pending login go on.
        shadowOf(app).grantPermissions(perms);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("dev-0003");
        // Reset so the wait below cannot be satisfied by a toast from an earlier click.
        ShadowToast.reset();
        a.onRequestPermissionsResult(100, perms, new int[]{0});
        toast("密码错误");
        assertFalse(a.isFinishing());

        set(a, R.id.login_password_et, "abc123");
        // The permission is held now, so this click logs in without asking again.
        click(a, R.id.login_login_bt, null);
        // Login completes asynchronously, so the test waits for the screen to finish before
        // checking what it started and stored.
        AppHost.waitUntil(a::isFinishing);
        assertStarted(MainActivity.class);
        assertTrue(SPUtil.getBoolean(app, "ISLOGIN"));
        assertTrue(SPUtil.getBoolean(app, "isFirstLoginSuccess"));
        assertEquals(m, SPUtil.getString(app, "user_name"));
        // Its SHA-256 with the phone before it, never the password itself.
        assertEquals("be24b2d8a364aa6ce84f874724273a26238395ec50fe5c9e07733f252bb7df83", SPUtil.getString(app, "user_password"));
        // The uid comes from the login response and must have been saved.
        assertFalse(SPUtil.getString(app, "uid").isEmpty());
        assertEquals("android", MyApplication.comes);
    }

    @Test
    public void loginBackTwiceExits() {
        // A second activity is started first, so the test can see that the second back press also
        // finishes activities other than login.
        Activity other = AppHost.launch(SplashActivity.class);
        LoginActivity a = AppHost.launch(LoginActivity.class);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first press only shows the hint toast and keeps the screen open.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
        assertTrue(other.isFinishing());
    }

    /**
     * Native graphics mode makes Robolectric draw real pixels, which the getPixel checks on the
     * back icon below need.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void forgetPasswordFromLogin() {
        String m = "13700010004";
        register(m);
        click(AppHost.launch(LoginActivity.class), R.id.login_forget_password_tv, null);
        Activity a = AppHost.follow();
        assertTrue(a instanceof ForgetPassWordActivity);
        // The title bar's back icon points left: its wide side is on the right.
        Bitmap back = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.title_left_iv)).getDrawable()).getBitmap();
        int w = back.getWidth(), h = back.getHeight();
        // For a 48 px wide icon, the probes are x=34, which must be opaque, and x=14, which must
        // be transparent, both at a quarter of the height.
        assertTrue(Color.alpha(back.getPixel(w * 3 / 4 - 2, h / 4)) > 0 && Color.alpha(back.getPixel(w / 4 + 2, h / 4)) == 0);
        CheckBox show = a.findViewById(R.id.forget_password_isDisPlay_cb);
        EditText pw = a.findViewById(R.id.forget_password_password_et);
        // Ticking the box shows the password as plain text, and unticking it masks it again.
        show.setChecked(true);
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        show.setChecked(false);
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);

        // No phone number entered yet.
        click(a, R.id.forget_password_code_send_tv, "请输入正确的手机号");
        set(a, R.id.forget_password_phone_et, m);
        // The code left by register is kept, so the wait below can tell when the backend has
        // issued a fresh one for this number.
        String before = BackendStub.lastCode(m);
        a.findViewById(R.id.forget_password_code_send_tv).performClick();
        AppHost.waitUntil(() -> !BackendStub.lastCode(m).equals(before));
        click(a, R.id.forget_password_bt, "请输入正确的验证码");
        set(a, R.id.forget_password_sms_code_et, BackendStub.lastCode(m));
        click(a, R.id.forget_password_bt, "请输入正确的密码");
        set(a, R.id.forget_password_password_et, "new456");
        // Clicked directly because success is checked through the screen finishing and starting
        // login, not through a toast.
        a.findViewById(R.id.forget_password_bt).performClick();
        AppHost.waitUntil(a::isFinishing);
        assertStarted(LoginActivity.class);
        assertEquals(m, SPUtil.getString(app, "user_name"));
        // The backend now accepts the new password.
        assertEquals(200, login(m, "new456"));
    }

    @Test
    public void settingsModifyPasswordAndLogOut() {
        String m = "13700010005";
        AppHost.signIn(m);
        MainActivity main = AppHost.launch(MainActivity.class);
        ((RadioButton) main.mRadioGroup.getChildAt(2)).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.fr_my_setting_iv) != null);
        click(main, R.id.fr_my_setting_iv, null);
        Activity settings = AppHost.follow();
        assertTrue(settings instanceof UserSettingActivity);
        click(settings, R.id.user_setting_modify_password_tv, null);
        Activity a = AppHost.follow();
        assertTrue(a instanceof ModifyPassWordActivity);
        // Each click fills one more field, and the toast names the next failed check: original
        // password, new password, length, confirmation, then match.
        click(a, R.id.modify_password_submit_bt, "请输入原密码");
        set(a, R.id.modify_password_1_ed, "abc000");
        click(a, R.id.modify_password_submit_bt, "请输入新密码");
        set(a, R.id.modify_password_2_ed, "ab");
        click(a, R.id.modify_password_submit_bt, "请正确的密码");
        set(a, R.id.modify_password_2_ed, "new789");
        click(a, R.id.modify_password_submit_bt, "请确认新密码");
        set(a, R.id.modify_password_3_ed, "new788");
        click(a, R.id.modify_password_submit_bt, "两次密码不一致");
        set(a, R.id.modify_password_3_ed, "new789");
        // All client checks pass now, so the backend answers, and abc000 is not the account's
        // password.
        click(a, R.id.modify_password_submit_bt, "原密码错误");
        set(a, R.id.modify_password_1_ed, "abc123");
        a.findViewById(R.id.modify_password_submit_bt).performClick();
        // Success shows a PromptDialog; confirming it closes the screen and opens login.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PromptDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm_bt).performClick();
        assertTrue(a.isFinishing());
        assertStarted(LoginActivity.class);
        assertEquals(200, login(m, "new789"));

        // The settings screen is still open underneath, so log out is clicked on it after the
        // password change.
        click(settings, R.id.user_setting_logout_bt, null);
        assertFalse(SPUtil.getBoolean(app, "ISLOGIN"));
        assertStarted(LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    /**
     * Used where the welcome screen moves on after a delay: it sleeps 3200 ms in real time, then
     * calls waitUntil once with a condition already met.
     */
    private static void waitTimer() throws InterruptedException {
        Thread.sleep(3200);
        AppHost.waitUntil(() -> true);
    }

    private static void register(String m) {
        // Creates an account with password abc123, using the code the backend issued for the sms
        // call just before. blockingFirst makes each call finish before the next one starts.
        IUserService s = RetrofitClient.getUserService();
        s.sendRegisterSms(m).blockingFirst();
        s.userRegister(m, BackendStub.lastCode(m), "abc123", "abc123", "", "android").blockingFirst();
    }

    private static int login(String m, String pw) {
        // Returns the envelope code of the backend's login reply; 200 means the phone and password
        // were accepted.
        return RetrofitClient.getUserService().userLogin(m, pw, "android", "4", "dev").blockingFirst().getCode();
    }

    /** The app's latest start (AppHost.started() gives the oldest), then drops them all. */
    private void assertStarted(Class<?> type) {
        assertEquals(type.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        AppHost.started();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Clicks the view (after dropping earlier starts); with a toast text, waits for that toast. */
    private static void click(Activity a, int id, String toast) {
        AppHost.started();
        ShadowToast.reset();
        a.findViewById(id).performClick();
        AppHost.waitUntil(() -> true);
        if (toast != null) {
            toast(toast);
        }
    }

    private static void toast(String text) {
        // Waits until the newest toast has exactly this text; callers reset ShadowToast first, so
        // older toasts do not count.
        AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
