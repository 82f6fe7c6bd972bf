package com.fpx.mvpdesign;

/**
 * Holds the view it is given; subclasses send their results to it.
 */
public class BasePresenter<V extends IBaseView> {

    protected final V mView;

    public BasePresenter(V view) {
        this.mView = view;
    }

    public V getView() {
        return mView;
    }
}
