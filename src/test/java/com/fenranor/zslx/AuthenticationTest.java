/*
 * Drives the authentication centre and its steps through the app's screens against BackendStub. It
 * uses the app's own ITravelService to put a user straight into a given state. Each test signs in
 * its own mobile number and opens the centre from the My tab. It then reads the five status rows,
 * the submit button's label, toasts and the next started Activity. BackendStub.backoffice marks
 * the last two steps done on the server side. The ID card test hands scanner results back through
 * startActivityForResult and checks the uploaded file with OssStub.
 */
package com.fenranor.zslx;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.fenranor.zslx.retrofit.ITravelService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.authentication.EmailAuthenticationActivity;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.fenranor.zslx.utils.DateUtil;
import com.megvii.idcardlib.IDCardScanActivity;
import com.megvii.livenesslib.LivenessActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.BackendStub;
import backend.OssStub;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 11-14: authentication centre, real-name and basic info, ID card and face, email. */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    /**
     * ID and bank card numbers used for every real-name submission, whether made through the
     * service or typed into the form.
     */
    private static final String ID = "11010119900307123X", CARD = "6222021234567890123";
    /**
     * Set by signIn; centre opens row 3 from this screen's My tab.
     */
    private MainActivity main;
    private String uid;
    private final ITravelService s = RetrofitClient.getTravelService();

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    /** Signs in and shows the My tab; real name and basic info recorded by the server when done. */
    private void signIn(String mobile, boolean done) {
        // AppHost.signIn registers and logs in through the app's own client, so uid matches the
        // server's record.
        uid = AppHost.signIn(mobile).getUid();
        if (done) {
            s.realNameAuthentication(uid, "张三", ID, CARD).blockingFirst();
            s.userInfoAuthentication(uid, "北京市海淀区", "某公司", "李四", "13800000000").blockingFirst();
        }
        main = AppHost.launch(MainActivity.class);
        // Child 2 of the radio group is the My tab. Its list exists only once the tab is shown,
        // hence the wait.
        main.mRadioGroup.getChildAt(2).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.fr_my_rcy) != null);
    }

    /** The centre as the My tab's row 3 opens it, once the statuses are in. */
    private Activity centre() {
        AppHost.started(); // drop earlier starts (MainActivity's permission request)
        row(main.findViewById(R.id.fr_my_rcy), 3).performClick();
        final Activity c = AppHost.follow();
        // The enabled button is the test's sign that the statuses have loaded.
        AppHost.waitUntil(() -> c.findViewById(R.id.authentication_column_submit_bt).isEnabled());
        return c;
    }

    private static View row(RecyclerView rv, int i) {
        // A RecyclerView creates view holders only after layout, so it is laid out at 480 by 2000
        // px before findViewHolderForAdapterPosition looks up row i.
        rv.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        rv.layout(0, 0, 480, 2000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View row(Activity c, int i) {
        return row(c.findViewById(R.id.authentication_column_rcy), i);
    }

    /** First character of each row's status (已认证 / 未认证). */
    private static String statuses(Activity c) {
        StringBuilder out = new StringBuilder();
        // Reads rows 0 to 4. For example, a user with only the real name done reads 已未未未未.
        for (int i = 0; i < 5; i++) {
            out.append(((TextView) row(c, i).findViewById(R.id.list_item_authentication_success_tv)).getText().charAt(0));
        }
        return out.toString();
    }

    private static String submit(Activity c) {
        TextView bt = c.findViewById(R.id.authentication_column_submit_bt);
        String text = bt.getText().toString();
        // The label is read before the click, because the click may change or close the screen.
        bt.performClick();
        return text;
    }

    private static String next() {
        Intent i = AppHost.started();
        // Strips the package, giving for example "RealNameAuthenticationActivity null" when no
        // htmlUrl extra is set.
        return i.getComponent().getClassName().replaceAll(".*\\.", "") + " " + i.getStringExtra("htmlUrl");
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static void waitToast(String text) {
        // Waits instead of asserting at once, because the toast follows a server reply.
        AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void centreShowsStatusesGatesRowsAndWalksToTheNextStep() {
        String mobile = "13700050001";
        signIn(mobile, false);
        Activity c = centre();
        assertEquals("未未未未未", statuses(c));
        // Row 1 (basic info) stays locked until the real name is done, so the click only shows a
        // toast.
        row(c, 1).performClick();
        assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
        assertEquals("前往认证", submit(c));
        // With nothing done, the button leads to the real-name form and passes no htmlUrl.
        assertEquals("RealNameAuthenticationActivity null", next());
        // The agreement link opens a web page; only the scheme of its address is checked.
        c.findViewById(R.id.authentication_column_agree_tv).performClick();
        assertTrue(next().startsWith("LoadWebViewActivity http"));

        // Completes real name, basic info, the three photos and the photo check through the
        // service, without the forms.
        s.realNameAuthentication(uid, "张三", ID, CARD).blockingFirst();
        s.userInfoAuthentication(uid, "北京市海淀区", "某公司", "李四", "13800000000").blockingFirst();
        for (int p = 2; p <= 4; p++) {
            // Photo positions 2, 3 and 4; the ID card test shows that position 2 is the card
            // front.
            s.uploadPhotoUrl(uid, p, "upload/x_0" + p + ".jpg").blockingFirst();
        }
        s.authenticationForPhoto(uid).blockingFirst();
        submit(centre());
        // With the first three steps done, the button opens the fourth step's web page.
        assertTrue(next().startsWith("LoadWebViewActivity https://m.lender.example/Fqapi/Message/credithf?"));
        // Marks the row-3 step done on the server side, as a back office would.
        BackendStub.backoffice(mobile, "operator", null);
        c = centre();
        assertEquals("已已已已未", statuses(c));
        row(c, 3).performClick();
        // A finished row refuses a second run with a toast.
        assertEquals("已认证，请勿重复认证！", ShadowToast.getTextOfLatestToast());
        assertEquals("继续认证", submit(c));
        assertTrue(next().startsWith("LoadWebViewActivity https://m.lender.example/Fqapi/Message/bqszmf?"));

        BackendStub.backoffice(mobile, "sesame", null);
        c = centre();
        View agree = c.findViewById(R.id.authentication_column_agree_cb);
        // This first click unticks the box, so the box starts ticked; submitting needs it ticked.
        agree.performClick();
        assertEquals("提交审核", submit(c));
        assertEquals("您还未同意授权委托书！", ShadowToast.getTextOfLatestToast());
        agree.performClick();
        submit(c);
        // The final submit returns to MainActivity and finishes the centre.
        assertEquals("MainActivity null", next());
        assertTrue(c.isFinishing());
    }

    @Test
    public void realNameAndBasicInfoRefuseMistakesAndReachTheServer() {
        signIn("13700050002", false);
        // For a new user, the centre button opens the real-name form, which is followed here.
        submit(centre());
        Activity a = AppHost.follow();
        // With an empty form, the name is checked first, and without a server call, since the
        // toast is asserted at once.
        a.findViewById(R.id.real_name_submit_bt).performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.real_name_name_et, "张三");
        type(a, R.id.real_name_id_card_et, "1234");
        type(a, R.id.real_name_bank_card_et, CARD);
        a.findViewById(R.id.real_name_submit_bt).performClick();
        // A four-digit ID is refused; this toast is waited for rather than read at once.
        waitToast("身份证号格式不正确");
        type(a, R.id.real_name_id_card_et, ID);
        a.findViewById(R.id.real_name_submit_bt).performClick();
        // A valid form is sent, and the screen finishes once the server accepts it.
        AppHost.waitUntil(a::isFinishing);
        // Going to home and back to My reloads the My tab, which then shows the real name from the
        // server.
        main.mRadioGroup.getChildAt(0).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.fr_home_lv) != null);
        main.mRadioGroup.getChildAt(2).performClick();
        AppHost.waitUntil(() -> "张三".contentEquals(((TextView) main.findViewById(R.id.fr_my_user_real_name_tv)).getText()));

        Activity c = centre();
        assertEquals("已未未未未", statuses(c));
        row(c, 2).performClick();
        assertEquals("请先完成基本信息认证", ShadowToast.getTextOfLatestToast());
        assertEquals("继续认证", submit(c));
        Activity u = AppHost.follow();
        type(u, R.id.user_info_address_et, "北京市海淀区");
        type(u, R.id.user_info_company_et, "某公司");
        type(u, R.id.user_info_contact_name_et, "李四");
        // Seven digits fail the contact mobile check; the eleven below pass.
        type(u, R.id.user_info_contact_mobile_et, "1380000");
        u.findViewById(R.id.user_info_submit_bt).performClick();
        assertEquals("请输入正确的联系人手机号", ShadowToast.getTextOfLatestToast());
        type(u, R.id.user_info_contact_mobile_et, "13800000000");
        u.findViewById(R.id.user_info_submit_bt).performClick();
        AppHost.waitUntil(u::isFinishing);
        assertEquals("已已未未未", statuses(centre()));
    }

    /** The scanner's (or liveness screen's) answer, as the SDK delivers it after its own start. */
    private static void deliver(Activity a, Class<?> screen, int code, Intent data) {
        // Starts the request itself so the shadow can match it, then delivers RESULT_OK and data
        // to onActivityResult under the given request code.
        Intent request = new Intent(a, screen);
        a.startActivityForResult(request, code);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, data);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void idCardAndFaceUploadToStorageAndSubmit() throws Exception {
        signIn("13700050003", true);
        Activity c = centre();
        submit(c);
        final Activity a = AppHost.follow();
        // Submitting before the front is done only shows a toast.
        a.findViewById(R.id.authentication_id_card_submit_bt).performClick();
        assertEquals("请先认证身份证正面", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.authentication_id_card_front).performClick();
        // Tapping the front ends in a failure toast here, so the scan results below are delivered
        // directly.
        waitToast("验证失败，请在稍后再试");

        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 16 by 10 pixel JPEG serves as the image for every result below.
        Bitmap.createBitmap(16, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        // Code 100 yields the front toast, 200 the back and 300 the face.
        deliver(a, IDCardScanActivity.class, 100, new Intent().putExtra("idcardImg", jpeg.toByteArray()));
        waitToast("身份证正面认证成功");
        // The upload path joins the current date from DateUtil, the uid and position 2.
        String key = "upload/backend/" + DateUtil.formatCurrentTime() + "/" + uid + "_02.jpg";
        assertTrue(OssStub.ossFile("oss-bucket", key).exists());
        // The server records the same key as the user's second image.
        assertEquals(key, s.userPhotoDisPlay(uid).blockingFirst().getData().getImg2());
        deliver(a, IDCardScanActivity.class, 200, new Intent().putExtra("idcardImg", jpeg.toByteArray()));
        waitToast("身份证反面认证成功");
        // The liveness result carries the app's verify_success resource id as its resultcode.
        deliver(a, LivenessActivity.class, 300, new Intent().putExtra("delta", "delta-1").putExtra("photo", jpeg.toByteArray())
                .putExtra("result", "{\"resultcode\":" + R.string.verify_success + "}"));
        waitToast("人脸识别认证成功");
        // BackendStub's private user method answers the server-side record, whose delta field is
        // read by reflection.
        Method user = BackendStub.class.getDeclaredMethod("user", String.class);
        user.setAccessible(true);
        Object u = user.invoke(null, uid);
        Field delta = u.getClass().getDeclaredField("delta");
        delta.setAccessible(true);
        // The delta is polled rather than read once, since it can land after the toast.
        AppHost.waitUntil(() -> {
            try {
                return "delta-1".equals(delta.get(u));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        a.findViewById(R.id.authentication_id_card_submit_bt).performClick();
        AppHost.waitUntil(a::isFinishing);

        c = centre();
        assertEquals("已已已未未", statuses(c));
        row(c, 2).performClick();
        // Row 2 reopens the ID card screen once its step is done.
        Activity again = AppHost.follow();
        // Waits until the latest dialog, opened by that screen, has closed before tapping.
        AppHost.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        again.findViewById(R.id.authentication_id_card_con).performClick();
        waitToast("验证失败，请在稍后再试");
    }

    @Test
    public void emailOffersAddressesSendsAndVerifiesTheCode() {
        // No centre here: the email screen is launched directly after signing in.
        AppHost.signIn("13700050004");
        final EmailAuthenticationActivity e = AppHost.launch(EmailAuthenticationActivity.class);
        AutoCompleteTextView atv = e.findViewById(R.id.authentication_email_atv);
        atv.setText("zslx54");
        // A name without a domain makes the field suggest complete addresses; the first suggestion
        // is the one typed in full below.
        assertEquals("zslx54@qq.com", atv.getAdapter().getItem(0));
        final TextView send = e.findViewById(R.id.authentication_email_1_tv);
        send.performClick();
        // The bare name is refused before any request is made.
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());

        // The icon beside the code field opens a PromptDialog.
        e.findViewById(R.id.authentication_email_2_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PromptDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        String email = "zslx54@qq.com";
        atv.setText(email);
        send.performClick();
        // Sending disables the button and shows a countdown that ends in s.
        AppHost.waitUntil(() -> !send.isEnabled() && send.getText().toString().endsWith("s"));
        String code = BackendStub.lastCode(email);
        // Picks a six-digit code that is sure to differ from the one sent.
        type(e, R.id.authentication_email_2_et, code.equals("000000") ? "111111" : "000000");
        e.findViewById(R.id.authentication_email_submit_bt).performClick();
        waitToast("验证码错误");
        type(e, R.id.authentication_email_2_et, code);
        e.findViewById(R.id.authentication_email_submit_bt).performClick();
        // The right code finishes the screen.
        AppHost.waitUntil(e::isFinishing);

    }
}
