/*
 * Shows goods cards in a RecyclerView, each with an image, the detail text and the price, and
 * reports taps with the position and goods id. The adapter is the click listener of every card:
 * onBindViewHolder writes the position into the card's tag, and onClick uses it to fetch the id
 * from the current list. updata replaces the list and rebinds all cards.
 */
package com.fenranor.zslx.ui.adapter.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.HomeGoodDetailsBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;
import com.fenranor.zslx.utils.StringUtil;

import java.util.List;

public class HomeTravelListAdapter extends RecyclerView.Adapter<HomeTravelListAdapter.HomeTravelListViewHolder> implements View.OnClickListener {
    private RecycleItemCheckInterface.OnItemCheckIDListener mListener;
    private List<HomeGoodDetailsBean> data;
    private Context context;

    class HomeTravelListViewHolder extends RecyclerView.ViewHolder{
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mPriceTextView;

        public HomeTravelListViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.list_item_travel_iv);
            mTitleTextView = (TextView) view.findViewById(R.id.list_item_travel_title_tv);
            mPriceTextView = (TextView) view.findViewById(R.id.list_item_travel_price_tv);
        }
    }

    public HomeTravelListAdapter(Context context, RecycleItemCheckInterface.OnItemCheckIDListener listener ) {
        mListener = listener;
        this.context = context;
    }

    /**
     * The list is kept by reference; a null list gives zero cards.
     */
    public void updata(List<HomeGoodDetailsBean> list){
        data = list;
        notifyDataSetChanged();
    }


    @Override
    public HomeTravelListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_travel_list,parent,false);
        view.setOnClickListener(this);
        return new HomeTravelListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeTravelListViewHolder holder, int position) {
        HomeGoodDetailsBean bean = data.get(position);
        // For a null entry the texts and image keep whatever the recycled card showed before.
        if (bean != null){
            holder.mPriceTextView.setText(String.valueOf(bean.getMoney()));
            holder.mTitleTextView.setText(String.valueOf(bean.getDetail()));
            final String img_url = bean.getImg_url();
            if (!StringUtil.isEmpty(img_url )){
                Picasso.with(context).load("http://img-upload.example/"+img_url).into(holder.mImageView);
            } else {
                // Cancelling stops a pending load for a recycled card from landing in it after the
                // image is cleared.
                Picasso.with(context).cancelRequest(holder.mImageView);
                holder.mImageView.setImageDrawable(null);
            }
        }
        // The tag is set even for a null entry, so a click always reads the row's current
        // position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int)view.getTag();
        // The goods id is read from data when the click happens. A null entry has none, and its
        // click is dropped.
        if (data.get(position) != null) {
            // The listener passed to the constructor must be non-null when a card with an entry is
            // tapped.
            mListener.onItemClick(view,position,data.get(position).getId());
        }
    }
}
