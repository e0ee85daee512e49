/*
 * Implementers must supply confirm and cancel, while onNeverShow defaults to doing nothing.
 */
package com.lanrato.riversdk.core.callback;

/**
 * 确认对话框的按钮回调
 */
public interface ConfirmDialogCallback {

    void onConfirm();

    void onCancel();

    /**
     * "不再显示"; 只有带这个选项的对话框才会调用
     */
    default void onNeverShow() {
    }
}
