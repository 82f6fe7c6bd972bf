/*
 * Fills a ListView with goods rows showing an image, the detail text and an apply button; tapping
 * apply hands the goods id to ApplyOrderListener. update stores the list, runs
 * ListViewHeightBasedOnChildrenUtil on the ListView given at construction and then notifies. Rows
 * are reused through a holder kept in each view's tag, and images are loaded with Picasso from a
 * fixed host plus the bean's relative path.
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
import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.utils.StringUtil;
import com.fenranor.zslx.utils.widget.ListViewHeightBasedOnChildrenUtil;

import java.util.List;

public class HomeTravelListViewAdapter extends BaseAdapter {

    private List<HomeGoodDetailsBean> data;
    private ApplyOrderListener mListener;
    private ListView mListView;
    private Context context;

    public interface ApplyOrderListener{
        void apply(String id);
    }

    public HomeTravelListViewAdapter(Context context , ListView listView , ApplyOrderListener listener) {
        this.mListener = listener;
        this.mListView = listView;
        this.context = context;
    }


    /**
     * The list is held by reference, not copied, so getView always reads the caller's current
     * list.
     */
    public void update(List<HomeGoodDetailsBean> data){
        this.data = data;
        ListViewHeightBasedOnChildrenUtil.setListViewHeightBasedOnChildren(mListView);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list, as before the first update, gives zero rows.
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

    class HomeTravelListViewViewHolder {
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mPriceTextView;
        private TextView mApplyTextView;
        HomeTravelListViewViewHolder(View view) {
            mImageView = (ImageView) view.findViewById(R.id.list_item_travel_iv);
            mTitleTextView = (TextView) view.findViewById(R.id.list_item_travel_title_tv);
            mPriceTextView = (TextView) view.findViewById(R.id.list_item_travel_price_tv);
            mApplyTextView = (TextView) view.findViewById(R.id.list_item_travel_apply_tv);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        HomeTravelListViewAdapter.HomeTravelListViewViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_travel_list, parent, false);
            holder = new HomeTravelListViewViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeTravelListViewAdapter.HomeTravelListViewViewHolder) convertView.getTag();
        }

        // A null entry leaves the recycled row untouched, including an apply listener that still
        // targets the earlier position.
        HomeGoodDetailsBean bean = data.get(position);
        if (bean != null) {
            // The price text is written and then hidden two lines below; INVISIBLE keeps its space
            // in the layout.
            holder.mPriceTextView.setText(String.valueOf(bean.getMoney()));
            holder.mTitleTextView.setText(String.valueOf(bean.getDetail()));
            holder.mPriceTextView.setVisibility(View.INVISIBLE);
            final String img_url = bean.getImg_url();
            if (!StringUtil.isEmpty(img_url)) {
                Picasso.with(context).load("http://img-upload.example/" + img_url).error(R.drawable.icon_preview_error).into(holder.mImageView);
            } else {
                Picasso.with(context).cancelRequest(holder.mImageView);
                holder.mImageView.setImageDrawable(null);
            }
            holder.mApplyTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is read from data when tapped, at the position captured at bind time.
                    mListener.apply(data.get(position).getId());
                }
            });
        }
        return convertView;
    }
}
