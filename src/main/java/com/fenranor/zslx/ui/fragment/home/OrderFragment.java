/*
 * Shows the user's order list with pull-to-refresh and sends a tapped order to the screen that
 * matches its status code. initData reads the stored uid and asks OrderPresenter for the orders.
 * Results come back through upDataOrderList or upDataOrderListNull, which switch between the list
 * and an empty-state view and close both the loading dialog and the refresh header. While there
 * are no orders, the empty-state button sends the host MainActivity to its first tab.
 */
package com.fenranor.zslx.ui.fragment.home;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenranor.zslx.MainActivity;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.OrderDetails;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.presenter.fragment.OrderPresenter;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.activity.contract.ContractSignSuccessActivity;
import com.fenranor.zslx.ui.activity.examine.ExamineAuditActivity;
import com.fenranor.zslx.ui.activity.examine.ExamineResultActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.activity.other.AgainLoanActivity;
import com.fenranor.zslx.ui.adapter.recycle.OrderAdapter;
import com.fenranor.zslx.ui.fragment.BaseFragment;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.recycle.RecycleViewConfigUtil;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 订单页面
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private View mNullOrderView;
    private RecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    private OrderPresenter mPresenter;
    /**
     * Click handler for OrderAdapter rows. type selects the destination, and a type without a case
     * leaves intent null, so the tap does nothing. The uid is read again on every tap.
     */
    private RecycleItemCheckInterface.OnLoadMoreIDListener mListener = new RecycleItemCheckInterface
            .OnLoadMoreIDListener() {
        @Override
        public void onItemClick(int position, String orderID, int type) {
            Intent intent = null;
            String uid = SPUtil.getString(getActivity(), "uid");
            switch (type) {
                case 1:
                    intent = new Intent(getActivity(), ExamineAuditActivity.class);
                    intent.putExtra("orderID", orderID);
                    break;
                // Type 7 opens the same result screen as type 2 below, with only the order id.
                case 7:
                    intent = new Intent(getActivity(), ExamineResultActivity.class);
                    intent.putExtra("orderID", orderID);
                    break;
                case 2:
                    intent = new Intent(getActivity(), ExamineResultActivity.class);
                    intent.putExtra("orderID", orderID);
                    break;
                case 3:
                    intent = new Intent(getActivity(), ContractSignSuccessActivity.class);
                    intent.putExtra("orderID", orderID);
                    break;
                case 4:
                    // Web destinations need the uid in the page path, so without one the tap is
                    // ignored; types 12 and 13 have the same guard.
                    if (uid == null) {
                        return;
                    }
                    // Type 4 and type 13 build the same repayment page, with the uid placed before
                    // the order id in the path.
                    String url = "https://m.travel-app.example/Repayment/normal/uid/" + uid + "/order_id/" +
                            orderID + "/source/1";
                    intent = new Intent(getActivity(), LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", url);
                    break;
                // 再贷
                case 5:
                    intent = new Intent(getActivity(), AgainLoanActivity.class);
                    intent.putExtra("orderID", orderID);
                    break;
                // 去完善资料
                case 6:
                    intent = new Intent(getActivity(), AuthenticationColumnActivity.class);
                    // Passes the type itself, always 6 in this case, as the authentication type.
                    intent.putExtra("authenticationType", type);
                    break;
                case 12:
                    if (uid == null) {
                        return;
                    }
                    // Here the order id comes before the uid in the path, the reverse of types 4
                    // and 13.
                    String url_1 = "https://m.travel-app.example/Bill/order_detail_zc/id/" + orderID + "/uid/" +
                            uid + "/source/1";
                    intent = new Intent(getActivity(), LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", url_1);
                    break;
                case 13:
                    if (uid == null) {
                        return;
                    }
                    String url_2 = "https://m.travel-app.example/Repayment/normal/uid/" + uid + "/order_id/" +
                            orderID + "/source/1";
                    intent = new Intent(getActivity(), LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", url_2);
                    break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        }
    };


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mPresenter = new OrderPresenter(this);
        initView(view);
    }

    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fr_order_srl);
        initSmartRefreshLayout();
        mNullOrderView = view.findViewById(R.id.fr_order_is_null);
        view.findViewById(R.id.fr_order_is_null_submit_bt).setOnClickListener(this);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.fr_order_rcv);
        initRecyclerView(mRecyclerView);
        // The list stays hidden until the presenter returns at least one order.
        mRecyclerView.setVisibility(View.GONE);
        initData();
    }

    private void initData() {
        String uid = SPUtil.getString(getActivity(), "uid");
        // A null or empty uid skips both the request and the loading dialog, and only closes the
        // refresh header, leaving the list or empty view as it was.
        if (!StringUtil.isEmpty(uid)) {
            loadingDialogShow();
            mPresenter.getOrderList(uid);
        } else {
            pushSuccess();
        }
    }

    private void initRecyclerView(RecyclerView mRecyclerView) {
        Resources resource = getActivity().getResources();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        RecycleViewConfigUtil.setRecycleViewConfig(getActivity(), mRecyclerView, linearLayoutManager, 0, 15, resource
                .getColor(R.color.gray_bg));
        // The adapter gets mListener, so row taps reach the type switch above.
        mAdapter = new OrderAdapter(getActivity(), mListener);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initSmartRefreshLayout() {
        // Only pull-down refresh is used, and a pull reloads the list through initData.
        this.mSmartRefreshLayout.setEnableLoadmore(false);
        this.mSmartRefreshLayout.setEnableFooterTranslationContent(false);
        this.mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
    }

    /**
     * A null or empty list is shown as the empty state, the same as upDataOrderListNull. Either
     * branch closes the loading dialog and ends the refresh as successful.
     */
    public void upDataOrderList(List<OrderDetails> list) {
        if (list != null && list.size() > 0) {
            mNullOrderView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.update(list);
            loadingDialogSuccess();
            pushSuccess();
        } else {
            mNullOrderView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            loadingDialogSuccess();
            pushSuccess();
        }
    }

    /**
     * Shows the empty state without touching the adapter, so its previous rows stay in it but
     * hidden.
     */
    public void upDataOrderListNull() {
        mNullOrderView.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        loadingDialogSuccess();
        pushSuccess();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 订单NULL去提交
            case R.id.fr_order_is_null_submit_bt:
                // The cast requires the host to be MainActivity; checking its first radio button
                // switches to the first tab.
                RadioButton button = (RadioButton) ((MainActivity) getActivity()).mRadioGroup.getChildAt(0);
                button.setChecked(true);
                break;
        }
    }

    /**
     * Ends the refresh animation as successful; pushFailed ends it as failed.
     */
    public void pushSuccess() {
        mSmartRefreshLayout.finishRefresh(true);
    }

    public void pushFailed() {
        mSmartRefreshLayout.finishRefresh(false);
    }

    /**
     * The loading hooks delegate to BaseFragment; initData opens the dialog and the list callbacks
     * close it.
     */
    @Override
    public void loadingDialogShow() {
        loadingShowing();
    }

    @Override
    public void loadingDialogSuccess() {
        loadingDismissSuccess();
    }

    @Override
    public void loadingDialogFailure() {
        loadingDismissFailure();
    }

    /**
     * Layout id given to BaseFragment; the ids found in initView must exist in it.
     */
    @Override
    public int getResourceLayout() {
        return R.layout.fragment_order;
    }

}
