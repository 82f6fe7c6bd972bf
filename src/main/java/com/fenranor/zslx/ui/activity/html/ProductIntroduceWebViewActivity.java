package com.fenranor.zslx.ui.activity.html;

/**
 * Goods page: the same web screen for the "htmlUrl" extra; the "goodsID" extra stays on the intent.
 */
public class ProductIntroduceWebViewActivity extends LoadWebViewActivity {
}
