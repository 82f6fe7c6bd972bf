/*
 * Robolectric tests for the order tab and the screens each order status leads to. user() builds
 * the fixture through the travel service and BackendStub back-office actions. It signs in a fully
 * authenticated user, builds one order per chain string and moves that order through the chain's
 * actions. Tests then open MainActivity on a tab, lay out its RecyclerView so rows can be tapped,
 * and read the status text, colour and started Intent of each row. Some tests also feed hand-made
 * OrderDetails lists to the adapter through Gson, to reach statuses the back office cannot make.
 * tap and open call AppHost.started() before clicking, so the Intent they use comes from that
 * click.
 */
package com.fenranor.zslx;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.bean.OrderDetails;
import com.fenranor.zslx.retrofit.ITravelService;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.adapter.recycle.HomeTravelListAdapter;
import com.fenranor.zslx.ui.adapter.recycle.OrderAdapter;
import com.fenranor.zslx.ui.fragment.BaseFragment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9, 15-19: the order tab and the screens of each order status, travel cards. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * One travel service, shared by all tests and helpers, obtained when the class loads.
     */
    private static final ITravelService S = RetrofitClient.getTravelService();

    @Before
    public void setUp() {
        AppHost.startBackend();
    }

    @Test
    public void orderTabShowsEachStatusAndRoutesMore() {
        AppHost.signIn("13700030001");
        MainActivity main = tab(1);
        // A user with no orders sees the empty view, and its button returns to the home tab (index
        // 0).
        assertEquals(View.VISIBLE, main.findViewById(R.id.fr_order_is_null).getVisibility());
        main.findViewById(R.id.fr_order_is_null_submit_bt).performClick();
        assertTrue(((RadioButton) main.mRadioGroup.getChildAt(0)).isChecked());

        // u[0] is the uid and u[1] to u[6] the orders in build order; the empty chain leaves its
        // order in audit.
        String[] u = user("13700030002", true, "", "audit_pass", "audit_pass,sign", "audit_pass,sign,payout",
                "audit_pass,sign,settle", "audit_fail");
        RecyclerView rv = tab(1).findViewById(R.id.fr_order_rcv);
        String pay = "https://m.travel-app.example/Repayment/normal/uid/" + u[0] + "/order_id/";
        // The expected rows run from u[6] back to u[1], newest first, which matches user() reading
        // get(0) as the order just built. The payout order is the one shown with the repayment
        // page.
        assertEquals("审核未通过 orange ExamineResultActivity " + u[6] + "\n已结清 blue AgainLoanActivity " + u[5]
                + "\n还款中 orange LoadWebViewActivity " + pay + u[4] + "/source/1\n放款中 blue ContractSignSuccessActivity "
                + u[3] + "\n审核通过等待签约 blue ExamineResultActivity " + u[2] + "\n审核中 blue ExamineAuditActivity " + u[1]
                + "\n", rows(rv));
        // Rows that showed a picture, then cancelled orders (8, 10), are bound again for the orders below.
        for (int i = 0; i < 6; i++) {
            ((ImageView) row(rv, i).findViewById(R.id.list_item_order_iv)).setImageResource(R.drawable.icon_preview_error);
        }
        ((OrderAdapter) rv.getAdapter()).update(new Gson().fromJson("[{order_status:8},{order_status:10},{order_status:8}]",
                new TypeToken<List<OrderDetails>>() { }.getType()));
        // Laying out again rebinds the holders that showed pictures with the cancelled orders;
        // nothing is asserted on those rows.
        row(rv, 0);
        // Statuses the back office cannot make, through the adapter's own rows.
        List<OrderDetails> more = new Gson().fromJson("[{id:'a',order_status:6},{id:'b',order_status:12},"
                + "{id:'c',order_status:13}]", new TypeToken<List<OrderDetails>>() { }.getType());
        ((OrderAdapter) rv.getAdapter()).update(more);
        // Status 6 opens AuthenticationColumnActivity with neither page nor orderID, hence null.
        // Status 12 opens an arbitration page for id b, and status 13 opens the repayment page for
        // c.
        assertEquals("资料不清请重新上传图片 orange AuthenticationColumnActivity null\n仲裁立案 orange LoadWebViewActivity "
                + "https://m.travel-app.example/Bill/order_detail_zc/id/b/uid/" + u[0] + "/source/1\n资金到账提现 blue "
                + "LoadWebViewActivity " + pay + "c/source/1\n", rows(rv));
        // Rebinding must clear the picture set earlier and keep each more button enabled.
        for (int i = 0; i < 3; i++) {
            assertNull(((ImageView) row(rv, i).findViewById(R.id.list_item_order_iv)).getDrawable());
            assertTrue(row(rv, i).findViewById(R.id.list_item_order_more).isEnabled());
        }
    }

    @Test
    public void auditingOrderShowsDetails() {
        // Without a mail and with one empty chain, the only order stays in audit and opens its
        // details screen.
        user("13700030015", false, "");
        Activity a = more(0);
        final TextView price = a.findViewById(R.id.travel_capital_price_tv);
        // The price is filled only after the request answers, so the texts are read after this
        // wait.
        AppHost.waitUntil(() -> "3000".equals(price.getText().toString()));
        String t = AppHost.texts(a);
        assertTrue(t, t.contains("3000 | 期限 | 6期 | 还款方式 | 等额本息 | 三亚亲子5日游 | 海边酒店4晚，含往返机票"));
    }

    @Test
    public void auditResultSignsOrFails() {
        // Orders are listed newest first, so row 0 is the failed order u[2] and row 1 the passed
        // order u[1].
        String[] u = user("13700030016", false, "audit_pass", "audit_fail");
        Activity failed = more(0);
        final Button no = failed.findViewById(R.id.examine_result_bt);
        AppHost.waitUntil(() -> "知道了".equals(no.getText().toString()));
        assertTrue(AppHost.texts(failed).contains("很抱歉,审核未通过"));
        // On a failed audit the button stays enabled, and pressing it closes the screen.
        assertTrue(no.isEnabled());
        no.performClick();
        assertTrue(failed.isFinishing());

        Activity r = more(1);
        final Button sign = r.findViewById(R.id.examine_result_bt);
        // The button's layout text is 签约去旅行 already: wait for the server's answer itself.
        final TextView result = r.findViewById(R.id.examine_result_result_text_tv);
        AppHost.waitUntil(() -> "恭喜您,审核已通过".equals(result.getText().toString()));
        int[] links = {R.id.examine_result_protocol_1, R.id.examine_result_protocol_2, R.id.examine_result_protocol_3,
                R.id.examine_result_protocol_4};
        // Each of the four protocol links opens its own page for this uid; pages[i] pairs with
        // links[i].
        String[] pages = {"one", "two", "thr", "for"};
        for (int i = 0; i < 4; i++) {
            assertEquals("https://m.travel-finance.example/Bill/protacal" + pages[i] + "?source=1&uid=" + u[0],
                    tap(r.findViewById(links[i])).getStringExtra("htmlUrl"));
        }
        // The first click unchecks the agreement box, so signing is refused with a toast; the
        // second click checks it again.
        r.findViewById(R.id.examine_result_agree_cb).performClick();
        confirm(sign);
        assertEquals("您还未阅读并同意以上协议！", ShadowToast.getTextOfLatestToast());
        r.findViewById(R.id.examine_result_agree_cb).performClick();
        confirm(sign);
        // This user has no verified email yet (mail was false), so signing leads to email
        // authentication first.
        assertTrue(next().getComponent().getClassName().endsWith("EmailAuthenticationActivity"));

        email(u[0], "13700030016@qq.com");
        // Once the email is verified, the same confirm opens the contract page for order u[1] and
        // closes the result screen.
        confirm(sign);
        assertEquals("https://m.travel-finance.example/Bill/signContract/uid/" + u[0] + "/oid/" + u[1] + "/source/1",
                next().getStringExtra("htmlUrl"));
        assertTrue(r.isFinishing());
        // After the confirm, the order's details report a set_order_status of 3.
        assertEquals(3, S.getOrderDetails(u[0], u[1]).blockingFirst().getData().getDetails().getSet_order_status());
    }

    @Test
    public void signedOrderShowsCardsAndGoodsLink() {
        user("13700030017", true, "audit_pass,sign");
        Activity a = more(0);
        final TextView cards = a.findViewById(R.id.travel_place_travel_card_number_tv);
        // A signed order of goods 1 shows 3 travel cards once its data arrives.
        AppHost.waitUntil(() -> "3".equals(cards.getText().toString()));
        String notice = ((TextView) a.findViewById(R.id.contract_sign_agree_success_price_prompt_tv)).getText().toString();
        assertTrue(notice, notice.endsWith("\n旅游券请在有效期内使用。\n如有疑问，请致电：400-800-1234"));
        assertEquals("https://m.travel-finance.example/index/travelone.html?source=1&goods_id=1",
                tap(a.findViewById(R.id.travel_place_more_tv)).getStringExtra("htmlUrl"));
    }

    @Test
    public void settledOrderAppliesAgain() {
        String[] u = user("13700030018", true, "audit_pass,sign,settle");
        Activity a = more(0);
        RecyclerView rv = a.findViewById(R.id.again_loan_rcv);
        // The again-loan screen lists two goods once loaded; tapping row 1 builds a new order.
        AppHost.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        row(rv, 1).performClick();
        AppHost.waitUntil(() -> "订单生成成功，请前往订单查询".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        OrderDetails made = S.getOrderList(u[0]).blockingFirst().getData().get(0);
        // The newest order is the one just built: its goods detail is joined with status 1.
        assertEquals("云南7日游 1", made.getDetail() + " " + made.getOrder_status());
        // Goods shown again without a picture lose the old one; a row with no goods ignores the tap.
        for (int i = 0; i < 2; i++) {
            ((ImageView) row(rv, i).findViewById(R.id.list_item_travel_iv)).setImageResource(R.drawable.icon_preview_error);
        }
        ((HomeTravelListAdapter) rv.getAdapter()).updata(new Gson().fromJson("[{id:'1'},null]",
                new TypeToken<List<HomeGoodDetailsBean>>() { }.getType()));
        assertNull(((ImageView) row(rv, 0).findViewById(R.id.list_item_travel_iv)).getDrawable());
        row(rv, 1).performClick();
        assertEquals(2, S.getOrderList(u[0]).blockingFirst().getData().size());
    }

    @Test
    public void travelCardsListCodes() {
        user("13700030019", true, "audit_pass,sign");
        // Row 1 of the home list opens the travel card list.
        Activity a = open(row(tab(0).findViewById(R.id.fr_home_rcy), 1));
        final ListView list = a.findViewById(R.id.travel_card_list_lv);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("三亚亲子5日游  ×3", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        final ListView codes = a.findViewById(R.id.travel_card_code_lv);
        AppHost.waitUntil(() -> codes.getAdapter().getCount() == 3);
        for (int i = 0; i < 3; i++) {
            // getView with no view to reuse builds a fresh row for each index.
            View row = codes.getAdapter().getView(i, null, codes);
            assertTrue(((TextView) row.findViewById(R.id.list_item_travel_card_code_tv)).getText().toString().matches("ZS\\d{10}"));
            // Only the first code row shows the title; the others keep their space but are
            // INVISIBLE.
            assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE,
                    row.findViewById(R.id.list_item_travel_card_code_title_tv).getVisibility());
        }
    }

    /**
     * Signs in a new user who passed every authentication step (and verified an email if asked), then builds one
     * order of goods 1 per chain and moves it with the chain's back-office actions ("sign" signs through the client).
     * Returns the uid, then the order ids.
     */
    private static String[] user(String mobile, boolean mail, String... chains) {
        // Each step below must succeed for the user to reach order building; apart from the email,
        // their replies are not checked here.
        String uid = AppHost.signIn(mobile).getUid();
        S.realNameAuthentication(uid, "张三", "11010119900101123X", "6222020200112233445").blockingFirst();
        S.userInfoAuthentication(uid, "北京市", "某公司", "李四", "13900000000").blockingFirst();
        for (int i = 2; i <= 4; i++) S.uploadPhotoUrl(uid, i, "photo/" + i + ".jpg").blockingFirst();
        S.authenticationForPhoto(uid).blockingFirst();
        // These back-office calls pass null as the order id, as they act on the user and not on an
        // order.
        BackendStub.backoffice(mobile, "operator", null);
        BackendStub.backoffice(mobile, "sesame", null);
        if (mail) {
            email(uid, mobile + "@qq.com");
        }
        // One slot for the uid plus one order id per chain.
        String[] out = new String[chains.length + 1];
        out[0] = uid;
        for (int i = 0; i < chains.length; i++) {
            assertEquals(200, S.orderBuild("1", uid).blockingFirst().getCode());
            // The newest order is taken as the one just built, so orders must come back newest
            // first.
            out[i + 1] = S.getOrderList(uid).blockingFirst().getData().get(0).getId();
            // "".split(",") yields one empty string, so an empty chain runs no action and leaves
            // the order in audit.
            for (String action : chains[i].split(",")) {
                if (action.equals("sign")) {
                    assertEquals(200, S.signTravel(uid, out[i + 1]).blockingFirst().getCode());
                } else if (!action.isEmpty()) {
                    BackendStub.backoffice(mobile, action, out[i + 1]);
                }
            }
        }
        return out;
    }

    private static void email(String uid, String email) {
        S.emailVerifySendCode(uid, email).blockingFirst();
        // The code is the one the stub last sent to this address; verification must answer 200.
        assertEquals(200, S.emailVerify(uid, email, BackendStub.lastCode(email)).blockingFirst().getCode());
    }

    /** MainActivity with the given tab checked, its data loaded. */
    private static MainActivity tab(int index) {
        MainActivity main = AppHost.launch(MainActivity.class);
        main.mRadioGroup.getChildAt(index).performClick();
        // The tab's data counts as loaded once the progress HUD of the fragment in main_fl stops
        // showing.
        AppHost.waitUntil(() -> !((BaseFragment) main.getFragmentManager().findFragmentById(R.id.main_fl)).mZProgressHUD.isShowing());
        return main;
    }

    /** The screen the order tab's "more" of the row at position opens. */
    private static Activity more(int position) {
        return open(row(tab(1).findViewById(R.id.fr_order_rcv), position).findViewById(R.id.list_item_order_more));
    }

    private static View row(RecyclerView rv, int position) {
        // measure(0, 0) is an UNSPECIFIED spec of size 0. The layout call then gives a 480 by 3000
        // area, so view holders exist for rows that fit.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 3000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each row: status text, its colour, the started screen and its orderID or page. */
    private static String rows(RecyclerView rv) {
        // Any colour other than theme blue is reported as orange.
        int blue = rv.getResources().getColor(R.color.theme_blue);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView status = row(rv, i).findViewById(R.id.list_item_order_status_tv);
            Intent it = tap(row(rv, i).findViewById(R.id.list_item_order_more));
            String extra = it.getStringExtra("htmlUrl");
            // The regex strips everything up to the last dot, leaving the simple class name; the
            // page URL is preferred, then the orderID extra.
            out.append(status.getText()).append(status.getCurrentTextColor() == blue ? " blue " : " orange ")
                    .append(it.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ')
                    .append(extra != null ? extra : it.getStringExtra("orderID")).append('\n');
        }
        return out.toString();
    }

    /** Taps the sign button and the prompt's confirm. */
    private static void confirm(Button sign) {
        sign.performClick();
        // The prompt is the newest dialog; its confirm button performs the action.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_prompt_confirm_bt).performClick();
    }

    /** Taps the view; the Intent it started (the home tab's permission requests come and go meanwhile). */
    private static Intent tap(View view) {
        // This first call discards whatever Intent was already waiting, so the returned one comes
        // from this click.
        AppHost.started();
        view.performClick();
        return AppHost.started();
    }

    private static Activity open(View view) {
        // Same discard as in tap, so follow() opens the screen this click starts.
        AppHost.started();
        view.performClick();
        return AppHost.follow();
    }

    /** Waits for the next screen the app starts (newest first, permission requests skipped). */
    private static Intent next() {
        // A one-element array lets the lambda store the Intent it finds.
        final Intent[] it = new Intent[1];
        AppHost.waitUntil(() -> {
            do {
                // Intents without a component, such as permission requests, are skipped until one
                // naming a screen appears or none is left. waitUntil then retries.
                it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (it[0] != null && it[0].getComponent() == null);
            return it[0] != null;
        });
        return it[0];
    }
}
