/*
 * Shows a list of MyMenuListBean items, one row each, with the bean's drawable and name. Only the
 * first row shows an extra action label, and its text depends on the card type. The adapter
 * handles every row click itself: onCreateViewHolder registers it on each row view,
 * onBindViewHolder stores the row position as the view's tag, and onClick reads that tag back and
 * passes the position and card type to the listener. Until updata is called, getItemCount reports
 * zero and no rows appear.
 */
package com.fenranor.zslx.ui.adapter.recycle.home;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.main.MyMenuListBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;

import java.util.List;

public class MyMenuListAdapter extends RecyclerView.Adapter<MyMenuListAdapter.MyMenuListViewHolder> implements View.OnClickListener{


    private RecycleItemCheckInterface.OnViewCheckForTypeListener mListener;

    private List<MyMenuListBean> data;

    /**
     * The listener must not be null, because onClick calls it without a check.
     */
    public MyMenuListAdapter(RecycleItemCheckInterface.OnViewCheckForTypeListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps a reference to the given list rather than a copy, and redraws every row. A null list
     * is allowed here and shows zero rows.
     */
    public void updata(List<MyMenuListBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MyMenuListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.list_item_my_menu_list, parent, false);
        // Every row shares this one click listener. onClick tells rows apart only by the position
        // tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return new MyMenuListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyMenuListViewHolder holder, int position) {
        MyMenuListBean bean = data.get(position);

        // Only row 0 shows the label. For example, with card type 0 it reads "立即获取", and any other
        // type gives "立即查看". Rows are recycled, so the GONE branch must hide a label left visible
        // by an earlier bind at position 0.
        if (position == 0) {
            holder.mDisplayTextView.setVisibility(View.VISIBLE);
            if (bean.getCardType() == 0) {
                holder.mDisplayTextView.setText("立即获取");
            } else {
                holder.mDisplayTextView.setText("立即查看");
            }
        } else {
            holder.mDisplayTextView.setVisibility(View.GONE);
        }

        Drawable drawable = bean.getDrawable();
        // setCompoundDrawables draws nothing without bounds, so the drawable is sized to its own
        // minimum width and height. This changes the bean's drawable object itself.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mMenuNameTextView.setCompoundDrawables(drawable, null, null, null);

        holder.mMenuNameTextView.setText(bean.getName());

        // This tag is the only link from a clicked view back to its list entry.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set during bind. That tag indexes the current data list to find
        // the card type.
        int position = (int) v.getTag();
        mListener.onViewClick(position,data.get(position).getCardType());
    }


    /**
     * Looks up the two TextViews once per row, so later binds do not search the view tree again.
     */
    class MyMenuListViewHolder extends RecyclerView.ViewHolder {

        private TextView mMenuNameTextView;

        private TextView mDisplayTextView;

        MyMenuListViewHolder(View itemView) {
            super(itemView);
            mMenuNameTextView = (TextView) itemView.findViewById(R.id.list_item_my_menu_name_tv);
            mDisplayTextView = (TextView) itemView.findViewById(R.id.list_item_my_menu_display_tv);
        }
    }

}
