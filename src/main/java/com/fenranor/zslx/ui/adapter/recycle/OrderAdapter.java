/*
 * Binds orders to RecyclerView rows showing an image, title, add time, a status label and a more
 * area, and reports taps on the more area with the position, order id and status code. Each bind
 * maps the status code to a label text and a colour (blue for 1, 2, 3, 5 and 13, orange for 4, 6,
 * 7, 8, 10 and 12). For codes 8 and 10 it also hides the more text and disables the more area.
 * Unlike the other recycle adapters, clicks go through a fresh anonymous listener set on mMoreView
 * at bind time rather than through the row tag.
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
import com.fenranor.zslx.bean.OrderDetails;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private Context context;
    private List<OrderDetails> data;
    private RecycleItemCheckInterface.OnLoadMoreIDListener mListener;

    class OrderViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImageView;
        private TextView mTitleTextView;
        private TextView mDateTextView;
        private TextView mStatusTextView;
        private TextView mMoreTextView;
        private View mMoreView;

        OrderViewHolder(View view) {
            super(view);
            mImageView = (ImageView) view.findViewById(R.id.list_item_order_iv);
            mTitleTextView = (TextView) view.findViewById(R.id.list_item_order_title_tv);
            mDateTextView = (TextView) view.findViewById(R.id.list_item_order_date_tv);
            mStatusTextView = (TextView) view.findViewById(R.id.list_item_order_status_tv);
            mMoreTextView = (TextView) view.findViewById(R.id.list_item_order_more_tv);
            mMoreView = view.findViewById(R.id.list_item_order_more);
        }
    }

    /**
     * The context supplies Picasso and the status colours; the listener is called from the more
     * area's click handler and must be non-null.
     */
    public OrderAdapter(Context context, RecycleItemCheckInterface.OnLoadMoreIDListener listener) {
        this.context = context;
        mListener = listener;
    }

    /**
     * Replaces the list by reference and rebinds all rows; a null list gives zero rows.
     */
    public void update(List<OrderDetails> list){
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_home_order,parent,false);
        // No listener is put on the row itself, so taps elsewhere in the row are not reported.
        return new OrderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        // Entries must be non-null, since getImgurl is called on each without a check.
        OrderDetails orderDetails = data.get(position);
        String imgurl = orderDetails.getImgurl();
        // Only null skips the load, and clears the row's image and its pending load. An empty
        // string is still loaded as the bare prefix and falls back to icon_preview_error on failure.
        if (imgurl != null){
            Picasso.with(context).load("http://img-upload.example/"+imgurl).error(R.drawable.icon_preview_error).into(holder.mImageView);
        } else {
            Picasso.with(context).cancelRequest(holder.mImageView);
            holder.mImageView.setImageDrawable(null);
        }
        holder.mTitleTextView.setText(String.valueOf(orderDetails.getDetail()));
        holder.mDateTextView.setText(String.valueOf(orderDetails.getAddtime()));
        // The status and id are captured as final locals at bind time, so a later tap reports the
        // values the row was bound with, even if the list changes without a rebind.
        final int order_status = orderDetails.getOrder_status();
        final String id = orderDetails.getId();
        // Codes not listed, such as 9 or 11, change neither the status text nor its colour. The more
        // area is enabled again for a row last bound to a cancelled order.
        holder.mMoreView.setEnabled(true);
        switch (order_status) {
            case 1://审核中
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.mStatusTextView.setText("审核中");
                // Every listed code other than 8 and 10 sets the more text visible, undoing a
                // hidden state left by a recycled row.
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 2://审核通过等待签约
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.mStatusTextView.setText("审核通过等待签约");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 3://放款中
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.mStatusTextView.setText("放款中");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 4://还款中
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("还款中");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 5://已结清
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.mStatusTextView.setText("已结清");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 6://资料不清，请重新上传图片
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("资料不清请重新上传图片");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 7://审核未通过
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("审核未通过");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 8://取消借款
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("取消借款");
                holder.mMoreTextView.setVisibility(View.INVISIBLE);
                // A disabled view does not react to clicks, so the listener set below never fires
                // for a cancelled order.
                holder.mMoreView.setEnabled(false);
                break;
            case 10://开户失败
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("开户失败");
                holder.mMoreTextView.setVisibility(View.INVISIBLE);
                // As with code 8, the more area is disabled, so code 10 rows report no taps.
                holder.mMoreView.setEnabled(false);
                break;
            case 12://仲裁立案
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_orange));
                holder.mStatusTextView.setText("仲裁立案");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            case 13://资金到账提现
                holder.mStatusTextView.setTextColor(context.getResources().getColor(R.color.theme_blue));
                holder.mStatusTextView.setText("资金到账提现");
                holder.mMoreTextView.setVisibility(View.VISIBLE);
                break;
            // The more text's visibility is also left as it was: a row last bound to code 8 and
            // rebound to code 9 keeps the more text hidden while the more area is enabled and
            // clickable.
            default:
                break;
        }

        // Each bind replaces the previous listener on this view, so the captured position, id and
        // status always match the latest bind.
        holder.mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(position,id,order_status);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }
}
