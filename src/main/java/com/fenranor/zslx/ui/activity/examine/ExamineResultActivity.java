/*
 * Shows the review result for an order and, when it passed, lets the user sign. initData fetches
 * the order details with the stored uid and the "orderID" extra. update then chooses by status: 2
 * shows the pass state and the agreement box, 7 shows the fail state, and any other value shows a
 * toast and closes the screen. On pass, the button opens a SignPromptDialog whose confirm sends
 * the sign request only while the agreement box is ticked. signResult opens the contract page and
 * finishes, and emailAuthenticationFailed opens email verification. uid and orderID are shared by
 * the request, the contract page and the protocol links.
 */
package com.fenranor.zslx.ui.activity.examine;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.presenter.activity.examine.ExamineResultPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.activity.authentication.EmailAuthenticationActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.widget.SignPromptDialog;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.landetro.utilslibs.util.SPUtil;

/**
 * Description:审核结果界面，状态为2时审核通过可签约，为7时审核未通过
 */
public class ExamineResultActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{


    /**
     *  -------------view-------------
     * 审核结果提示图片
     */
    private ImageView mResultImageView;
    /**
     * 审核结果提示文字
     */
    private TextView mResultTextTextView;
    /**
     * 卡券金额
     */
    private TextView mPriceTextView;
    /**
     * 期数
     */
    private TextView mTrimTextView;
    /**
     * 还款类型
     */
    private TextView mTypeTextView;
    /**
     * 满额旅游产品标题
     */
    private TextView mPlaceTitleTextView;
    /**
     * 旅游产品内容
     */
    private TextView mPlaceBodyTextView;
    /**
     * 签约按钮
     */
    private Button mButton;
    /**
     * 协议声明
     */
    private CheckBox mCheckBox;
    /**
     * 协议布局view
     */
    private View mProtocolView;
    /**
     * 审核失败提示view
     */
    private View mExamineFailView;
    /**
     * 提示信息
     */
    private TextView mExamineFailTextView;

    /**
     * 是否同意协议
     */
    private boolean isAgreeProtocol = false;
    /**
     * presenter
     */
    private ExamineResultPresenter mPresenter;

    /**
     * Set by initData. The sign request, the contract page and the four protocol links all read
     * it.
     */
    private String uid;
    /**
     * Set from the "orderID" extra in initData and used by the sign button, the sign request and
     * the contract page.
     */
    private String orderID;
    /**
     * Filled by update and appended to the product page address in onClick.
     */
    private String goodID;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        // Returns the presenter that initPresenter assigned; before that assignment it is null.
        return mPresenter;
    }

    @Override
    public int getLayout() {
        mImmersionBar.reset();
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
        return R.layout.activity_examine_result;
    }

    @Override
    public void initPresenter() {
        mPresenter = new ExamineResultPresenter(ExamineResultActivity.this);
    }

    @Override
    public void initView() {
        setTitleLeftBack(true,this);
        setTitle("订单详情");

        mResultImageView = findViewById(R.id.examine_result_top_iv);
        mResultTextTextView = findViewById(R.id.examine_result_result_text_tv);
        mPriceTextView = findViewById(R.id.examine_audit_price_tv);
        mTrimTextView = findViewById(R.id.examine_audit_trim_tv);
        mTypeTextView = findViewById(R.id.examine_result_type_tv);
        mPlaceTitleTextView = findViewById(R.id.travel_place_title_tv);
        mPlaceBodyTextView = findViewById(R.id.travel_place_body_tv);

        //设置点击事件
        findViewById(R.id.travel_place_more_tv).setOnClickListener(this);

        mButton = findViewById(R.id.examine_result_bt);

        mExamineFailView = findViewById(R.id.examine_result_fail);
        mExamineFailTextView = findViewById(R.id.examine_result_fail_tv);

        mProtocolView = findViewById(R.id.examine_result_protocol);
        mCheckBox = findViewById(R.id.examine_result_agree_cb);
        // The listener is attached before update runs, so later changes to the box, including the
        // one made in the pass branch, reach onCheckedChanged.
        mCheckBox.setOnCheckedChangeListener(this);
        findViewById(R.id.examine_result_protocol_1).setOnClickListener(this);
        findViewById(R.id.examine_result_protocol_2).setOnClickListener(this);
        findViewById(R.id.examine_result_protocol_3).setOnClickListener(this);
        findViewById(R.id.examine_result_protocol_4).setOnClickListener(this);


        initData();


    }

    private void initData() {
        //从本地sp中读取uid
        uid = SPUtil.getString(this, "uid");
        //解析intent携带数据
        Intent intent = getIntent();
        if(intent != null){
            // uid and orderID are kept in fields even when empty. The request is sent only when
            // both are non-empty, so with either missing the screen stays on its layout defaults.
            orderID = intent.getStringExtra("orderID");
            if(!StringUtil.isEmpty(orderID)){
                if(!StringUtil.isEmpty(uid)){
                    //获取订单详情
                    loadingDialogShow();
                    mPresenter.getOrderDetails(uid, orderID);
                }
            }
        }
    }

    public void update(final OrderDetailsBody.DetailsBean body) {

        // The dialog is dismissed first, so it is already closed when the unknown-status branch
        // finishes the screen.
        loadingDialogSuccess();

        // The order status picks the branch below: 2 is the pass state, 7 is the fail state, and
        // anything else ends the screen.
        int code = body.getSet_order_status();
        //设置信息
        mPriceTextView.setText(String.valueOf(body.getAcount()));
        mTrimTextView.setText(String.valueOf(body.getDuration()));
        mTypeTextView.setText(String.valueOf(body.getRep_type_exp()));

        mPlaceBodyTextView.setText(String.valueOf(body.getDescr()));
        mPlaceTitleTextView.setText(String.valueOf(body.getTitle()));

        goodID = body.getGoods_id();

        Resources resources = getResources();

        if(code == 2){//审核通过
            mResultImageView.setImageDrawable(resources.getDrawable(R.drawable.examine_pass));
            mResultTextTextView.setText("恭喜您,审核已通过");
            mButton.setText("签约去旅行");
            mButton.setEnabled(true);

            mExamineFailView.setVisibility(View.GONE);
            mProtocolView.setVisibility(View.VISIBLE);
            // Pre-ticks the agreement box. isAgreeProtocol changes only through onCheckedChanged,
            // and confirm depends on it.
            mCheckBox.setChecked(true);

            // The listener captures body (declared final), so the dialog shows this order's sign
            // notice after a fixed greeting. The dialog opens only when orderID and uid are both
            // non-empty, and the sign request itself is sent from mSignPromptListener.confirm.
            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!StringUtil.isEmpty(orderID) && !StringUtil.isEmpty(uid)){
                        SignPromptDialog signPromptDialog = new SignPromptDialog(ExamineResultActivity.this,mSignPromptListener);
                        signPromptDialog.update("尊敬的用户，您好：\n\t\t" + body.getSign_notice());
                        signPromptDialog.show();
                    }
                }
            });

        }else if(code == 7){//审核失败
            mResultImageView.setImageDrawable(resources.getDrawable(R.drawable.examine_fail));
            mResultTextTextView.setText("很抱歉,审核未通过");
            mButton.setText("知道了");

            // In the fail state the agreement area is hidden and the fixed reason text is shown.
            // The button only closes the screen.
            mProtocolView.setVisibility(View.GONE);

            mExamineFailView.setVisibility(View.VISIBLE);
            mExamineFailTextView.setText("综合评分不足！");

            mButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        }else{
            // Any status other than 2 or 7 shows a toast and leaves the screen straight away.
            Utils.showShort(this,"未知错误");
            finish();
        }
    }

    /**
     * Dismisses the loading dialog, then opens the contract page. uid and orderID form path
     * segments: uid "u1" and orderID "o9" produce ".../uid/u1/oid/o9/source/1". finish removes
     * this screen, so going back from the web page does not return here.
     */
    public void signResult() {
        loadingDialogSuccess();
        //签约请求成功,跳转到合同签订界面，跳转到web界面
        Intent intent = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
        intent.putExtra("htmlUrl", "https://m.travel-finance.example/Bill/signContract/uid/" + uid + "/oid/" + orderID + "/source/1");
        startActivity(intent);
        //关闭界面
        finish();
    }

    /**
     * Dismisses the loading dialog and opens email verification. Unlike signResult, this screen
     * stays open, so the user comes back here and can confirm again.
     */
    public void emailAuthenticationFailed() {
        loadingDialogSuccess();
        //邮箱没认证，跳转到邮箱认证界面
        startActivity(new Intent(this, EmailAuthenticationActivity.class));
    }

    /**
     * confirm sends the sign request only while the agreement box is ticked. It opens the loading
     * dialog before the request; otherwise it shows a toast and sends nothing. see has no action.
     */
    private SignPromptDialog.SignPromptListener mSignPromptListener = new SignPromptDialog.SignPromptListener() {
        @Override
        public void confirm() {
            if(isAgreeProtocol){
                loadingDialogShow();
                mPresenter.signTravel(uid,orderID);
            }else{
                Utils.showShort(ExamineResultActivity.this,"您还未阅读并同意以上协议！");
            }
        }

        @Override
        public void see() {

        }
    };

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The only place isAgreeProtocol is updated; it mirrors the checkbox state.
        isAgreeProtocol = isChecked;
    }

    @Override
    public void onClick(View v) {
        // The "more" link appends goodID to the product page address. Each protocol link opens its
        // own page, with uid added as a query value.
        switch (v.getId()){
            case R.id.travel_place_more_tv:
                Intent intentMore = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
                intentMore.putExtra("htmlUrl","https://m.travel-finance.example/index/travelone.html?source=1&goods_id=" + goodID);
                startActivity(intentMore);
                break;

            case R.id.examine_result_protocol_1:
                //审阅以下协议与协议1
                Intent intent1 = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
                intent1.putExtra("htmlUrl","https://m.travel-finance.example/Bill/protacalone?source=1&uid=" + uid);
                startActivity(intent1);
                break;

            case R.id.examine_result_protocol_2:
                //审阅以下协议与协议2
                Intent intent2 = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
                intent2.putExtra("htmlUrl","https://m.travel-finance.example/Bill/protacaltwo?source=1&uid=" + uid);
                startActivity(intent2);
                break;

            case R.id.examine_result_protocol_3:
                //审阅以下协议与协议3
                Intent intent3 = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
                intent3.putExtra("htmlUrl","https://m.travel-finance.example/Bill/protacalthr?source=1&uid=" + uid);
                startActivity(intent3);
                break;

            case R.id.examine_result_protocol_4:
                //审阅以下协议与协议4
                Intent intent4 = new Intent(ExamineResultActivity.this, LoadWebViewActivity.class);
                intent4.putExtra("htmlUrl","https://m.travel-finance.example/Bill/protacalfor?source=1&uid=" + uid);
                startActivity(intent4);
                break;


                default:break;
        }
    }

    @Override
    public void loadingDialogShow() {
        // These hooks forward the view's loading callbacks to the base activity's loading helpers.
        showLoading();
    }

    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }


}
