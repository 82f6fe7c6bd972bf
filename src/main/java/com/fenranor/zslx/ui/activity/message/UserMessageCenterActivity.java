/*
 * Loads the message centre for the stored uid into a plain list with one text row per entry. The
 * centre entries are kept so that a tapped row can be mapped back to its message type. A tap
 * fetches that type's messages and shows them in the same list, replacing the centre rows. The
 * list shows its empty view whenever the adapter has no rows. Failures go to ScreenResult, which
 * shows the failed loading state and a toast and leaves the current rows in place.
 */
package com.fenranor.zslx.ui.activity.message;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.MessageDetails;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;

/**
 * Message centre: one row per message type; tapping a row lists that type's messages in place.
 */
public class UserMessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private ArrayAdapter<String> mAdapter;
    /**
     * The centre entries as last received; while the centre rows are shown, a row's position is
     * its index in this list.
     */
    private List<MessageDetails> mCenter;
    /**
     * Becomes true once a type's list replaces the centre rows; this class never sets it back to
     * false.
     */
    private boolean mShowingList;
    private String uid;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_message_center;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("消息中心");
        setTitleLeftBack(true, this);
        ListView listView = (ListView) findViewById(R.id.message_center_lv);
        listView.setEmptyView(findViewById(R.id.message_center_empty_tv));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        uid = SPUtil.getString(this, "uid");
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getUserService().getMessageCenter(uid), new RetrofitClient.ScreenResult<List<MessageDetails>>(this) {
            @Override
            public void success(List<MessageDetails> data) {
                mCenter = data;
                show(data);
            }
        });
    }

    /**
     * Closes the loading dialog and rebuilds every row. A null list leaves the adapter empty,
     * which brings up the empty view.
     */
    private void show(List<MessageDetails> list) {
        loadingDialogSuccess();
        mAdapter.clear();
        if (list != null) {
            for (MessageDetails details : list) {
                // Each row is three lines: the title, the content and the time the message was
                // added.
                mAdapter.add(details.getTitle() + "\n" + details.getContent() + "\n" + details.getAddtime());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the centre rows open a list; rows of a list do nothing.
        if (mShowingList || mCenter == null) {
            return;
        }
        String type = mCenter.get(position).getType();
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getUserService().getMessageList(uid, type), new RetrofitClient.ScreenResult<List<MessageDetails>>(this) {
            @Override
            public void success(List<MessageDetails> data) {
                // The flag is set only after a successful reply, so a failed type request leaves
                // the centre rows open to further taps.
                mShowingList = true;
                show(data);
            }
        });
    }

    @Override
    public void loadingDialogShow() {
        showLoading();
    }

    @Override
    public void loadingDialogSuccess() {
        dismissLoadingSuccess();
    }

    @Override
    public void loadingDialogFailure() {
        dismissLoadingFailure();
    }
}
