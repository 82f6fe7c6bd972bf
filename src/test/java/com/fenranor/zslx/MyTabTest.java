/*
 * Robolectric tests that drive the My tab and the screens it opens, with a backend started before
 * each test. The myTab helper signs a user in and can pass real-name authentication through the
 * travel service. It then launches MainActivity, switches to the third tab and waits until the
 * user's phone number is shown. row forces a layout on the menu RecyclerView so its view holders
 * exist, taps one and returns the started Intent, and open builds the Activity that Intent names.
 * ok unwraps a service reply after asserting code 200, and the last test uses it to call each
 * IUserService method directly on a user taken to a signed order.
 */
package com.fenranor.zslx;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenranor.zslx.bean.BankInfoDetailsBean;
import com.fenranor.zslx.bean.MessageDetails;
import com.fenranor.zslx.bean.UserTravelCardListBean;
import com.fenranor.zslx.retrofit.ITravelService;
import com.fenranor.zslx.retrofit.IUserService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.activity.html.ProductIntroduceWebViewActivity;
import com.fenranor.zslx.ui.activity.user.UserSettingActivity;
import com.fenranor.zslx.ui.fragment.home.MyFragment;
import com.fpx.networklib.bean.AndroidToJson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStub;
import io.reactivex.Observable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10, 20-23, 25: the My tab and the screens it opens, and every IUserService call. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void setUp() {
        // Each test starts from its own AppHost.startBackend call.
        AppHost.startBackend();
    }

    /** MainActivity once the home tab's version check has asked for storage (that request drained). */
    private static MainActivity main() {
        MainActivity a = AppHost.launch(MainActivity.class);
        // Waits until some Intent has been started; per this helper's javadoc that is the home
        // tab's storage request. Reading it here keeps later started() calls from returning it.
        AppHost.waitUntil(() -> AppHost.started() != null);
        return a;
    }

    /** Signs in, optionally passes real-name, opens MainActivity's third tab and waits for the user's phone. */
    private MainActivity myTab(String mobile, boolean realName) {
        String uid = AppHost.signIn(mobile).getUid();
        if (realName) {
            // Authenticating before MainActivity starts means the My tab already sees the real
            // name on its first load.
            ok(RetrofitClient.getTravelService().realNameAuthentication(uid, "张三", "11010119900307123X", "6222020200001234"));
        }
        MainActivity a = main();
        // The third child of the radio group is the My tab (index 2).
        a.mRadioGroup.getChildAt(2).performClick();
        // Seeing the user's own phone number proves the tab's user data has arrived; contentEquals
        // compares the CharSequence without converting it to a String first.
        AppHost.waitUntil(() -> a.findViewById(R.id.fr_my_user_phone_tv) != null
                && mobile.contentEquals(((TextView) a.findViewById(R.id.fr_my_user_phone_tv)).getText()));
        return a;
    }

    /** Taps menu row i of the My tab and returns the Intent it started (or null). */
    private static Intent row(Activity a, int i) {
        RecyclerView rv = a.findViewById(R.id.fr_my_rcy);
        // Without an exact measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null. Only rows that fit in the 480 by
        // 2000 area can be tapped.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        AppHost.waitUntil(() -> true);
        return AppHost.started();
    }

    /** Builds the Activity the Intent names, as the system would. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent i) throws ClassNotFoundException {
        // The class comes from the Intent's explicit component. An implicit Intent, such as the
        // share chooser, has a null component and cannot be opened this way.
        return AppHost.launch((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
    }

    private static <T> T ok(Observable<AndroidToJson<T>> call) {
        // blockingFirst waits for the first emitted reply and rethrows any error the call ends
        // with.
        AndroidToJson<T> r = call.blockingFirst();
        // The server's msg is the failure text, so a non-200 reply reports why.
        assertEquals(r.getMsg(), 200, r.getCode());
        return r.getData();
    }

    @Test
    public void myTabBeforeRealNameAndFeedback() throws Exception {
        MainActivity a = myTab("13700040001", false);
        // Before real-name authentication the name field stays INVISIBLE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.fr_my_user_real_name_tv).getVisibility());
        assertEquals("指上旅行客服热线\t400-800-1234", ((TextView) a.findViewById(R.id.fr_my_call_tv)).getText().toString());
        // Row 2 starts nothing for a user without real-name authentication; it only shows the
        // toast checked next.
        assertNull(row(a, 2));
        assertEquals("您还未实名认证!", ShadowToast.getTextOfLatestToast());
        assertEquals(AuthenticationColumnActivity.class.getName(), row(a, 3).getComponent().getClassName());
        a.findViewById(R.id.fr_my_setting_iv).performClick();
        assertEquals(UserSettingActivity.class.getName(), AppHost.started().getComponent().getClassName());
        a.findViewById(R.id.fr_my_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, AppHost.started().getAction());

        // the hotline: confirm dialog, then the CALL_PHONE permission, then the call
        a.findViewById(R.id.fr_my_call).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm_bt).performClick();
        // The permission request appears as a started Intent whose extra lists the permission
        // names asked for.
        String[] asked = AppHost.started().getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, asked);
        // The permission is granted in the shadow application first, so a permission check inside
        // the fragment's handler also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is delivered by hand with request code 2, and the handler then starts the
        // call Intent.
        myFragment(a).onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = AppHost.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-800-1234", call.getDataString());

        // feedback (row 1): empty text refused, then sent
        Activity feedback = open(row(a, 1));
        View send = feedback.findViewById(R.id.opinion_feedback_bt);
        send.performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.opinion_feedback_et)).setText("希望增加更多线路");
        send.performClick();
        // A successful send finishes the feedback screen; the toast is read only after that.
        AppHost.waitUntil(feedback::isFinishing);
        assertEquals("反馈成功，感谢您的建议", ShadowToast.getTextOfLatestToast());

        // no travel cards: row 0 goes back to the home tab
        assertNull(row(a, 0));
        assertTrue(((RadioButton) a.mRadioGroup.getChildAt(0)).isChecked());
    }

    @Test
    public void realNameShowsNameAndBankCard() throws Exception {
        MainActivity a = myTab("13700040002", true);
        assertEquals("张三", ((TextView) a.findViewById(R.id.fr_my_user_real_name_tv)).getText().toString());
        // Row 2 now opens the bank screen instead of showing the toast seen in the first test.
        Activity bank = open(row(a, 2));
        final TextView card = bank.findViewById(R.id.bank_info_bank_card_tv);
        // The card field is filled only after the screen's request answers, so the test waits for
        // it to end with the full card number.
        AppHost.waitUntil(() -> card.getText().toString().endsWith("6222020200001234"));
        // The collected screen texts are the failure message.
        assertTrue(AppHost.texts(bank), AppHost.texts(bank).contains("开户银行：银联借记卡(尾号1234)")
                && AppHost.texts(bank).contains("持卡人：张三"));
    }

    @Test
    public void messageCentreFromHomeListsAndOpensAType() {
        String uid = AppHost.signIn("13700040003").getUid();
        // Real-name authentication adds the only message this user's list holds at first.
        ok(RetrofitClient.getTravelService().realNameAuthentication(uid, "李四", "110101199003071234", "6222020200005678"));
        MainActivity a = main();
        a.findViewById(R.id.title_left_iv).performClick();
        Activity centre = AppHost.follow();
        final ListView lv = centre.findViewById(R.id.message_center_lv);
        // The list fills only after the request answers, so the exact count is checked after this
        // wait.
        AppHost.waitUntil(() -> lv.getAdapter().getCount() > 0);
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(((String) lv.getAdapter().getItem(0)).startsWith("实名认证成功"));
        // Tapping the first type adds a second entry: the registration message.
        lv.performItemClick(null, 0, 0);
        AppHost.waitUntil(() -> lv.getAdapter().getCount() == 2);
        assertTrue(((String) lv.getAdapter().getItem(1)).startsWith("注册成功"));
    }

    @Test
    public void webPagesLoadTheirUrl() {
        // Both web screens take the page from the htmlUrl extra and load it into the same WebView
        // id.
        for (Class<? extends Activity> type : new Class[]{LoadWebViewActivity.class, ProductIntroduceWebViewActivity.class}) {
            String url = "https://m.travel-finance.example/index/travelone.html?source=1&goods_id=1";
            Activity page = AppHost.launch(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("htmlUrl", url));
            // ShadowWebView records the last URL passed to the WebView.
            assertEquals(url, shadowOf((WebView) page.findViewById(R.id.load_web_view_wv)).getLastLoadedUrl());
        }
    }

    /** A user walked to a signed order (travel cards), then every IUserService call no screen makes. */
    @Test
    public void everyUserServiceCallAnswers() throws Exception {
        String mobile = "13700040004", mail = "u4@example.com";
        String uid = AppHost.signIn(mobile).getUid();
        ITravelService t = RetrofitClient.getTravelService();
        ok(t.realNameAuthentication(uid, "王五", "11010119900307555X", "6222020200009999"));
        ok(t.userInfoAuthentication(uid, "北京", "公司", "赵六", "13900000000"));
        // Photo sides 2 to 4 are uploaded, matching the loop in OrderTest.user.
        for (int side = 2; side <= 4; side++) {
            ok(t.uploadPhotoUrl(uid, side, "http://oss.example/" + side + ".jpg"));
        }
        ok(t.authenticationForPhoto(uid));
        // Unlike OrderTest.user, these back-office calls pass an empty string, not null, as the
        // last argument.
        BackendStub.backoffice(mobile, "operator", "");
        BackendStub.backoffice(mobile, "sesame", "");
        ok(t.orderBuild("1", uid));
        // The audit_pass action's return value is used as the order id for signing.
        String order = BackendStub.backoffice(mobile, "audit_pass", "");
        ok(t.emailVerifySendCode(uid, mail));
        // BackendStub.lastCode supplies the code the stub sent to that address.
        ok(t.emailVerify(uid, mail, BackendStub.lastCode(mail)));
        ok(t.signTravel(uid, order));

        IUserService u = RetrofitClient.getUserService();
        byte[] png = u.getRegisterVerifyImage("t4").blockingFirst().bytes();
        // Arrays.copyOf pads a body shorter than four bytes with zeros, so a short image fails the
        // comparison instead of throwing.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, java.util.Arrays.copyOf(png, 4));
        List<UserTravelCardListBean> cards = ok(u.getTravelList(uid));
        // Joining id and count checks both in one assertion; signing gave the card a count of 3.
        assertEquals(order + " 3", cards.get(0).getId() + " " + cards.get(0).getTcount());
        assertEquals(3, ok(u.getTravelCardDetails(uid, order)).getCodes().size());
        List<BankInfoDetailsBean> banks = ok(u.getUserBankInfo(uid));
        assertEquals("6222020200009999", banks.get(0).getBank_card());
        assertEquals("王五", ok(u.getBankInfo(uid)).getReal_name());
        List<MessageDetails> msgs = ok(u.getMessageList(uid, "1"));
        // The test expects the signing message, from the last step taken, at index 0.
        assertEquals("签约成功", msgs.get(0).getTitle());
        // The version must be digits with at least one dot-separated part after the first, e.g.
        // 1.0.0.
        assertTrue(ok(u.getVersionInfo("1.0.0")).getVersion().matches("\\d+(\\.\\d+)+"));
    }

    /**
     * Scans the Activity's framework fragments and returns the first MyFragment; with none, the
     * test fails with an AssertionError.
     */
    private static Fragment myFragment(Activity a) {
        for (Fragment f : a.getFragmentManager().getFragments()) {
            if (f instanceof MyFragment) {
                return f;
            }
        }
        throw new AssertionError("no MyFragment");
    }
}
