/*
 * Callback a card view uses to report collect, follow and head-picture clicks, passing the clicked
 * item's position and ids.
 */
package com.calbevel.listener;

/**
 * 监听Card控件点击事件
 */
public interface CardLayoutClickListener {
    public void onCollectClick(int which,String fid);

    public void onFollowClik(int position,String uid,boolean isFollow);

    public void onHeadPicClick(String headPic,String nickName,String uid);
}
