/*
 * Exercises MainActivity's home tab, ordering, the version checks and the network receiver against
 * BackendStub. Storage permissions are granted or denied through Robolectric shadows. The helpers
 * find the app's next started Activity by polling AppHost.started while the looper runs, so server
 * answers from other threads have time to land. home waits until both home lists hold two rows.
 * The version test restores the server's version in a finally block, so later tests do not see an
 * update.
 */
package com.fenranor.zslx;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenranor.zslx.retrofit.ITravelService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.activity.html.ProductIntroduceWebViewActivity;
import com.fenranor.zslx.ui.activity.message.UserMessageCenterActivity;
import com.fenranor.zslx.ui.activity.other.OpinionFeedBackActivity;
import com.fenranor.zslx.ui.activity.travel.UserTravelCardListActivity;
import com.fenranor.zslx.ui.activity.user.LoginActivity;
import com.landetro.utilslibs.util.ACache;
import com.landetro.utilslibs.util.NetWorkStateReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6, 7, 8 and 24: the home tab, applying for goods, the version check, losing the network. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The pair of permissions the app asks for; results are fed back for both, in this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @Test
    public void homeListsAreCachedForTheNextStartAndRefreshed() {
        // A first start with the server fills both lists and stores them in ACache.
        MainActivity first = home(true);
        assertEquals("三亚5日游", row(first, R.id.fr_home_lv, 0, R.id.list_item_travel_title_tv));
        // The cached text holds the list, including a title not on row 0.
        assertTrue(ACache.get(app).getAsString("homeGoodList").contains("云南7日游"));
        // Next start without the server: the cached lists show, the failure is told.
        System.setProperty("zslx.api.host", "http://127.0.0.1:1");
        // Nothing accepts connections on port 1, so the requests of this launch fail.
        MainActivity next = AppHost.launch(MainActivity.class);
        AppHost.waitUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        ListView goods = next.findViewById(R.id.fr_home_lv);
        // Two rows come from ACache alone.
        assertEquals(2, goods.getAdapter().getCount());
        assertEquals(2, ((ListView) next.findViewById(R.id.fr_home_push_lv)).getAdapter().getCount());
        // No listener yet: rows from the cache do not open pages.
        assertNull(goods.getOnItemClickListener());
        // Pull to refresh asks the server again; its answer makes the rows open the goods page.
        AppHost.startBackend();
        View srl = next.findViewById(R.id.fr_home_srl);
        // One timestamp for the whole gesture. DOWN, two MOVEs and UP make a drag at x 100 from y
        // 10 to 400, long enough to start the refresh.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200},
                {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            srl.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        AppHost.waitUntil(() -> goods.getOnItemClickListener() != null);
        // Row 1 holds goods id 2, which goes into both the goodsID extra and the page address.
        goods.performItemClick(goods.getAdapter().getView(1, null, goods), 1, 0);
        Intent page = next(ProductIntroduceWebViewActivity.class);
        assertEquals("2", page.getStringExtra("goodsID"));
        assertTrue(page.getStringExtra("htmlUrl").endsWith("goods_id=2"));
    }

    @Test
    public void menuMessageAndPushEntries() {
        MainActivity a = home(true);
        RecyclerView menu = a.findViewById(R.id.fr_home_rcy);
        // Laid out at 480 by 300 so that the menu's view holders exist for click.
        menu.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        menu.layout(0, 0, 480, 300);
        click(menu, 0);
        assertEquals("http://m.travel-app.example/page/index.html?source=1",
                next(LoadWebViewActivity.class).getStringExtra("htmlUrl"));
        // Entries 1 and 2 and the title's left icon need a login, so a guest is sent to
        // LoginActivity.
        click(menu, 1);
        next(LoginActivity.class);
        click(menu, 2);
        next(LoginActivity.class);
        a.findViewById(R.id.title_left_iv).performClick();
        next(LoginActivity.class);
        click(menu, 3);
        // Entry 3 shares the invite page through a chooser that wraps a text intent.
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("http://m.travel-app.example/User/reg.html",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        // Push items: one opens its jump_url, one without an address does nothing.
        ListView push = a.findViewById(R.id.fr_home_push_lv);
        push.getAdapter().getView(0, null, push).findViewById(R.id.list_item_travel_apply_tv).performClick();
        assertEquals("http://m.travel-app.example/activity/new.html",
                next(LoadWebViewActivity.class).getStringExtra("htmlUrl"));
        push.getAdapter().getView(1, null, push).findViewById(R.id.list_item_travel_apply_tv).performClick();
        // null shows that the second push item started nothing.
        assertNull(AppHost.started());
        // Logged in, the same entries open their screens.
        AppHost.signIn("13700020002");
        // After AppHost.signIn has written the login settings, the same screen's entries open
        // their own screens.
        click(menu, 1);
        next(UserTravelCardListActivity.class);
        click(menu, 2);
        next(OpinionFeedBackActivity.class);
        a.findViewById(R.id.title_left_iv).performClick();
        next(UserMessageCenterActivity.class);
    }

    @Test
    public void applyNeedsLoginThenAuthenticationThenBuildsTheOrder() {
        MainActivity a = home(true);
        // A guest's apply leads to LoginActivity.
        apply(a);
        next(LoginActivity.class);
        String uid = AppHost.signIn("13700020003").getUid();
        apply(a);
        // Signed in but not verified: the prompt's confirm opens the centre with
        // authenticationType 1.
        confirm();
        assertEquals(1, next(AuthenticationColumnActivity.class).getIntExtra("authenticationType", 0));
        ITravelService s = RetrofitClient.getTravelService();
        // Completes every step through the service and BackendStub, so the next apply can succeed.
        s.realNameAuthentication(uid, "张三", "11010119900307123X", "6222021234567890123").blockingFirst();
        s.userInfoAuthentication(uid, "北京市朝阳区", "指上科技", "李四", "13800000000").blockingFirst();
        for (int pos = 2; pos <= 4; pos++) {
            s.uploadPhotoUrl(uid, pos, "photo/" + pos + ".jpg").blockingFirst();
        }
        assertEquals(200, s.authenticationForPhoto(uid).blockingFirst().getCode());
        BackendStub.backoffice("13700020003", "operator", null);
        BackendStub.backoffice("13700020003", "sesame", null);
        // The order tab is visited while empty, so the test can later see it load the new order by
        // itself.
        a.mRadioGroup.getChildAt(1).performClick();
        AppHost.waitUntil(() -> a.findViewById(R.id.fr_order_is_null).getVisibility() == View.VISIBLE);
        a.mRadioGroup.getChildAt(0).performClick();
        AppHost.waitUntil(() -> a.findViewById(R.id.fr_home_lv) != null);
        apply(a);
        confirm();
        AppHost.waitUntil(() -> "订单生成成功，请前往订单查询".equals(ShadowToast.getTextOfLatestToast()));
        // A successful order only shows a toast; no screen opens.
        assertNull(AppHost.started());
        // The order tab shown again loads the new order, no pull needed.
        a.mRadioGroup.getChildAt(1).performClick();
        AppHost.waitUntil(() -> a.findViewById(R.id.fr_order_rcv) != null);
        RecyclerView orders = a.findViewById(R.id.fr_order_rcv);
        AppHost.waitUntil(() -> orders.getVisibility() == View.VISIBLE && orders.getAdapter().getItemCount() == 1);
        // A measure spec of 0 is UNSPECIFIED, which lets the list size itself before layout.
        orders.measure(0, 0);
        orders.layout(0, 0, 480, 1000);
        assertEquals("审核中", ((android.widget.TextView) orders.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.list_item_order_status_tv)).getText().toString());
    }

    @Test
    public void versionCheckOnHomeAndMyTab() {
        try {
            // Not newer: the automatic check (once storage is granted) shows nothing.
            MainActivity a = home(false);
            // Storage is not granted yet, so the first start asks for it.
            Intent ask = next();
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
            shadowOf(app).grantPermissions(STORAGE);
            // Request code 1 with two zero results (zero is PERMISSION_GRANTED), delivered
            // straight to the fragment in main_fl.
            a.getFragmentManager().findFragmentById(R.id.main_fl).onRequestPermissionsResult(1, STORAGE, new int[2]);
            AppHost.waitUntil(() -> true);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNull(ShadowToast.getTextOfLatestToast());
            // The manual check says it is up to date.
            ((RadioButton) a.mRadioGroup.getChildAt(2)).performClick();
            AppHost.waitUntil(() -> true);
            a.findViewById(R.id.fr_my_update_version).performClick();
            AppHost.waitUntil(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            // Newer: the manual check offers the update, confirming downloads it.
            BackendStub.backoffice(null, "version", "9.9.9");
            // The version is now 9.9.9, above the 1.0.0 the finally block restores.
            a.findViewById(R.id.fr_my_update_version).performClick();
            AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog manual = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("修复已知问题", shadowOf(manual).getMessage().toString());
            manual.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.waitUntil(() -> true);
            assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
            DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
            // Confirming enqueues exactly one DownloadManager request.
            assertEquals(1, shadowOf(dm).getRequestCount());
            // The automatic check of a new start, storage granted, offers it too.
            AppHost.launch(MainActivity.class);
            // A new start's automatic check shows its own dialog, distinct from the manual one.
            AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != manual);
            assertEquals("发现新版本", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            // Storage refused for good: the settings dialog stays over the app, on home and on the My tab;
            // cancelling it closes the app.
            shadowOf(app).denyPermissions(STORAGE);
            MainActivity b = AppHost.launch(MainActivity.class);
            next();
            // -1 is PERMISSION_DENIED for both permissions.
            b.getFragmentManager().findFragmentById(R.id.main_fl).onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
            AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("权限申请失败", shadowOf(refused).getTitle().toString());
            assertTrue(refused.isShowing() && !b.isFinishing());
            b.mRadioGroup.getChildAt(2).performClick();
            AppHost.waitUntil(() -> true);
            b.findViewById(R.id.fr_my_update_version).performClick();
            next();
            b.getFragmentManager().findFragmentById(R.id.main_fl).onRequestPermissionsResult(1, STORAGE, new int[]{-1, -1});
            // The My tab's check asks again and, refused again, shows a second settings dialog.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() != refused && !b.isFinishing());
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            // Its negative button finishes a as well as b.
            AppHost.waitUntil(() -> b.isFinishing() && a.isFinishing());
        } finally {
            // Restores the version so that other tests see no update.
            BackendStub.backoffice(null, "version", "1.0.0");
        }
    }

    @Test
    public void losingTheNetworkIsAnnounced() {
        // A paused screen listens no more; resumed again, it listens once.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // Each pause after a resume must unregister the receiver, leaving none.
        c.pause().resume().pause();
        assertEquals(0, networkReceivers());
        c.resume();
        assertEquals(1, networkReceivers());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil(() -> true);
        // A broadcast while connected shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
        // With no active network, the next broadcast makes the receiver show its toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil(() -> "网络连接已断开".equals(ShadowToast.getTextOfLatestToast()));
    }

    private long networkReceivers() {
        // Counts registrations whose receiver is a NetWorkStateReceiver, so registering twice
        // would count as 2.
        return shadowOf(app).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof NetWorkStateReceiver).count();
    }

    /** MainActivity's home tab with both lists from the server; storage granted first unless asked not to. */
    private MainActivity home(boolean storage) {
        if (storage) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        MainActivity a = AppHost.launch(MainActivity.class);
        ListView goods = a.findViewById(R.id.fr_home_lv);
        ListView push = a.findViewById(R.id.fr_home_push_lv);
        // Both lists hold two rows once the server has answered.
        AppHost.waitUntil(() -> goods.getAdapter().getCount() == 2 && push.getAdapter().getCount() == 2);
        return a;
    }

    private static String row(MainActivity a, int list, int i, int view) {
        ListView lv = a.findViewById(list);
        // Binds row i into a new view, without layout, and reads the text of one TextView in it.
        return ((android.widget.TextView) lv.getAdapter().getView(i, null, lv).findViewById(view)).getText().toString();
    }

    private static void apply(MainActivity a) {
        ListView lv = a.findViewById(R.id.fr_home_lv);
        lv.getAdapter().getView(0, null, lv).findViewById(R.id.list_item_travel_apply_tv).performClick();
    }

    private static void confirm() {
        // Clicks confirm on the latest dialog, which is the prompt the apply opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm_bt).performClick();
    }

    private static void click(RecyclerView rv, int i) {
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** The next Activity the app starts (waits for answers from the server). */
    private static Intent next() {
        // A one-element array lets the lambda hand back the intent it took, since started clears
        // the list.
        Intent[] got = new Intent[1];
        AppHost.waitUntil(() -> (got[0] = AppHost.started()) != null);
        return got[0];
    }

    private static Intent next(Class<?> type) {
        Intent i = next();
        // Fails unless the started component is exactly type.
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }
}
