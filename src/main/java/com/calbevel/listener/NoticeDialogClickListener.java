/*
 * Callback for a notice dialog's cancel, confirm and update-finished events.
 */
package com.calbevel.listener;

public interface NoticeDialogClickListener {
    public void onCancle();
    public void onEnter();
    public void onUpdateFinished();
}
