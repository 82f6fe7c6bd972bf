/*
 * Drives the personal-center screen. It has a pull-to-refresh header showing the user's real name,
 * phone and app version, a four-row menu list, and buttons for settings, version check, sharing
 * and calling customer service. initData reads the stored uid and asks MyPresenter for user info.
 * The answer arrives through update, which fills the header, rebuilds the menu and sets isStep. On
 * Android 6.0 and later, version updates and phone calls first request permissions through
 * AndPermission, and the request code routes the result back to listener. The version bean and the
 * phone number are kept in fields so those callbacks can use them later.
 */
package com.fenranor.zslx.ui.fragment.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenranor.zslx.MainActivity;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.UserInfo;
import com.fenranor.zslx.bean.VersionUpdataBean;
import com.fenranor.zslx.bean.main.MyMenuListBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.frame.app.ActivityManager;
import com.fenranor.zslx.presenter.fragment.MyPresenter;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.activity.other.BankInfoActivity;
import com.fenranor.zslx.ui.activity.other.OpinionFeedBackActivity;
import com.fenranor.zslx.ui.activity.travel.UserTravelCardListActivity;
import com.fenranor.zslx.ui.activity.user.UserSettingActivity;
import com.fenranor.zslx.ui.adapter.recycle.home.MyMenuListAdapter;
import com.fenranor.zslx.ui.fragment.BaseFragment;
import com.fenranor.zslx.ui.widget.ChoosePromptDialog;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.VersionUpdateUtils;
import com.fenranor.zslx.utils.recycle.CustomLinearLayoutManager;
import com.fenranor.zslx.utils.recycle.RecycleViewConfigUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.landetro.utilslibs.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 个人中心页面
     */
    private TextView mPhoneTextView, mRealNameTextView, mVersionTextView, mCallTv;
    /**
     * Number dialled by callTell and shown in the call prompt; update replaces it with the
     * server's contact number when it receives a non-empty one.
     */
    private String CustomerServiceTellStr = "400-0000-0000";
    private SmartRefreshLayout mSmartRefreshLayout;
    private MyMenuListAdapter mAdapter;
    /**
     * Menu click handler; position is the row index in the list built by
     * initMyMenuListAdapterData, so reordering that list means reordering these cases too.
     */
    private RecycleItemCheckInterface.OnViewCheckForTypeListener mListener = new RecycleItemCheckInterface.OnViewCheckForTypeListener() {
        @Override
        public void onViewClick(int position, int btViewStatus) {
            switch (position) {
                // 我的旅游券
                case 0:
                    // Row 0 carries the status given to initMyMenuListAdapterData: 0 switches the
                    // host MainActivity to its first tab, any other value opens the coupon list.
                    if (btViewStatus == 0) {
                        RadioButton button = (RadioButton) ((MainActivity) getActivity()).mRadioGroup.getChildAt(0);
                        button.setChecked(true);
                    } else {
                        getActivity().startActivity(new Intent(getActivity(), UserTravelCardListActivity.class));
                    }
                    break;
                // 意见反馈
                case 1:
                    startActivity(new Intent(getActivity(), OpinionFeedBackActivity.class));
                    break;
                // 我的银行卡
                case 2:
                    // isStep stays false until update has run with a non-zero step, so before user
                    // info loads this row only shows a toast.
                    if (isStep) {
                        startActivity(new Intent(getActivity(), BankInfoActivity.class));
                    } else {
                        Utils.showShort(getActivity(), "您还未实名认证!");
                    }
                    break;
                // 认证中心
                case 3:
                    getActivity().startActivity(new Intent(getActivity(), AuthenticationColumnActivity.class));
                    break;
            }
        }
    };
    private MyPresenter mPresenter;
    /**
     * Request codes passed to AndPermission; listener tells the version-update flow and the
     * phone-call flow apart by them.
     */
    private int VERSION_UPDATE = 1, CALL_PHONE = 2;
    /**
     * Receives the permission results forwarded from onRequestPermissionsResult.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == VERSION_UPDATE) {
                // Uses the bean saved by updateVersion, because the grant arrives after that call
                // has already returned.
                VersionUpdateUtils.updateVersionOwn(getActivity(), data, true);
            } else if (requestCode == CALL_PHONE) {
                callTell();
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // Permanently denied permissions can only be granted from system settings, so a
            // settings dialog is shown; otherwise a toast asks the user to allow it next time.
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                if (requestCode == VERSION_UPDATE) {
                    AndPermission.defaultSettingDialog(getActivity(), VERSION_UPDATE).setTitle("权限申请失败").setMessage
                            ("我们需要的储存权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置")
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Declining to open settings for storage closes the whole app
                                    // through ActivityManager, not just the dialog.
                                    ActivityManager.getActivityManager().exitSystem(getActivity());
                                }
                            }).show();
                } else if (requestCode == CALL_PHONE) {
                    AndPermission.defaultSettingDialog(getActivity(), CALL_PHONE).setTitle("权限申请失败").setMessage
                            ("我们需要的拨打电话权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").show();
                }
            } else {
                // Any request code other than VERSION_UPDATE falls to the else branch and gets the
                // phone-call message.
                if (requestCode == VERSION_UPDATE) {
                    Utils.showShort(getActivity(), "请开启权限,不然无法正常正常更新指上旅行APP");
                } else {
                    Utils.showShort(getActivity(), "请开启权限,不然无法拨打电话");
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is created before initView because initView ends in initData, which calls
        // into it.
        mPresenter = new MyPresenter(this);
        initView(view);
    }

    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fr_my_srl);
        initSmartRefreshLayout();
        view.findViewById(R.id.fr_my_setting_iv).setOnClickListener(this);
        view.findViewById(R.id.fr_my_update_version).setOnClickListener(this);
        mCallTv = (TextView) view.findViewById(R.id.fr_my_call_tv);
        view.findViewById(R.id.fr_my_share).setOnClickListener(this);
        view.findViewById(R.id.fr_my_call).setOnClickListener(this);
        mVersionTextView = (TextView) view.findViewById(R.id.fr_my_update_version_tv);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fr_my_rcy);
        initRecyclerView(recyclerView);
        mRealNameTextView = (TextView) view.findViewById(R.id.fr_my_user_real_name_tv);
        mPhoneTextView = (TextView) view.findViewById(R.id.fr_my_user_phone_tv);

        // The views that update writes to are looked up above this call, so a reply from the
        // presenter finds them set.
        initData();
        initVersion();
    }

    private void initRecyclerView(RecyclerView mRecyclerView) {
        int color = getActivity().getResources().getColor(R.color.gray_bg);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        RecycleViewConfigUtil.setRecycleViewConfig(getActivity(), mRecyclerView, linearLayoutManager, 0, 0, color);
        // The adapter is built before initMyMenuListAdapterData, which pushes rows into it; the
        // first fill uses status 0 until user info arrives.
        mAdapter = new MyMenuListAdapter(mListener);
        mRecyclerView.setAdapter(mAdapter);
        initMyMenuListAdapterData(0, false);
    }

    /**
     * Builds four rows whose order matches the cases in mListener; only row 0 takes the status
     * argument, and isNewPay is not read here. Each call replaces the adapter's whole list.
     */
    private void initMyMenuListAdapterData(int btViewStatus, boolean isNewPay) {
        Resources resources = getActivity().getResources();
        List<MyMenuListBean> list = new ArrayList<>();
        list.add(new MyMenuListBean(resources.getDrawable(R.drawable.my_icon_1), "我的旅游券", btViewStatus));
        list.add(new MyMenuListBean(resources.getDrawable(R.drawable.my_icon_2), "意见反馈", 0));
        list.add(new MyMenuListBean(resources.getDrawable(R.drawable.my_icon_3), "我的银行卡", 0));
        list.add(new MyMenuListBean(resources.getDrawable(R.drawable.my_icon_2), "认证中心", 0));
        mAdapter.updata(list);
    }

    private void initVersion() {
        String versionName = Utils.getVersionName(getActivity());
        this.mVersionTextView.setText("当前版本：" + versionName);
    }

    private void initSmartRefreshLayout() {
        // Only pull-down refresh is used; load-more at the bottom is turned off.
        this.mSmartRefreshLayout.setEnableLoadmore(false);
        this.mSmartRefreshLayout.setEnableFooterTranslationContent(false);
        this.mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull reloads the user info the same way as the first display does.
                initData();
            }
        });
    }

    /**
     * With no stored uid there is nothing to fetch, so the refresh header is closed at once and no
     * loading dialog is shown. Only null is checked here, so an empty uid still goes to the
     * presenter.
     */
    private void initData() {
        String uid = SPUtil.getString(getActivity(), "uid");
        if (uid == null) {
            pushSuccess();
            return;
        }
        loadingDialogShow();
        mPresenter.getUserInfo(uid);
    }

    /**
     * Set by update from the user's step: 0 gives false, anything else true. It decides whether
     * the bank-card row opens.
     */
    private boolean isStep;

    /**
     * Called with the user info fetched by initData. Name and mobile count as absent when they are
     * empty or equal to "0". In that case the view is made INVISIBLE rather than GONE, so the
     * header keeps its layout. An isTCode of 1 puts status 1 on the coupon row; any other value
     * puts 0. It ends by closing the loading dialog opened in initData.
     */
    public void update(UserInfo userInfo) {
        String realname = userInfo.getName();
        String linkUs = userInfo.getLinkus();
        // The hotline text changes only when a number is supplied, so otherwise the default number
        // stays in use for dialling.
        if (!StringUtil.isEmpty(linkUs)) {
            this.CustomerServiceTellStr = linkUs;
            mCallTv.setText("指上旅行客服热线" + "\t" + this.CustomerServiceTellStr);
        }
        if (!StringUtil.isEmpty(realname) && !realname.equals("0")) {
            mRealNameTextView.setVisibility(View.VISIBLE);
            mRealNameTextView.setText(realname);
        } else {
            mRealNameTextView.setVisibility(View.INVISIBLE);
        }
        String phone = userInfo.getMobile();
        if (!StringUtil.isEmpty(phone) && !phone.equals("0")) {
            mPhoneTextView.setVisibility(View.VISIBLE);
            mPhoneTextView.setText(phone);
        } else {
            mPhoneTextView.setVisibility(View.INVISIBLE);
        }
        int isTCode = userInfo.getIsTCode();
        boolean isNewPay = userInfo.getNewpay() == 1;
        if (isTCode == 1) {
            initMyMenuListAdapterData(1, isNewPay);
        } else {
            initMyMenuListAdapterData(0, isNewPay);
        }
        int step = userInfo.getStep();
        if (step == 0) {
            isStep = false;
        } else {
            isStep = true;
        }
        loadingDialogSuccess();
    }

    /**
     * Last version bean passed to updateVersion, held here for listener.onSucceed.
     */
    private VersionUpdataBean data;

    /**
     * A null bean means there is nothing to update, and the stored bean is left unchanged. From
     * Android 6.0, storage must be granted at runtime before the update runs. Older versions grant
     * it at install time, so the update runs at once.
     */
    public void updateVersion(VersionUpdataBean data) {
        if (data == null) {
            return;
        }
        this.data = data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this).requestCode(VERSION_UPDATE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE).send();
        } else {
            VersionUpdateUtils.updateVersionOwn(getActivity(), data, true);
        }
    }

    private void callTell() {
        // ACTION_CALL dials without a confirmation screen and needs CALL_PHONE; the call dialog
        // requests that permission first on Android 6.0 and later.
        Intent intent = new Intent(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + this.CustomerServiceTellStr);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // AndPermission matches the result to its request and calls listener.onSucceed or onFailed
        // with the request code.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_my_setting_iv:
                getActivity().startActivity(new Intent(getActivity(), UserSettingActivity.class));
                break;
            case R.id.fr_my_update_version:
                // The presenter's answer comes back through updateVersion.
                mPresenter.getVersionInfo();
                break;
            case R.id.fr_my_share:
                // Shares a registration link as plain text through the system chooser.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/*");
                String shareBody = "http://m.travel-app.example/User/reg.html";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getActivity().startActivity(Intent.createChooser(sharingIntent, "旅行从选择指上开始"));
                break;
            case R.id.fr_my_call:
                ChoosePromptDialog mPromptDialog = new ChoosePromptDialog(getActivity(), new PromptDialog
                        .PromptDialogListener() {
                    @Override
                    public void confirm() {
                        // Asks for CALL_PHONE on Android 6.0 and later, and callTell then runs
                        // from listener.onSucceed; older versions grant it at install time.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            AndPermission.with(MyFragment.this).requestCode(CALL_PHONE).permission(Manifest
                                    .permission.CALL_PHONE).send();
                        } else {
                            callTell();
                        }
                    }

                    @Override
                    public void cancel() {

                    }
                });
                // The title shows the current number, which is the server's hotline once update
                // has replaced the default.
                String titleStr = "确定拨打电话 " + this.CustomerServiceTellStr + "吗？";
                mPromptDialog.update("取消", "确定", titleStr);
                mPromptDialog.show();
                break;
        }
    }

    /**
     * Ends the pull-to-refresh animation as successful; pushFailed below ends it as failed.
     */
    public void pushSuccess() {
        mSmartRefreshLayout.finishRefresh(true);
    }

    public void pushFailed() {
        mSmartRefreshLayout.finishRefresh(false);
    }

    /**
     * The three loading hooks delegate to BaseFragment's loading methods; initData opens the
     * dialog and update closes it.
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

    @Override
    public int getResourceLayout() {
        return R.layout.fragment_my;
    }

}
