/*
 * Shows the user's five verification steps as a list and turns their statuses into both the list
 * rows and a single submit button. Each time the screen starts, it reads the stored uid, shows a
 * loading state and asks the presenter for the statuses. upData then rebuilds the rows, sets five
 * success flags and relabels and enables the button. The submit button and row taps both follow
 * one fixed order: real name, basic info, attachment upload, operator, sesame score. Submit opens
 * the first unfinished step, and a row refuses any step whose earlier steps are not done. Only
 * when all five pass and the agreement box is checked does submit open MainActivity and finish
 * this screen.
 */
package com.fenranor.zslx.ui.activity.authentication;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.MainActivity;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.AuthenticationColumnAdapterBean;
import com.fenranor.zslx.bean.AuthenticationColumnBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.presenter.activity.authentication.AuthenticationColumnPresenter;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.activity.html.LoadWebViewActivity;
import com.fenranor.zslx.ui.adapter.recycle.AuthenticationColumnAdapter;
import com.fenranor.zslx.utils.Utils;
import com.fenranor.zslx.utils.recycle.RecycleViewConfigUtil;
import com.landetro.utilslibs.util.SPUtil;

import java.util.ArrayList;

/**
 * 我的认证
 */
public class AuthenticationColumnActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Created in initPresenter; createPresenter returns whatever this field holds when it is
     * called.
     */
    private AuthenticationColumnPresenter mPresenter;    //Presenter层
    private AuthenticationColumnAdapter mAdapter;

    /**
     * Kept disabled from initView until upData runs, so it cannot be tapped before any statuses
     * are known; upData also picks its label.
     */
    private Button mSubmitButton;   //提交认证
    /**
     * Read from the launching intent in onStart, defaulting to 0 when the extra is absent; only
     * the value 6 changes anything, namely the success toast in onClick.
     */
    private int authenticationType; //由上一个页面传递过来的认证类型（6:其他）

    // 标记各种认证是否成功
    private boolean userRealNameAuthenticationSuccess = false;
    /**
     * Every flag starts false, so until the first upData each gate in onClick and mListener treats
     * its step as unfinished; upData reassigns all five on every call.
     */
    private boolean userInfoAuthenticationSuccess = false;
    private boolean userPhotoAuthenticationSuccess = false;
    private boolean userOperatorAuthenticationSuccess = false;
    private boolean userSesameAuthenticationSuccess = false;

    /**
     * Mirrors the agreement checkbox through onCheckedChanged; it is only consulted once all five
     * steps have passed.
     */
    private boolean isAgree = false;      //标记是否同意授权委托书

    /**
     * Filled from shared preferences in initSpConfig and appended to the operator and sesame score
     * page addresses.
     */
    private String uid;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return mPresenter;
    }

    @Override
    public void initPresenter() {
        mPresenter = new AuthenticationColumnPresenter(this);
    }

    @Override
    public void initView() {
        setTitle("我的认证");
        setTitleLeftBack(true, this);

        initRecycleView((RecyclerView) findViewById(R.id.authentication_column_rcy));

        CheckBox checkBox = (CheckBox) findViewById(R.id.authentication_column_agree_cb);
        checkBox.setOnCheckedChangeListener(this);
        // The listener is registered before setChecked(true), so this call fires onCheckedChanged
        // and isAgree starts as true.
        checkBox.setChecked(true);
        findViewById(R.id.authentication_column_agree_tv).setOnClickListener(this);

        mSubmitButton = (Button) findViewById(R.id.authentication_column_submit_bt);
        mSubmitButton.setOnClickListener(this);
        mSubmitButton.setEnabled(false);
    }

    private void initRecycleView(RecyclerView recyclerView) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        int color = getResources().getColor(R.color.gray_bg);
        // RecycleView配置工具类使用
        RecycleViewConfigUtil.setRecycleViewConfig(this, recyclerView, linearLayoutManager, 0, 2, color);

        // 设置适配器
        mAdapter = new AuthenticationColumnAdapter(this, mListener);
        // The adapter is attached before any data, then filled with placeholder rows so the list
        // shows before the request returns.
        recyclerView.setAdapter(mAdapter);

        // 设置数据
        initRecycleViewData();
    }

    /**
     * All five rows start at status 0. Row order must match the position cases in mListener (0
     * real name through 4 sesame score) and the order upData rebuilds them in.
     */
    private void initRecycleViewData() {
        ArrayList<AuthenticationColumnAdapterBean> list = new ArrayList<>();
        list.add(new AuthenticationColumnAdapterBean("实名认证", 0));
        list.add(new AuthenticationColumnAdapterBean("基本资料认证", 0));
        list.add(new AuthenticationColumnAdapterBean("附件上传认证", 0));
        list.add(new AuthenticationColumnAdapterBean("运营商认证", 0));
        list.add(new AuthenticationColumnAdapterBean("芝麻分认证", 0));

        // mAdapter使用
        mAdapter.update(list);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart also runs when the user comes back from a step page, so statuses are fetched
        // again and the flags and button are refreshed after each step.
        initSpConfig();

        initIntent();
    }

    // 获取上一个页面传递过来的数据
    private void initIntent() {
        Intent intent = getIntent();
        // Guards a null intent; authenticationType then keeps its previous value, 0 on first
        // start.
        if (intent != null) {
            authenticationType = intent.getIntExtra("authenticationType", 0);
        }
    }

    private void initSpConfig() {
        // 获取sp中的uid
        String uid = SPUtil.getString(this, "uid");
        // With no stored uid nothing is requested, no loading is shown and the submit button stays
        // disabled.
        if (uid != null) {
            this.uid = uid;
            // loading..........
            loadingDialogShow();
            // 请求更新数据...
            mPresenter.getAuthenticationColumn(uid);
        }
    }

    // 更新
    public void upData(AuthenticationColumnBean authenticationColumnBean) {
        // Takes one status bean, replaces every row with the new statuses, sets the flags, ends
        // the loading state and sets the button label.
        int real_name_status = authenticationColumnBean.getReal_name_status();
        int info_status = authenticationColumnBean.getInfo_status();
        int img_status = authenticationColumnBean.getImg_status();
        int operator_status = authenticationColumnBean.getOperator_status();
        int sesame_status = authenticationColumnBean.getSesame_status();

        // 更新AuthenticationColumnAdapterBean
        ArrayList<AuthenticationColumnAdapterBean> list = new ArrayList<>();
        list.add(new AuthenticationColumnAdapterBean("实名认证", real_name_status));
        list.add(new AuthenticationColumnAdapterBean("基本资料认证", info_status));
        list.add(new AuthenticationColumnAdapterBean("附件上传认证", img_status));
        list.add(new AuthenticationColumnAdapterBean("运营商认证", operator_status));
        list.add(new AuthenticationColumnAdapterBean("芝麻分认证", sesame_status));
        mAdapter.update(list);

        // 判断实名认证是否成功
        if (real_name_status == 1) {
            // A status of exactly 1 is the only success value; any other number, for example 0 or
            // 2, sets the flag false.
            userRealNameAuthenticationSuccess = true;
        } else {
            userRealNameAuthenticationSuccess = false;
        }

        // 判断基本资料认证是否成功
        if (info_status == 1) {
            userInfoAuthenticationSuccess = true;
        } else {
            userInfoAuthenticationSuccess = false;
        }

        // 判断附件上传是否成功
        if (img_status == 1) {
            userPhotoAuthenticationSuccess = true;
        } else {
            userPhotoAuthenticationSuccess = false;
        }

        // 判断运营商是否成功
        if (operator_status == 1) {
            userOperatorAuthenticationSuccess = true;
        } else {
            userOperatorAuthenticationSuccess = false;
        }

        // 判断芝麻分是否成功
        if (sesame_status == 1) {
            userSesameAuthenticationSuccess = true;
        } else {
            userSesameAuthenticationSuccess = false;
        }

        // loading...
        loadingDialogSuccess();
        // 设置提交按钮可用
        mSubmitButton.setEnabled(true);
        // 实名认证不成功...
        if (!userRealNameAuthenticationSuccess) {
            // Label choice, for example: real name 1, info 1, attachments 0 gives "继续认证"; all five
            // at 1 gives "提交审核"; real name 0 gives "前往认证" whatever the others are.
            mSubmitButton.setText("前往认证");
        } else {
            // 实名认证 且 基本资料认证 且 附件上传认证 且 运营商认证 且 芝麻分认证 全部成功，
            // 则切换提交按钮文字为"提交审核"
            if (userInfoAuthenticationSuccess && userPhotoAuthenticationSuccess
                    && userOperatorAuthenticationSuccess && userSesameAuthenticationSuccess) {
                mSubmitButton.setText("提交审核");
            } else {
                mSubmitButton.setText("继续认证");
            }
        }
    }

    /**
     * Loading效果
     */
    @Override
    public void loadingDialogShow() {
        showLoading();
    }

    /**
     * Loading后 成功效果
     */
    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    /**
     * Loading后 失败效果
     */
    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // 查看协议
            case R.id.authentication_column_agree_tv:
                intent = new Intent(this, LoadWebViewActivity.class);
                // Opens the agreement text in the web view screen; this does not change isAgree.
                intent.putExtra("htmlUrl", "http://m.lender.example/Bill/protacaltwo?source=1");
                startActivity(intent);
                break;
            case R.id.authentication_column_submit_bt:
                // 实名认证不成功，就跳转实名认证页面
                if (!userRealNameAuthenticationSuccess) {
                    // The nested checks open only the first unfinished step; for example, with
                    // real name and info done but attachments not, submit opens
                    // IDCardAuthenticationActivity.
                    intent = new Intent(this, RealNameAuthenticationActivity.class);
                    startActivity(intent);
                } else {
                    // 基本资料认证不成功，就跳转基本资料认证页面
                    if (!userInfoAuthenticationSuccess) {
                        intent = new Intent(this, UserInfoAuthenticationActivity.class);
                        startActivity(intent);
                    } else {
                        // 附件上传认证不成功，就跳转附件上传页面
                        if (!userPhotoAuthenticationSuccess) {
                            intent = new Intent(this, IDCardAuthenticationActivity.class);
                            startActivity(intent);
                        } else {
                            // 运营商认证不成功，就跳转运营商认证页面
                            if (!userOperatorAuthenticationSuccess) {
                                intent = new Intent(this, LoadWebViewActivity.class);
                                // Operator verification is a web page keyed by the stored uid
                                // rather than a native screen.
                                intent.putExtra("htmlUrl", "https://m.lender.example/Fqapi/Message/credithf?tokens=YOUR_API_TOKEN&uid=" + uid);
                                startActivity(intent);
                            } else {
                                // 芝麻分认证不成功，就跳转芝麻分授权页面
                                if (!userSesameAuthenticationSuccess) {
                                    intent = new Intent(this, LoadWebViewActivity.class);
                                    intent.putExtra("htmlUrl", "https://m.lender.example/Fqapi/Message/bqszmf?tokens=YOUR_API_TOKEN&uid=" + uid);
                                    startActivity(intent);
                                } else {
                                    // The agreement is checked only after all five steps pass; if
                                    // it is unchecked, a toast is shown and the user stays here.
                                    if (!isAgree) {
                                        Utils.showShort(this, "您还未同意授权委托书！");
                                        return;
                                    } else {
                                        // Type 6 only changes the toast text; both branches then
                                        // go to MainActivity.
                                        if (authenticationType == 6) {  //其他 返回
                                            Utils.showShort(AuthenticationColumnActivity.this, "认证成功");
                                        } else {
                                            Utils.showShort(AuthenticationColumnActivity.this, "认证成功，请选择旅游景点");
                                        }
                                        // 跳转MainActivity
                                        intent = new Intent(this, MainActivity.class);
                                        startActivity(intent);
                                        // Finishing removes this screen, so Back from MainActivity
                                        // does not return here.
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Holds the current checkbox state for the final submit check.
        isAgree = isChecked;
    }

    /**
     * Handles row taps by list position. Each case checks earlier steps in order and stops at the
     * first unmet one with a toast. For example, tapping position 3 with real name and info done
     * but attachments not shows "请先完附件上传". Positions 0, 3 and 4 also refuse a step that is already
     * done, while positions 1 and 2 can be reopened after success. The type argument is not used.
     */
    private RecycleItemCheckInterface.OnViewCheckForTypeListener mListener = new RecycleItemCheckInterface.OnViewCheckForTypeListener() {
        @Override
        public void onViewClick(int position, int type) {
            Intent intent;
            switch (position) {
                case 0: // 实名认证
                    if (userRealNameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "已认证，请勿重复认证！");
                        return;
                    }
                    intent = new Intent(AuthenticationColumnActivity.this, RealNameAuthenticationActivity.class);
                    startActivity(intent);
                    break;
                case 1: // 基本资料认证
                    // Basic info needs only real name first; it is not blocked after success.
                    if (!userRealNameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成实名认证");
                        return;
                    }
                    intent = new Intent(AuthenticationColumnActivity.this, UserInfoAuthenticationActivity.class);
                    startActivity(intent);
                    break;
                case 2: // 附件上传
                    if (!userRealNameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成实名认证");
                        return;
                    }
                    if (!userInfoAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成基本信息认证");
                        return;
                    }
                    intent = new Intent(AuthenticationColumnActivity.this, IDCardAuthenticationActivity.class);
                    startActivity(intent);
                    break;
                case 3: // 运营商认证
                    if (!userRealNameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成实名认证");
                        return;
                    }
                    if (!userInfoAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成基本信息认证");
                        return;
                    }
                    if (!userPhotoAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完附件上传");
                        return;
                    }
                    if (userOperatorAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "已认证，请勿重复认证！");
                        return;
                    }
                    // Reached only when the first three steps are done and operator is not, and it
                    // opens the same page as the submit button.
                    intent = new Intent(AuthenticationColumnActivity.this, LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", "https://m.lender.example/Fqapi/Message/credithf?tokens=YOUR_API_TOKEN&uid=" + uid);
                    startActivity(intent);
                    break;
                case 4: // 芝麻分认证
                    if (!userRealNameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成实名认证");
                        return;
                    }
                    if (!userInfoAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成基本信息认证");
                        return;
                    }
                    if (!userPhotoAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完附件上传");
                        return;
                    }
                    if (!userOperatorAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "请先完成运营商认证");
                        return;
                    }
                    // Sesame score is the last step, so all four earlier flags must be true before
                    // the duplicate check is reached.
                    if (userSesameAuthenticationSuccess) {
                        Utils.showShort(AuthenticationColumnActivity.this, "已认证，请勿重复认证！");
                        return;
                    }
                    intent = new Intent(AuthenticationColumnActivity.this, LoadWebViewActivity.class);
                    intent.putExtra("htmlUrl", "https://m.lender.example/Fqapi/Message/bqszmf?tokens=YOUR_API_TOKEN&uid=" + uid);
                    startActivity(intent);
                    break;
            }

        }
    };

    @Override
    public int getLayout() {
        // The layout must contain the list, checkbox, agreement text and submit button ids looked
        // up in initView.
        return R.layout.activity_authentication_column;
    }
}
