package com.fenranor.zslx.bean.main;

import android.graphics.drawable.Drawable;

/**
 * A row of the My tab's menu: icon, label and the card type the first row's label depends on.
 */
public class MyMenuListBean {

    private Drawable drawable;
    private String name;
    private int cardType;

    public MyMenuListBean(Drawable drawable, String name, int cardType) {
        this.drawable = drawable;
        this.name = name;
        this.cardType = cardType;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public int getCardType() {
        return cardType;
    }
}
