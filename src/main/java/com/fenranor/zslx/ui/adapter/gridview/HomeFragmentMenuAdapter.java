/*
 * Shows a grid of menu cells built from two parallel arrays, each cell a text label with its
 * drawable drawn above the text, and reports taps by position. The adapter is itself the click
 * listener of every inflated cell: onBindViewHolder writes the position into the cell's tag, and
 * onClick reads that tag back and hands the view and position to the listener given to the
 * constructor.
 */
package com.fenranor.zslx.ui.adapter.gridview;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranor.zslx.R;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;

public class HomeFragmentMenuAdapter extends RecyclerView.Adapter<HomeFragmentMenuAdapter.HomeMenuViewHolder> implements View.OnClickListener {
    private Drawable drawableList[];
    private String[] stringList;

    private RecycleItemCheckInterface.OnItemCheckListener mOnItemCheckListener;

    @Override
    public void onClick(View view) {
        if (mOnItemCheckListener != null) {
            // The tag is the boxed position set in onBindViewHolder, so a recycled cell reports
            // the position it was last bound to.
            mOnItemCheckListener.onItemClick(view, (int) view.getTag());
        }
    }

    class HomeMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView list_item_fr_home_menu_tv;

        HomeMenuViewHolder(View view) {
            super(view);
            list_item_fr_home_menu_tv = (TextView) view.findViewById(R.id.list_item_fr_home_menu_tv);
        }
    }

    /**
     * stringList must have at least as many entries as drawableList: the item count comes from
     * drawableList, and a shorter stringList makes onBindViewHolder throw
     * ArrayIndexOutOfBoundsException.
     */
    public HomeFragmentMenuAdapter(Drawable[] drawableList, String[] stringList, RecycleItemCheckInterface.OnItemCheckListener onItemCheckListener) {
        this.drawableList = drawableList;
        this.stringList = stringList;
        this.mOnItemCheckListener = onItemCheckListener;
    }

    @Override
    public HomeMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_fr_home_menu, parent, false);
        view.setOnClickListener(this);
        return new HomeMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeMenuViewHolder holder, int position) {
        Drawable drawable = drawableList[position];
        String string = stringList[position];
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());   //必须设置图片大小，否则不显示
        holder.list_item_fr_home_menu_tv.setCompoundDrawables(null, drawable, null, null);
        holder.list_item_fr_home_menu_tv.setText(string);
        // Rebinding rewrites the tag, so a reused cell never reports the position it had before.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        // The item count comes from drawableList alone.
        return drawableList.length;
    }


}
