/*
 * Shows an order's details after its contract has been signed. initView binds the text views,
 * wires the "more" link and calls initData. initData reads the stored uid and the "orderID" extra
 * and, when both are non-empty, opens the loading dialog and asks the presenter for the order
 * details. The presenter's answer arrives in update, which closes the dialog, fills the views and
 * saves the goods id that onClick later puts into the product page address.
 */
package com.fenranor.zslx.ui.activity.contract;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.presenter.activity.contract.ContractSignSuccessPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.utils.StringUtil;
import com.landetro.utilslibs.util.SPUtil;

/**
 * Description:签约成功界面
 */
public class ContractSignSuccessActivity extends BaseActivity implements View.OnClickListener{


    /**
     *  -------------view-------------
     * 还款类型
     */
    private TextView mTypeTextView;
    /**
     *  总期限
     */
    private TextView mTermTextView;
    /**
     * 旅游产品标题
     */
    private TextView mTravelPlaceTitleTextView;
    /**
     * 旅游金额
     */
    private TextView mTravelPriceTextView;
    /**
     * 旅游产品内容
     */
    private TextView mTravelPlaceBodyTextView;
    /**
     * 旅游卡张数
     */
    private TextView mTravelCardNumberTextView;
    /**
     * 签约成功提示语
     */
    private TextView mPricePromptTextView;


    /**
     *  -------------data-------------
     * 用户唯一id
     */
    private String uid;
    /**
     * 旅游产品id
     */
    private String goodID;


    /**
     * presenter
     */
    private ContractSignSuccessPresenter mPresenter;


    @Override
    public BasePresenter<IBaseView> createPresenter() {
        // Returns whatever initPresenter stored in mPresenter; the field stays null until
        // initPresenter has assigned it.
        return mPresenter;
    }

    @Override
    public int getLayout() {
        // Besides returning the layout id, getLayout resets and configures the status bar each
        // time it runs, and init applies the settings made here.
        mImmersionBar.reset();
        mImmersionBar.statusBarDarkFont(true, 0.2f);
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.init();
        return R.layout.activity_contract_sign_success;
    }

    @Override
    public void initPresenter() {
        mPresenter = new ContractSignSuccessPresenter(ContractSignSuccessActivity.this);
    }

    @Override
    public void initView() {
        setTitleLeftBack(true,this);
        setTitle("订单详情");

        mTravelPriceTextView = findViewById(R.id.travel_capital_price_tv);
        mTermTextView = findViewById(R.id.travel_capital_trim_tv);
        mTypeTextView = findViewById(R.id.travel_capital_type_tv);

        mTravelCardNumberTextView = findViewById(R.id.travel_place_travel_card_number_tv);
        mTravelPlaceTitleTextView = findViewById(R.id.travel_place_title_tv);
        mTravelPlaceBodyTextView = findViewById(R.id.travel_place_body_tv);
        //设置点击事件
        findViewById(R.id.travel_place_more_tv).setOnClickListener(this);

        mPricePromptTextView = findViewById(R.id.contract_sign_agree_success_price_prompt_tv);

        initData();
    }

    private void initData() {
        // An empty stored uid ends initData at once, so uid stays unset, no request is sent and
        // the views keep their layout defaults.
        String uid_val = SPUtil.getString(this, "uid");
        if(StringUtil.isEmpty(uid_val)){
            return;
        }else{
            uid = uid_val;
        }
        //解析intent携带数据
        Intent intent = getIntent();
        if(null != intent){
            String orderID = intent.getStringExtra("orderID");
            if(!StringUtil.isEmpty(orderID)){
                if(!StringUtil.isEmpty(uid_val)){
                    //获取订单详情
                    loadingDialogShow();
                    // The loading dialog opened just before stays up until a result callback such
                    // as update dismisses it.
                    mPresenter.getOrderDetails(uid, orderID);
                }
            }
        }
    }


    /**
     * Receives the fetched order details and dismisses the loading dialog before filling the
     * views. Each value passes through String.valueOf, so a number such as a duration of 12 is
     * shown as "12" and a null object shows as "null".
     */
    public void update(OrderDetailsBody.DetailsBean body) {
        loadingDialogSuccess();
        //设置信息
        mTravelPriceTextView.setText(String.valueOf(body.getAcount()));
        mTravelCardNumberTextView.setText(String.valueOf(body.getTcount()));
        //term
        mTermTextView.setText(String.valueOf(body.getDuration()));
        //type
        mTypeTextView.setText(String.valueOf(body.getRep_type_exp()));


        // Builds a three-line prompt: fixed text, then the order's notice, then the contact line.
        // For a notice "N" and callus "C", the last two lines are "N" and the fixed question text
        // ending in "C".
        mPricePromptTextView.setText("您的旅游金会通过徽商银行发放，到账时间为1到3个工作日，请您耐心等待。\n"+body.getNotice()+"\n如有疑问，请致电：" + body.getCallus());


        mTravelPlaceBodyTextView.setText(String.valueOf(body.getDescr()));
        mTravelPlaceTitleTextView.setText(String.valueOf(body.getTitle()));

        // Saved so that onClick can build the product page address for this order.
        goodID = body.getGoods_id();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.travel_place_more_tv:
                Intent intent = new Intent(ContractSignSuccessActivity.this, LoadWebViewActivity.class);
                // Appends the goods id saved by update to a fixed query; LoadWebViewActivity
                // receives the result in the "htmlUrl" extra.
                intent.putExtra("htmlUrl","https://m.travel-finance.example/index/travelone.html?source=1&goods_id=" + goodID);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void loadingDialogShow() {
        // These three hooks forward the view's loading callbacks to the base activity's loading
        // helpers.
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
