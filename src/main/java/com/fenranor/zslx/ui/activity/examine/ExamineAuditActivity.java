/*
 * Shows an order whose review is still pending. initView binds the price, term, type and product
 * views and calls initData. initData requests the order details through the presenter only when
 * both the stored uid and the "orderID" extra are non-empty. update fills the views and keeps the
 * goods id, which onClick uses to open the product page in the web activity.
 */
package com.fenranor.zslx.ui.activity.examine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.OrderDetailsBody;
import com.fenranor.zslx.presenter.activity.examine.ExamineAuditPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.utils.StringUtil;
import com.landetro.utilslibs.util.SPUtil;

/**
 * Description:审核中状态
 */
public class ExamineAuditActivity extends BaseActivity implements View.OnClickListener{


    /**
     *  -------------view-------------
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
     * presenter
     */
    private ExamineAuditPresenter mPresenter;

    /**
     * 旅游产品id
     */
    private String goodID;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        // Returns the presenter that initPresenter assigned; before that assignment the field is
        // null.
        return mPresenter;
    }

    @Override
    public int getLayout() {
        // The bar is reset and reconfigured before init applies it, as a side effect of returning
        // the layout id.
        mImmersionBar.reset();
        mImmersionBar.keyboardEnable(true);
        mImmersionBar.statusBarDarkFont(true);
        mImmersionBar.init();
        return R.layout.activity_examine_audit;
    }

    @Override
    public void initPresenter() {
        mPresenter = new ExamineAuditPresenter(ExamineAuditActivity.this);
    }

    @Override
    public void initView() {
        setTitleLeftBack(true,this);
        setTitle("订单详情");

        //初始化view
        mPriceTextView = findViewById(R.id.travel_capital_price_tv);
        mTrimTextView = findViewById(R.id.travel_capital_trim_tv);
        mTypeTextView = findViewById(R.id.travel_capital_type_tv);
        mPlaceTitleTextView = findViewById(R.id.travel_place_title_tv);
        mPlaceBodyTextView = findViewById(R.id.travel_place_body_tv);
        //设置点击事件
        findViewById(R.id.travel_place_more_tv).setOnClickListener(this);

        //初始化数据
        initData();
    }

    private void initData() {
        // uid is kept in a local variable because it is needed only for this one request. The
        // screen stores no user id of its own.
        String uid = SPUtil.getString(this, "uid");
        //解析intent携带数据
        String orderID;
        Intent intent = getIntent();
        if(intent != null){
            orderID = intent.getStringExtra("orderID");
            if(!StringUtil.isEmpty(orderID)){
                // The request needs both values; if either is empty, no loading dialog is shown
                // and the views keep their layout defaults.
                if(!StringUtil.isEmpty(uid)){
                    //获取订单详情
                    loadingDialogShow();
                    mPresenter.getOrderDetails(uid, orderID);
                }
            }
        }
    }


    /**
     * Takes the fetched details. The views are filled with String.valueOf, so a null object field
     * appears as the text "null".
     */
    public void update(OrderDetailsBody.DetailsBean body) {

        // A null body leaves the views and goodID unchanged. loadingDialogSuccess still runs
        // afterwards, so the dialog opened in initData is closed either way.
        if (null != body) {
            //设置信息
            mPriceTextView.setText(String.valueOf(body.getAcount()));
            mTrimTextView.setText(String.valueOf(body.getDuration()));
            mTypeTextView.setText(String.valueOf(body.getRep_type_exp()));

            mPlaceBodyTextView.setText(String.valueOf(body.getDescr()));
            mPlaceTitleTextView.setText(String.valueOf(body.getTitle()));

            // Kept for onClick, which appends it to the product page address.
            goodID = body.getGoods_id();
        }

        loadingDialogSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.travel_place_more_tv:
                Intent intent = new Intent(ExamineAuditActivity.this, LoadWebViewActivity.class);
                // The web activity loads whatever address arrives in "htmlUrl": a fixed query
                // followed by the goods id from the last update.
                intent.putExtra("htmlUrl","https://m.travel-finance.example/index/travelone.html?source=1&goods_id="+goodID);
                startActivity(intent);
                break;
            default:
                break;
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
