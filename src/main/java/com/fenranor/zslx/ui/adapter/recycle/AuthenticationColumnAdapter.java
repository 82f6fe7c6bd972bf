/*
 * Lists verification types in a RecyclerView, each row showing the type and a verified or not
 * verified label coloured blue or gray. The adapter is the click listener of every row:
 * onBindViewHolder stores the position in the row tag, and onClick reads it back, looks up the
 * entry's success flag in the current list and passes the position and flag to
 * OnViewCheckForTypeListener.
 */
package com.fenranor.zslx.ui.adapter.recycle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.AuthenticationColumnAdapterBean;
import com.fenranor.zslx.buildinterface.RecycleItemCheckInterface;

import java.util.List;

public class AuthenticationColumnAdapter extends RecyclerView.Adapter<AuthenticationColumnAdapter.AuthenticationColumnViewHolder> implements View.OnClickListener {
    private Context context;
    private RecycleItemCheckInterface.OnViewCheckForTypeListener mListener;
    private List<AuthenticationColumnAdapterBean> data;

    public AuthenticationColumnAdapter(Context context,RecycleItemCheckInterface.OnViewCheckForTypeListener listener) {
        this.context = context;
        mListener = listener;
    }

    /**
     * Replaces the list by reference and rebinds every row; until the first call getItemCount is
     * zero.
     */
    public void update(List<AuthenticationColumnAdapterBean> list){
        data = list;
        notifyDataSetChanged();
    }

    class AuthenticationColumnViewHolder extends RecyclerView.ViewHolder {
        private TextView mBodyTextView;
        private TextView mIsSuccessTextView;

        AuthenticationColumnViewHolder(View view) {
            super(view);
            mBodyTextView = (TextView) view.findViewById(R.id.list_item_authentication_body_tv);
            mIsSuccessTextView = (TextView) view.findViewById(R.id.list_item_authentication_success_tv);
        }
    }

    @Override
    public AuthenticationColumnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_authentication_column,parent,false);
        view.setOnClickListener(this);
        return new AuthenticationColumnViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AuthenticationColumnViewHolder holder, int position) {
        AuthenticationColumnAdapterBean authenticationColumn = data.get(position);
        holder.mBodyTextView.setText(authenticationColumn.getAuthenticationType());
        // Only a flag of exactly 1 counts as verified; 0, 2 or any other value shows the not
        // verified label.
        if (authenticationColumn.getAuthenticationSuccess() == 1) {
            changeStatus(holder.mIsSuccessTextView,true);
        }else {
            changeStatus(holder.mIsSuccessTextView,false);
        }
        holder.itemView.setTag(position);
    }

    /**
     * Each branch sets both text and colour, so a recycled label never keeps the other state's
     * colour.
     */
    private void changeStatus(TextView view,boolean isSuccess){
        if (isSuccess) {
            view.setText("已认证");
            view.setTextColor(context.getResources().getColor(R.color.theme_blue));
        }else {
            view.setText("未认证");
            view.setTextColor(context.getResources().getColor(R.color.theme_gray));
        }
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public void onClick(View view) {
        int position = (int) view.getTag();
        // The flag is read from data when the click happens, not when the row was bound, and the
        // constructor's listener must be non-null.
        int authenticationSuccess = data.get(position).getAuthenticationSuccess();
        mListener.onViewClick(position,authenticationSuccess);
    }
}
