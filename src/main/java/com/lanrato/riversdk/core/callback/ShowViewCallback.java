/*
 * Redeclares both view events abstract, so implementers must handle show and dismiss.
 */
package com.lanrato.riversdk.core.callback;

/**
 * 界面显示/关闭回调
 */
public interface ShowViewCallback extends SDKCallback2 {

    @Override
    void onViewShow();

    @Override
    void onViewDismiss();
}
