/*
 * Lists the user's travel card codes in a ListView, one code per row, with the title label shown
 * only on the first row. update swaps in the new list by reference and notifies, and rows are
 * reused through a holder kept in the view tag.
 */
package com.fenranor.zslx.ui.adapter.listview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.UserTravelCardCodeBean;

import java.util.List;

public class UserTravelCardCodeAdapter extends BaseAdapter {
    private List<UserTravelCardCodeBean> data;
    private final ListView mListView;

    public UserTravelCardCodeAdapter(ListView mListView) {
        this.mListView = mListView;
    }

    public void update(List<UserTravelCardCodeBean> list){
        data = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until update gives a non-null list.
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

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        UserTravelCardCodeHolder codeViewHolder;
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_travel_card_code,parent,false);
            codeViewHolder = new UserTravelCardCodeHolder(convertView);
            convertView.setTag(codeViewHolder);
        } else{
            codeViewHolder = (UserTravelCardCodeHolder) convertView.getTag();
        }
        // Entries must be non-null, since the code is read without a check.
        UserTravelCardCodeBean userTravelCardCodeBean = data.get(i);
        codeViewHolder.mCardCodeTextView.setText(String.valueOf(userTravelCardCodeBean.getTravel_code()));

        // Both branches set the visibility because rows are recycled; without the else, a view
        // first used for row 0 and reused for row 4 would still show the title. INVISIBLE keeps
        // the label's space on every row.
        if (i == 0) {
            codeViewHolder.mCardCodeTitleTextView.setVisibility(View.VISIBLE);
        }else {
            codeViewHolder.mCardCodeTitleTextView.setVisibility(View.INVISIBLE);
        }
        return convertView;

    }

    class UserTravelCardCodeHolder {
        private TextView mCardCodeTextView;
        private TextView mCardCodeTitleTextView;
        UserTravelCardCodeHolder(View view) {
            mCardCodeTextView = (TextView) view.findViewById(R.id.list_item_travel_card_code_tv);
            mCardCodeTitleTextView = (TextView) view.findViewById(R.id.list_item_travel_card_code_title_tv);
        }
    }
}
