/*
 * Home screen with a four-entry menu grid, a list of travel goods, a list of pushed notices,
 * pull-to-refresh and an app version check. initData asks HomePresenter for the goods list, the
 * push list and the version info, then fills both lists from JSON cached under "homeGoodList" and
 * "homePushList". The public methods upDataGoodList, updateHomePushList, orderStatus and
 * updateVersion take results back in: they save fresh lists to the cache, end the refresh, and
 * dismiss the loading HUD shown by initData or by an order confirmation. Most menu, list and title
 * actions read the "ISLOGIN" flag from SPUtil and open LoginActivity when it is false.
 */
package com.fenranor.zslx.ui.fragment.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.fenranor.zslx.MyApplication;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.bean.HomePushDetailsBean;
import com.fenranor.zslx.bean.VersionUpdataBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.frame.AMapConfig;
import com.fenranor.zslx.frame.app.ActivityManager;
import com.fenranor.zslx.presenter.fragment.HomePresenter;
import com.fenranor.zslx.ui.activity.authentication.AuthenticationColumnActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.activity.html.ProductIntroduceWebViewActivity;
import com.fenranor.zslx.ui.activity.message.UserMessageCenterActivity;
import com.fenranor.zslx.ui.activity.other.OpinionFeedBackActivity;
import com.fenranor.zslx.ui.activity.travel.UserTravelCardListActivity;
import com.fenranor.zslx.ui.activity.user.LoginActivity;
import com.fenranor.zslx.ui.adapter.gridview.HomeFragmentMenuAdapter;
import com.fenranor.zslx.ui.adapter.listview.HomePushListViewAdapter;
import com.fenranor.zslx.ui.adapter.listview.HomeTravelListViewAdapter;
import com.fenranor.zslx.ui.fragment.BaseFragment;
import com.fenranor.zslx.ui.widget.PromptDialog;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.VersionUpdateUtils;
import com.fenranor.zslx.utils.recycle.CustomLinearLayoutManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.landetro.utilslibs.util.LogUtil;
import com.landetro.utilslibs.util.SPUtil;

import java.lang.reflect.Type;
import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private HomePresenter mPresenter;

    private HomeTravelListViewAdapter mAdapter;

    private HomePushListViewAdapter mPushAdapter;

    /**
     * BaseFragment returns the same view each time, so onViewCreated can run again on views that
     * are already set up. This flag makes the presenter and initView run only once per fragment
     * instance.
     */
    private boolean init = false;

    private ListView mListView;

    private ListView mPushListView;

    private View mMessageView;

    private PromptDialog dialog;

    private SmartRefreshLayout mSmartRefreshLayout;

    @Override
    public int getResourceLayout() {
        return R.layout.fragment_home;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!init) {
            init = true;
            mPresenter = new HomePresenter(this);
            initView(view);
        }
    }

    /**
     * The adapters must exist before initData runs, because initData loads cached JSON into
     * mAdapter and mPushAdapter at once.
     */
    private void initView(View view) {
        mSmartRefreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fr_home_srl);
        initSmartRefreshLayout();
        RecyclerView menuRecyclerView = (RecyclerView) view.findViewById(R.id.fr_home_rcy);
        initRecyclerView(menuRecyclerView);
        view.findViewById(R.id.fr_home_travel_tv).setOnClickListener(this);
        mMessageView = view.findViewById(R.id.title_left_iv);
        mMessageView.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.fr_home_lv);
        initListView(mListView);
        mPushListView = (ListView) view.findViewById(R.id.fr_home_push_lv);
        initPushListView(mPushListView);
        initData();
    }

    /**
     * On a successful fix, it hands the location to AMapConfig and logs the province, city and
     * district. A fix with any other error code is ignored. A null location stops locating and
     * shows a toast.
     */
    private void initLocation() {
        AMapConfig.getAMapConfig(getActivity(), new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (null != aMapLocation) {
                    if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                        AMapConfig.getLocationInfo(getActivity(), aMapLocation);
                        LogUtil.kLog().i(aMapLocation.getProvince() + aMapLocation.getCity() + aMapLocation.getDistrict());
                    }
                } else {
                    AMapConfig.locationOnDestroy();
                    Utils.showShort(getActivity(), "定位失败，请手动选择");
                }
            }
        });
    }

    private void initRecyclerView(RecyclerView recyclerView) {
        // Four columns, so the four menu entries below fill one grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        CustomLinearLayoutManager manager = new CustomLinearLayoutManager(getActivity());
        manager.setScrollEnabled(false);
        Resources mResources = getActivity().getResources();
        // The drawables and labels are parallel arrays of equal length, and index 0..3 matches the
        // cases in onItemClick.
        Drawable[] mMenuDrawable = {
                mResources.getDrawable(R.drawable.home_menu_icon_1),
                mResources.getDrawable(R.drawable.home_menu_icon_2),
                mResources.getDrawable(R.drawable.home_menu_icon_3),
                mResources.getDrawable(R.drawable.home_menu_icon_4)};
        String mMenuString[] = {"旅游攻略", "旅游券", "意见反馈", "分享有礼"};
        HomeFragmentMenuAdapter adapter = new HomeFragmentMenuAdapter(mMenuDrawable, mMenuString, new RecycleItemCheckInterface.OnItemCheckListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The login flag is read on every click, so a login made elsewhere takes effect
                // without rebuilding the menu.
                boolean isLogin = SPUtil.getBoolean(getActivity(), "ISLOGIN");
                switch (position) {
                    //旅游攻略
                    case 0:
                        Intent intent = new Intent(getActivity(), LoadWebViewActivity.class);
                        intent.putExtra("htmlUrl", "http://m.travel-app.example/page/index.html?source=1");
                        startActivity(intent);
                        break;
                    //兑换卡列表
                    case 1:
                        // Cases 1 and 2 need a login first; cases 0 and 3 do not.
                        if (!isLogin) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), UserTravelCardListActivity.class));
                        }
                        break;
                    //意见反馈
                    case 2:
                        if (!isLogin) {
                            intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent1 = new Intent(getActivity(), OpinionFeedBackActivity.class);
                            getActivity().startActivity(intent1);
                        }
                        break;
                    //分享有礼
                    case 3:
                        // Shares a registration link as plain text through the system chooser.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/*");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "http://m.travel-app.example/User/reg.html");
                        getActivity().startActivity(Intent.createChooser(sharingIntent, "旅行从选择指上开始"));
                        break;
                    default:
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }


    private void initListView(ListView listView) {
        mAdapter = new HomeTravelListViewAdapter(getActivity(), listView, new HomeTravelListViewAdapter.ApplyOrderListener() {
            @Override
            public void apply(final String goodID) {
                // Three outcomes: not logged in opens login; logged in with no stored uid does
                // nothing; otherwise a confirmation dialog appears. On confirm, the HUD is shown
                // and orderBuild is sent. orderStatus handles the result and dismisses the HUD.
                boolean login = SPUtil.getBoolean(getActivity(), "ISLOGIN");
                Intent intent;
                if (!login) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    final String uid = SPUtil.getString(getActivity(), "uid");
                    if (uid == null) {
                        return;
                    }
                    // The dialog is kept in a field so its own callbacks can dismiss it. Each
                    // apply replaces it with a new dialog.
                    dialog = new PromptDialog(getActivity(), new PromptDialog.PromptDialogListener() {
                        @Override
                        public void cancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            loadingDialogShow();
                            mPresenter.orderBuild(goodID, uid);
                           dialog.dismiss();
                        }
                    });
                    dialog.updata("选择对应的景点后,后续不可变更,旅游金以实际审批结果为准,是否确认?");
                    dialog.show();
                }
            }
        });
        listView.setAdapter(mAdapter);
    }

    private void initPushListView(ListView listView) {
        mPushAdapter = new HomePushListViewAdapter(getActivity(), listView, new HomePushListViewAdapter.ApplyOrderListener() {
            @Override
            public void apply(String htmlUrl) {
                // An empty or missing URL is ignored, so tapping such a notice does nothing.
                if (!StringUtil.isEmpty(htmlUrl)) {
                    Intent intent = new Intent(getActivity(), LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", htmlUrl);
                    getActivity().startActivity(intent);
                }
            }
        });
        listView.setAdapter(mPushAdapter);
    }

    /**
     * 下拉刷新封装
     */
    private void initSmartRefreshLayout() {
        // Only pull-down refresh is enabled. Each refresh runs initData again, which re-sends all
        // three requests and reloads the cached lists.
        mSmartRefreshLayout.setEnableLoadmore(false);
        mSmartRefreshLayout.setEnableFooterTranslationContent(false);
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                initData();
            }
        });
    }


    /**
     * 初始化获取列表数据
     */
    private void initData() {
        // The HUD is shown before the requests. The cached lists are loaded after the requests are
        // sent and are replaced when upDataGoodList and updateHomePushList deliver fresh data.
        loadingDialogShow();
        mPresenter.getHomeGoodList(MyApplication.comes);
        mPresenter.getHomePushList(MyApplication.comes);
        //获取版本信息
        mPresenter.getVersionInfo();
        String goodListJson = mCache.getAsString("homeGoodList");
        String homePushList = mCache.getAsString("homePushList");
        // Gson needs a TypeToken to build a generic List. If the JSON cannot be parsed, the error
        // is printed and that adapter keeps its current rows.
        if (!StringUtil.isEmpty(goodListJson)) {
            try {
                Type type = new TypeToken<List<HomeGoodDetailsBean>>() {}.getType();
                List<HomeGoodDetailsBean> data = new Gson().fromJson(goodListJson, type);
                mAdapter.update(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.isEmpty(homePushList)) {
            try {
                Type type = new TypeToken<List<HomePushDetailsBean>>() {}.getType();
                List<HomePushDetailsBean> data = new Gson().fromJson(homePushList, type);
                mPushAdapter.update(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 更新列表信息
     *
     * @param data
     */
    public void upDataGoodList(final List<HomeGoodDetailsBean> data) {
        // Caching the JSON here is what lets the next initData show this list before the network
        // answers. pushSuccess ends a running pull-refresh as successful.
        if (data != null && data.size() >= 0) {
            loadingDialogSuccess();
            mCache.put("homeGoodList", new Gson().toJson(data));
            pushSuccess();
            mAdapter.update(data);
            mListView.setFocusable(false);
            mMessageView.setFocusable(true);
            // The listener captures this call's list, so each new result replaces the click
            // mapping. The item's id is added as goods_id in the page URL and also sent as the
            // "goodsID" extra; for example, id 12 gives goods_id=12.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), ProductIntroduceWebViewActivity.class);
                    intent.putExtra("htmlUrl", "http://m.travel-app.example/index/travelone.html?source=1&goods_id=" + data.get(position).getId());
                    intent.putExtra("goodsID", data.get(position).getId());
                    getActivity().startActivity(intent);
                }
            });
        }
    }

    /**
     * 更新消息通知
     *
     * @param list
     */
    public void updateHomePushList(List<HomePushDetailsBean> list) {
        // The HUD is dismissed even when the list is null, so a null result still ends the loading
        // state.
        loadingDialogSuccess();
        if (list != null && list.size() >= 0) {
            loadingDialogSuccess();
            mCache.put("homePushList", new Gson().toJson(list));
            pushSuccess();
            mPushAdapter.update(list);
            mPushListView.setFocusable(false);
            mMessageView.setFocusable(true);
        }
    }

    /**
     * 更新订单生成状态
     *
     * @param code
     */
    public void orderStatus(int code) {

        // Codes 1 to 5 all open AuthenticationColumnActivity with authenticationType 1. Code 200
        // shows the success toast, and any other code gives a generic error toast. After any code,
        // the HUD is dismissed.
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                Intent intent = new Intent(getActivity(), AuthenticationColumnActivity.class);
                intent.putExtra("authenticationType", 1);
                startActivity(intent);
                break;
            case 200:
                Utils.showShort(getActivity(), "订单生成成功，请前往订单查询");
                break;
            default:
                Utils.showShort(getActivity(), "未知错误");
        }
        loadingDialogSuccess();
    }

    /**
     * Holds the version info from updateVersion until the permission result arrives, because
     * onSucceed starts the update from this field.
     */
    private VersionUpdataBean data;

    /**
     * Used both as the permission request code and as the settings dialog code. onSucceed starts
     * the update only for this code.
     */
    private int VERSION_UPDATE = 1;

    /**
     * On grant, the update starts with the version info saved in updateVersion. On denial the app
     * exits, at once or, when denied for good, when the settings dialog is cancelled.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == VERSION_UPDATE) {
                VersionUpdateUtils.updateVersionOwn(getActivity(), data, false);
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                AndPermission.defaultSettingDialog(getActivity(), VERSION_UPDATE)
                        .setTitle("权限申请失败")
                        .setMessage("我们需要的通讯录权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityManager.getActivityManager().exitSystem(getActivity());
                            }
                        })
                        .show();
            } else {
                Utils.showShort(getActivity(), "请开启权限,不然无法正常更新");
                ActivityManager.getActivityManager().exitSystem(getActivity());
            }
        }
    };

    /**
     * 更新版本信息
     *
     * @param data
     */
    public void updateVersion(VersionUpdataBean data) {
        // The HUD is dismissed before the null check, so a null result ends loading without
        // attempting an update.
        loadingDialogSuccess();
        if (data == null) {
            return;
        }
        this.data = data;
        // Runtime permissions exist only from API 23. On older versions, the update starts
        // directly, without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndPermission.with(this).requestCode(VERSION_UPDATE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).send();
        } else {
            VersionUpdateUtils.updateVersionOwn(getActivity(), data, false);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes permission results to AndPermission, which calls onSucceed or onFailed on the
        // listener.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    @Override
    public void onClick(View view) {
        // Handles the two views registered in initView: the travel text opens the guide page, and
        // the title icon opens the message centre once logged in.
        switch (view.getId()) {
            case R.id.fr_home_travel_tv:
                Intent intent = new Intent(getActivity(), LoadWebViewActivity.class);
                intent.putExtra("htmlUrl", "http://m.travel-app.example/page/index.html?source=1");
                startActivity(intent);
                break;
            case R.id.title_left_iv:
                boolean isLogin = SPUtil.getBoolean(getActivity(), "ISLOGIN");
                if (!isLogin) {
                    Intent loginActivity = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginActivity);
                } else {
                    Intent messageActivity = new Intent(getActivity(), UserMessageCenterActivity.class);
                    startActivity(messageActivity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Ends the pull-refresh indicator as a success; pushFailed ends it as a failure.
     */
    public void pushSuccess() {
        mSmartRefreshLayout.finishRefresh(true);
    }

    public void pushFailed() {
        mSmartRefreshLayout.finishRefresh(false);
    }

    /**
     * Each loading hook hands straight to the matching BaseFragment helper.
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



}
