/*
 * Lists goods from the home goods endpoint and, when one is tapped, builds an order for it with
 * the stored uid. A built order closes the screen with a toast. A reply code from 1 to 5 opens the
 * authentication screen instead. Other codes and network errors show ScreenResult's failed state
 * and a toast. The loading dialog opens before each request and is closed on each of these paths.
 */
package com.fenranor.zslx.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.MyApplication;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.adapter.recycle.HomeTravelListAdapter;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.recycle.RecycleViewConfigUtil;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;

/**
 * Apply again after a settled order: the goods list; a tap builds an order like the home list.
 */
public class AgainLoanActivity extends BaseActivity implements RecycleItemCheckInterface.OnItemCheckIDListener {
    private HomeTravelListAdapter mAdapter;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_again_loan;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("再次申请");
        setTitleLeftBack(true, this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.again_loan_rcv);
        RecycleViewConfigUtil.setRecycleViewConfig(this, recyclerView, new LinearLayoutManager(this), 0, 15,
                getResources().getColor(R.color.gray_bg));
        // The activity serves as both the context and the item listener, so taps arrive at
        // onItemClick with the goods id.
        mAdapter = new HomeTravelListAdapter(this, this);
        recyclerView.setAdapter(mAdapter);
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getTravelService().getHomeGoodList(MyApplication.comes),
                new RetrofitClient.ScreenResult<List<HomeGoodDetailsBean>>(this) {
                    @Override
                    public void success(List<HomeGoodDetailsBean> data) {
                        loadingDialogSuccess();
                        mAdapter.updata(data);
                    }
                });
    }

    @Override
    public void onItemClick(View view, int position, String goodsId) {
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getTravelService().orderBuild(goodsId, SPUtil.getString(this, "uid")),
                new RetrofitClient.ScreenResult<String>(this) {
                    @Override
                    public void success(String data) {
                        loadingDialogSuccess();
                        Utils.showShort(AgainLoanActivity.this, "订单生成成功，请前往订单查询");
                        // The toast is queued before finish(), so it still shows after the screen
                        // closes.
                        finish();
                    }

                    @Override
                    public void failure(int code, String msg) {
                        // Codes 1 to 5 name the first missing authentication step.
                        if (code < 1 || code > 5) {
                            super.failure(code, msg);
                            return;
                        }
                        // The dialog is closed as a success before the authentication screen
                        // opens. This screen stays open underneath, so the user can return and tap
                        // again.
                        loadingDialogSuccess();
                        Intent intent = new Intent(AgainLoanActivity.this, AuthenticationColumnActivity.class);
                        // Only the authenticationType extra, set to 1, goes on the intent; the
                        // reply code is not passed along.
                        intent.putExtra("authenticationType", 1);
                        startActivity(intent);
                    }
                });
    }

    @Override
    public void loadingDialogShow() {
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
