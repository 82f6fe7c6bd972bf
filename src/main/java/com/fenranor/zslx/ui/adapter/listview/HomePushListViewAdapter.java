/*
 * Fills a ListView with pushed items, each row showing an image, the detail text and an apply
 * button, with the price field hidden; tapping apply hands the item's jump url to
 * ApplyOrderListener. update stores the new list, calls ListViewHeightBasedOnChildrenUtil on the
 * ListView given at construction, then notifies the adapter. getView inflates a row only when no
 * view is recycled, and keeps that row's views in a holder stored in the row tag.
 */
package com.fenranor.zslx.ui.adapter.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.HomePushDetailsBean;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.widget.ListViewHeightBasedOnChildrenUtil;

import java.util.List;

public class HomePushListViewAdapter extends BaseAdapter {
    private List<HomePushDetailsBean> data;
    private ApplyOrderListener mListener;
    private ListView mListView;
    private Context context;

    public interface ApplyOrderListener{
        void apply(String jumpUrl);
    }

    public HomePushListViewAdapter(Context context, ListView listView , ApplyOrderListener listener) {
        this.mListener = listener;
        this.mListView = listView;
        this.context = context;
    }


    /**
     * The list is kept by reference, so later changes the caller makes to it reach getView
     * directly.
     */
    public void update(List<HomePushDetailsBean> data){
        this.data = data;
        ListViewHeightBasedOnChildrenUtil.setListViewHeightBasedOnChildren(mListView);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Before the first update data is null and the list shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class HomePushListViewViewHolder {
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mPriceTextView;
        private TextView mApplyTextView;
        HomePushListViewViewHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.list_item_travel_iv);
            mTitleTextView = (TextView) view.findViewById(R.id.list_item_travel_title_tv);
            mPriceTextView = (TextView) view.findViewById(R.id.list_item_travel_price_tv);
            mApplyTextView = (TextView) view.findViewById(R.id.list_item_travel_apply_tv);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomePushListViewAdapter.HomePushListViewViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_travel_list, parent, false);
            holder = new HomePushListViewViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomePushListViewAdapter.HomePushListViewViewHolder) convertView.getTag();
        }

        // A null entry skips all binding, so a reused row keeps the title, image and apply
        // listener it had before.
        HomePushDetailsBean bean = data.get(position);
        if (bean != null) {
            holder.mTitleTextView.setText(String.valueOf(bean.getDetail()));
            // INVISIBLE keeps the price field's space in the row; its text is never set here.
            holder.mPriceTextView.setVisibility(View.INVISIBLE);
            final String img_url = bean.getImg_url();
            // With an empty url no load starts, and a recycled row's image and pending load are
            // cleared.
            if (!StringUtil.isEmpty(img_url)) {
                // The url is loaded exactly as given, with no prefix and no error drawable.
                Picasso.with(context).load(img_url).into(holder.mImageView);
            } else {
                Picasso.with(context).cancelRequest(holder.mImageView);
                holder.mImageView.setImageDrawable(null);
            }
            holder.mApplyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The jump url is read from data at click time, at the position captured when
                    // the row was bound; the listener passed to the constructor must be non-null
                    // by then.
                    mListener.apply(data.get(position).getJump_url());
                }
            });
        }
        return convertView;
    }
}
