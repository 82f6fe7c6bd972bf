/*
 * Switches the main screen's tabs. A check change in the RadioGroup calls onCheckedChanged, which
 * swaps the fragment in R.id.main_fl within one transaction. initView sets the listener and then
 * checks the first button, which fires it and shows the first tab at start. The three
 * loading-dialog callbacks only forward to BaseActivity helpers.
 */
package com.fenranor.zslx;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.fragment.home.HomeFragment;
import com.fenranor.zslx.ui.fragment.home.MyFragment;
import com.fenranor.zslx.ui.fragment.home.OrderFragment;

/**
 * Three tabs: home, orders, me. Each fragment is added once, then detached and attached again, so a
 * tab's view is built anew (and its data loaded) each time it is shown.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup mRadioGroup;
    /**
     * One slot per tab, filled the first time that tab is chosen.
     */
    private Fragment[] mFragments = new Fragment[3];
    private Fragment mCurrent;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        mRadioGroup = (RadioGroup) findViewById(R.id.main_rg);
        // Set before the first button is checked, otherwise that check would not open the first
        // tab.
        mRadioGroup.setOnCheckedChangeListener(this);
        ((RadioButton) mRadioGroup.getChildAt(0)).setChecked(true);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        // When the check is cleared, checkedId is -1, no child matches and indexOfChild gives -1,
        // so nothing changes.
        if (index < 0) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (mCurrent != null) {
            transaction.detach(mCurrent);
        }
        if (mFragments[index] == null) {
            mFragments[index] = index == 0 ? new HomeFragment() : index == 1 ? new OrderFragment() : new MyFragment();
            transaction.add(R.id.main_fl, mFragments[index]);
        } else {
            transaction.attach(mFragments[index]);
        }
        // Remembered so the next switch knows which fragment to detach.
        mCurrent = mFragments[index];
        // Allows the commit even after state was saved; the switch may then be lost on restore.
        transaction.commitAllowingStateLoss();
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
