package com.fenranor.zslx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.retrofit.IUserService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.utils.StringUtil;
import com.landetro.utilslibs.util.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the start command and the tests: it starts the backend
 * stand-in, points the app at it, runs the main looper, and builds each Activity the app starts.
 */
public class AppHost {

    public static void startBackend() {
        System.setProperty("zslx.api.host", "http://127.0.0.1:" + BackendStub.start(0));
    }

    /**
     * Registers a user with the backend stand-in through the app's own client and stores what
     * LoginActivity.saveSpConfig stores after a login, so a test can begin behind the login.
     */
    public static UserInfo signIn(String mobile) {
        IUserService service = RetrofitClient.getUserService();
        service.sendRegisterSms(mobile).blockingFirst();
        service.userRegister(mobile, BackendStub.lastCode(mobile), "abc123", "abc123", "", "android").blockingFirst();
        UserInfo user = service.userLogin(mobile, "abc123", "android", "4", "device").blockingFirst().getData();
        Context context = RuntimeEnvironment.getApplication();
        SPUtil.put(context, "isFirstLoginSuccess", true);
        SPUtil.put(context, "ISLOGIN", true);
        SPUtil.put(context, "user_name", mobile);
        SPUtil.put(context, "uid", user.getUid());
        SPUtil.put(context, "user_password", StringUtil.hashPassword("abc123", mobile));
        MyApplication.comes = user.getComes();
        return user;
    }

    /** Runs the main looper until the condition holds (answers come from other threads), at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The Intent of the last Activity the app asked to start (newest first here), or null; clears the rest. */
    public static Intent started() {
        Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return last;
    }

    /** Builds the Activity the app started last, as the system would. */
    @SuppressWarnings("unchecked")
    public static Activity follow() {
        Intent intent = started();
        if (intent == null || intent.getComponent() == null) {
            throw new AssertionError("no Activity was started");
        }
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return launch(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of the shown TextViews (buttons and fields too) under the Activity's window. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
