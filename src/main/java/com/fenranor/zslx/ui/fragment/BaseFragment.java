/*
 * Abstract fragment that places each subclass layout inside a shared fragment_base container and
 * gives subclasses a progress HUD and an ACache. onCreateView builds this view on its first call
 * and returns the same view on every later call, so the layout, HUD and cache are each made only
 * once. Subclasses supply the layout id and three loading hooks. These hooks are meant to call the
 * protected helpers that show the HUD or dismiss it as a success or a failure.
 */
package com.fenranor.zslx.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenranor.zslx.R;
import com.fenranor.zslx.utils.widget.LoadingUtils;
import com.landetro.utilslibs.ZProgressHUD;
import com.landetro.utilslibs.util.ACache;

public abstract class BaseFragment extends Fragment {

    private View baseView;

    public ViewGroup base_fl;

    public ZProgressHUD mZProgressHUD;

    protected ACache mCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // baseView outlives the fragment's view, so a recreated view reuses the already inflated
        // tree instead of inflating again.
        if (baseView == null) {
            baseView = inflater.inflate(R.layout.fragment_base, container, false);
            base_fl = (ViewGroup) baseView.findViewById(R.id.fr_base_fr);
            // Passing true attaches the subclass layout as a child of base_fl.
            inflater.inflate(getResourceLayout(), base_fl, true);
            mZProgressHUD = LoadingUtils.setLoading(getActivity());
            mCache = ACache.get(getActivity());
        }
        return baseView;
    }

    public abstract int getResourceLayout();

    public abstract void loadingDialogShow();

    public abstract void loadingDialogSuccess();

    public abstract void loadingDialogFailure();

    /**
     * The null check allows calls before onCreateView. The isShowing check avoids showing the HUD
     * twice.
     */
    protected void loadingShowing() {
        if (mZProgressHUD != null && !mZProgressHUD.isShowing()) {
            mZProgressHUD.show();
        }
    }

    /**
     * This reads mZProgressHUD without a null check, so onCreateView must have run first. It does
     * nothing if the HUD is not showing.
     */
    protected void loadingDismissSuccess() {
        if (mZProgressHUD.isShowing()) {
            mZProgressHUD.dismiss();
        }
    }

    /**
     * Same precondition as loadingDismissSuccess, but it dismisses the HUD in its failure state.
     */
    protected void loadingDismissFailure() {
        if (mZProgressHUD.isShowing()) {
            mZProgressHUD.dismissWithFailure();
        }
    }
}
