/*
 * Lists the user's travel cards and shows the codes of the card that is tapped. initView builds
 * two lists: a card list fed by an ArrayAdapter of labels, which shows an empty view when it has
 * no rows, and a code list driven by UserTravelCardCodeAdapter. The list request stores the
 * returned beans in mCards in the same order as the labels. A tapped position therefore indexes
 * straight into mCards to find the card id for the details request. The details reply then fills
 * the title and the code list below. uid is read once and used by both requests.
 */
package com.fenranor.zslx.ui.activity.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fpx.mvpdesign.BasePresenter;
import com.fpx.mvpdesign.IBaseView;
import com.fenranor.zslx.R;
import com.fenranor.zslx.bean.UserTravelCardDetailsBean;
import com.fenranor.zslx.bean.UserTravelCardListBean;
import com.fenranor.zslx.retrofit.RetrofitClient;
import com.fenranor.zslx.ui.activity.BaseActivity;
import com.fenranor.zslx.ui.adapter.listview.UserTravelCardCodeAdapter;
import com.landetro.utilslibs.util.SPUtil;

import java.util.List;

/**
 * The user's travel cards; tapping one lists its codes below.
 */
public class UserTravelCardListActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * One label per card. For example, title "Beach" with tcount 3 becomes "Beach  ×3".
     */
    private ArrayAdapter<String> mAdapter;
    /**
     * Beans behind the labels, matched position for position. Null until the list request
     * succeeds.
     */
    private List<UserTravelCardListBean> mCards;
    private UserTravelCardCodeAdapter mCodeAdapter;
    private TextView mCardTitleTextView;
    /**
     * Read once in initView and reused for every details request.
     */
    private String uid;

    @Override
    public BasePresenter<IBaseView> createPresenter() {
        return null;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_user_travel_card_list;
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public void initView() {
        setTitle("我的旅游券");
        setTitleLeftBack(true, this);
        ListView cardListView = (ListView) findViewById(R.id.travel_card_list_lv);
        cardListView.setEmptyView(findViewById(R.id.travel_card_empty_tv));
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        cardListView.setAdapter(mAdapter);
        cardListView.setOnItemClickListener(this);
        ListView codeListView = (ListView) findViewById(R.id.travel_card_code_lv);
        mCodeAdapter = new UserTravelCardCodeAdapter(codeListView);
        codeListView.setAdapter(mCodeAdapter);
        mCardTitleTextView = (TextView) findViewById(R.id.travel_card_detail_title_tv);
        uid = SPUtil.getString(this, "uid");
        loadingDialogShow();
        RetrofitClient.request(RetrofitClient.getUserService().getTravelList(uid), new RetrofitClient.ScreenResult<List<UserTravelCardListBean>>(this) {
            @Override
            public void success(List<UserTravelCardListBean> data) {
                loadingDialogSuccess();
                mCards = data;
                // Old labels are cleared first, so a reply never adds rows to earlier ones. A null
                // list leaves the adapter empty, and the empty view shows.
                mAdapter.clear();
                if (data != null) {
                    for (UserTravelCardListBean bean : data) {
                        mAdapter.add(bean.getTitle() + "  ×" + bean.getTcount());
                    }
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        loadingDialogShow();
        // The position matches mCards because labels are added in list order. Rows exist only
        // after success has set mCards, so any tapped row has a bean behind it.
        RetrofitClient.request(RetrofitClient.getUserService().getTravelCardDetails(uid, mCards.get(position).getId()),
                new RetrofitClient.ScreenResult<UserTravelCardDetailsBean>(this) {
                    @Override
                    public void success(UserTravelCardDetailsBean data) {
                        loadingDialogSuccess();
                        // A null body keeps the previous card's title and codes on screen.
                        if (data != null) {
                            mCardTitleTextView.setText(data.getTitle());
                            mCodeAdapter.update(data.getCodes());
                        }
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
