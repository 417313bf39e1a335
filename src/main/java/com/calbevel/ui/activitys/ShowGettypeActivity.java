/*
 * Lets the user pick a category from a list loaded from the server and returns the choice to the
 * caller. initView binds the adapter and the row click handler, then starts the request; a
 * successful, non-empty response replaces the adapter's list. Picking a row finishes with result
 * code ShowGettypeActivity and the extras topictype, name and type, where type holds the item's
 * content field.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.liaoinstan.springview.widget.SpringView;
import com.calbevel.R;
import com.calbevel.bean.returnbean.ShowGetListBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ShowGettypeCallBack;
import com.calbevel.ui.adapter.ShowGettypeListAdapter;

import okhttp3.Call;

/**
 * @desc 分类选择
 */
public class ShowGettypeActivity extends BaseActivity {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.springView)
    SpringView springView;

    ShowGettypeListAdapter showGettypeListAdapter;

    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, ShowGettypeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gettype);
        ButterKnife.bind(this);
    }

    @Override
    void preData() {
        initView();
    }

    private void initView() {
        showGettypeListAdapter = new ShowGettypeListAdapter(this);
        listview.setAdapter(showGettypeListAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item from the adapter at the clicked position, so the row and the
                // returned item always match.
                ShowGetListBean.ShowBean showBean = showGettypeListAdapter.getItem(position);
                Intent intent = new Intent();
                intent.putExtra("topictype", showBean.topictype);
                intent.putExtra("name", showBean.name);
                // The "type" extra holds the item's content field, not its topictype.
                intent.putExtra("type", showBean.content);
                setResult(Constance.ShowGettypeActivity, intent);
                finish();
            }
        });
        // Started after the adapter is attached, so the response has a list to fill.
        doShowGettypeCallBack();
    }

    private void doShowGettypeCallBack() {
        ShowGettypeCallBack.getHttp().execute(new ShowGettypeCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(ShowGetListBean response, int id) {
                // A non-zero code or an empty list leaves the current list as it is.
                if(response.code == 0 && response.data != null && response.data.size() > 0) {
                    showGettypeListAdapter.resetList(response.data);
                }
            }
        });
    }

    @OnClick({R.id.act_show_return})
    public void onClick(View view){
        switch (view.getId()) {
            case R.id.act_show_return:
                finish();
                break;
        }
    }
}
