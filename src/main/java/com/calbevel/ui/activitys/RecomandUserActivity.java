/*
 * Lets the user pick from a grid of recommended users, fetched for a birth value, and sends the
 * picks as one follow request. start passes birth as an extra and opens the screen for a result.
 * preData runs initView, which fetches the list and builds the grid adapter when the response
 * succeeds. The commit button serialises the selected ids and posts them. A successful follow and
 * the back key both set the result code Constance.RecoUserActivity before closing.
 */
package com.calbevel.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.calbevel.R;
import com.calbevel.bean.returnbean.BaseBean;
import com.calbevel.bean.returnbean.RecomUserBean;
import com.calbevel.constance.Constance;
import com.calbevel.presenter.callback.ConcernCommitCallBack;
import com.calbevel.presenter.callback.RecomUserCallBack;
import com.calbevel.ui.adapter.RecommandUserListAdapter;
import com.calbevel.utils.ToolUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.Serializable;
import java.util.ArrayList;

import okhttp3.Call;

public class RecomandUserActivity extends BaseActivity {

  @BindView(R.id.act_rec_lsitview)
  GridView act_rec_lsitview;
  /**
   * Read from the "birth" extra in initView, and null if the screen was opened without it.
   */
  private String birth;
  private ArrayList<RecomUserBean.RecomBean> recomBeenList;
  /**
   * Stays null until a successful response arrives, and doCommit checks for that.
   */
  private RecommandUserListAdapter recommandUserListAdapter;

  /**
   * The caller receives the outcome in onActivityResult under requestCode.
   */
  public static void start(Activity activity, String birth, int requestCode) {
    Intent intent = new Intent();
    intent.putExtra("birth", birth);
    intent.setClass(activity, RecomandUserActivity.class);
    activity.startActivityForResult(intent, requestCode);

  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recommanduser);
    // Binding must follow setContentView so that the ids can be found.
    ButterKnife.bind(this);
  }

  @Override
  void preData() {
    initView();
  }

  @OnClick({R.id.tv_commit})
  protected void onCommit(View view) {
    switch (view.getId()) {
      case R.id.tv_commit:
        doCommit();
        break;
    }
  }

  private void doCommit() {
    // When offline, no request is sent and a toast is shown instead.
    if (!ToolUtil.isNetworkConnected(this)) {
      ToolUtil.toast(this, "请检查网络状态!");
    } else {
      // No adapter until the recommendations arrive: then no one is selected.
      ArrayList<String> selectedUsers = recommandUserListAdapter == null ? new ArrayList<String>() : recommandUserListAdapter.getSelectedUser();
      // Gson writes the wrapper's field, so selected ids "12" and "34" become
      // {"follow":["12","34"]}.
      Json json = new Json(selectedUsers);
      String allfid = new Gson().toJson(json);
      ConcernCommitCallBack.getHttp(allfid).execute(new ConcernCommitCallBack() {
        @Override
        public void onError(Call call, Exception e, int id) {
          finish();
        }

        @Override
        public void onResponse(BaseBean response, int id) {
          // The result code is set only when code is 0 and data is true, and every other reply
          // just closes the screen.
          if (response != null) {
            if (response.getCode() == 0) {
              if (response.getData()) {
                ToolUtil.toast(getApplicationContext(), "关注成功");
                setResult(Constance.RecoUserActivity);
                finish();
              }
            }
          }
          finish();
        }
      });
    }
  }

  /**
   * This wrapper exists so that the JSON key for the id list is "follow".
   */
  class Json implements Serializable {
    ArrayList<String> follow;

    public Json(ArrayList<String> follow) {
      this.follow = follow;
    }
  }

  private void initView() {
    birth = getIntent().getStringExtra("birth");
    recomBeenList = new ArrayList<>();
    // Failures are ignored, so the grid stays empty and nothing can be selected.
    RecomUserCallBack.getHttp(birth).execute(new RecomUserCallBack() {
      @Override
      public void onError(Call call, Exception e, int id) {

      }

      @Override
      public void onResponse(RecomUserBean response, int id) {
        // The adapter is created only when code is 0 and data is non-null.
        if (response != null && response.code == 0) {
          if (response.data != null) {
            recomBeenList = response.data;
            recommandUserListAdapter = new RecommandUserListAdapter(RecomandUserActivity.this, recomBeenList);
            act_rec_lsitview.setAdapter(recommandUserListAdapter);
          }
        }
      }
    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // A repeat count of 0 makes a held back key act only once, and back reports the same result
    // code as a successful follow.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      setResult(Constance.RecoUserActivity);
      finish();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancels OkHttpUtils requests still in flight under this tag, so their callbacks do not run
    // on a destroyed activity.
    OkHttpUtils.getInstance().cancelTag("ConcernCommitCallBack");
  }
}
