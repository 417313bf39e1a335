/*
 * Reuses the circle list rows, but always draws the joined state and takes each circle's id from
 * topicId.
 */
package com.calbevel.ui.adapter;

import android.content.Context;

import com.calbevel.bean.returnbean.MiaoCircleListBean;

/**
 * 我加入的圈子。列表里的圈子都已加入，按钮显示"已加入"，点击后由调用方确认退出并removePosition。
 * 其余与猫圈列表相同。
 */
public class MyCircleListAdapter extends MiaoCircleListAdapter {

    public MyCircleListAdapter(Context context) {
        super(context);
    }

    //删除position下标的项
    public void removePosition(int position) {
        // The position must be within the list, or ArrayList.remove throws
        // IndexOutOfBoundsException.
        datas.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected boolean isJoined(MiaoCircleListBean.MiaoCircleBean data) {
        // Returns true regardless of the data, so every row is drawn as joined.
        return true;
    }

    // 我的圈子接口返回的圈子id在topicId里（点击行进入详情时也用topicId）
    @Override
    protected String circleId(MiaoCircleListBean.MiaoCircleBean data) {
        return data.topicId;
    }
}
