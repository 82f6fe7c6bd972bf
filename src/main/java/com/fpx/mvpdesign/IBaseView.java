package com.fpx.mvpdesign;

/**
 * Marker for the views (screens) a presenter talks to.
 */
public interface IBaseView {
}
