/*
 * Builds a modal confirm dialog from a layout found by name at runtime. The dialog can show a text
 * body or a custom view, and up to two buttons. Callers chain setters after construction. A
 * setContent variant fills the body. setClickListener stores the callback, labels or hides each
 * button, then adjusts the divider lines to match. A button click, or a back press that closes the
 * dialog, reports to the stored ConfirmDialogCallback.
 */
package com.lanrato.riversdk.core.resupply.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;
import com.lanrato.riversdk.core.view.BaseDialog;

public class ResupplyDialog extends BaseDialog implements View.OnClickListener {
    public static final String TAG = "ResupplyDialog";

    private FrameLayout contentLayout;

    private TextView contentView;

    private TextView confirmView;

    private TextView cancelView;

    private LinearLayout buttonLayout;

    private View horizontalSplit;

    private View verticalSplit;

    private ConfirmDialogCallback callback;

    private Activity activity;

    /**
     * Inflation happens here, so every view field is set before any chained setter runs. The
     * activity is kept for the later string lookups by resource id.
     */
    public ResupplyDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initView(activity);
    }

    private void initView(Activity activity) {
        LogHelper.e(TAG, "initView");
        setCanceledOnTouchOutside(false);

        // The layout and each child view are looked up by resource name, so a name that does not
        // resolve leaves that field null; several setters below check for that.
        View view = LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity, "r1_sdk_resupply_dialog"), null);
        setContentView(view);

        contentLayout = view.findViewById(ResourceUtils.getResourceId(activity, "fl_content"));
        contentView = view.findViewById(ResourceUtils.getResourceId(activity, "tv_content"));
        confirmView = view.findViewById(ResourceUtils.getResourceId(activity, "tv_confirm"));
        cancelView = view.findViewById(ResourceUtils.getResourceId(activity, "tv_cancel"));
        buttonLayout = view.findViewById(ResourceUtils.getResourceId(activity, "ll_btn"));
        verticalSplit = view.findViewById(ResourceUtils.getResourceId(activity, "vertical_split"));
        horizontalSplit = view.findViewById(ResourceUtils.getResourceId(activity, "horizontal_split"));

        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Controls both outside touches and the back key. Passing false also makes a back press leave
     * the dialog open, so onBackPressed sends no onCancel.
     */
    public ResupplyDialog setCanceled(boolean flag) {
        LogHelper.e(TAG, "setCanceled flag=" + flag);
        setCanceledOnTouchOutside(flag);
        setCancelable(flag);
        return this;
    }

    public ResupplyDialog setContent(String content) {
        LogHelper.e(TAG, "setContent content=" + content);
        // A null or empty string changes nothing, so the body keeps whatever it showed before.
        if (!StringUtils.isEmpty(content)) {
            if (contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
                contentView.setText(content);
            }
        }
        return this;
    }

    /**
     * A resource id that cannot be resolved is logged and turned into null, which the string
     * variant then ignores.
     */
    public ResupplyDialog setContent(int resId) {
        LogHelper.d(TAG, "setContent resId = " + resId);
        String content = null;
        try {
            content = activity.getString(resId);
        } catch (Exception e) {
            e.printStackTrace();
            LogHelper.w(TAG, "setContent error = " + e.getMessage());
        }
        return setContent(content);
    }

    /**
     * Hides the text view and appends the given view to the body container. Each call adds another
     * child, so views added by earlier calls stay in place.
     */
    public ResupplyDialog setContent(View view) {
        if (view != null) {
            if (contentView != null && contentLayout != null) {
                contentLayout.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                contentLayout.addView(view);
            }
        }
        return this;
    }

    /**
     * Each label decides its own button: an empty or null label hides that button. For example,
     * ("OK", null, cb) shows only the confirm button, keeps the row and its top divider visible,
     * and hides the divider between buttons.
     */
    public ResupplyDialog setClickListener(String confirmText, String cancelText, ConfirmDialogCallback callback) {
        this.callback = callback;
        boolean isShowConfirm = false;
        boolean isShowCancel = false;
        if (StringUtils.isNotEmpty(confirmText)) {
            confirmView.setVisibility(View.VISIBLE);
            confirmView.setText(confirmText);
            isShowConfirm = true;
        } else {
            confirmView.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(cancelText)) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            isShowCancel = true;
        } else {
            cancelView.setVisibility(View.GONE);
        }

        updateButtonVisibility(isShowConfirm, isShowCancel);

        return this;
    }

    /**
     * -1 means no button on that side. A lookup that throws is logged and also gives a null label,
     * so that button is hidden rather than the call failing.
     */
    public ResupplyDialog setClickListener(int confirmTextResId, int cancelTextResId, ConfirmDialogCallback callback) {

        LogHelper.d(TAG, "setClickListener confirmTextResId = "+ confirmTextResId);
        LogHelper.d(TAG, "setClickListener cancelTextResId = "+ cancelTextResId);
        String confirmText = null;
        String cancelText = null;

        if (confirmTextResId != -1) {
            try {
                confirmText = activity.getString(confirmTextResId);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.w(TAG, "setClickListener confirmTextResId error = " + e.getMessage());
            }
        }

        if (cancelTextResId != -1) {
            try {
                cancelText = activity.getString(cancelTextResId);
            } catch (Exception e) {
                e.printStackTrace();
                LogHelper.w(TAG, "setClickListener cancelTextResId error = " + e.getMessage());
            }
        }
        return setClickListener(confirmText, cancelText, callback);
    }

    /**
     * With neither button shown, the whole row and its top divider are hidden. The divider between
     * buttons shows only when both are visible. If either divider was not found, nothing here
     * changes.
     */
    private void updateButtonVisibility(boolean isShowConfirm, boolean isShowCancel) {
        if (horizontalSplit == null || verticalSplit == null) {
            return;
        }
        if (!isShowConfirm && !isShowCancel) {
            horizontalSplit.setVisibility(View.GONE);
            buttonLayout.setVisibility(View.GONE);
        } else {
            horizontalSplit.setVisibility(View.VISIBLE);
            buttonLayout.setVisibility(View.VISIBLE);
        }
        if (isShowConfirm && isShowCancel) {
            verticalSplit.setVisibility(View.VISIBLE);
        } else {
            verticalSplit.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by view identity. The dialog is dismissed before the callback
        // runs, so the callback sees it already closed; with no callback set, a click only closes
        // the dialog.
        if (v.equals(confirmView)) {
            dismiss();
            if (callback != null) {
                callback.onConfirm();
            }
        } else if (v.equals(cancelView)) {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        }

    }

    /**
     * A back press that closes the dialog reports onCancel, the same as the cancel button; one that
     * a non-cancelable dialog ignores reports nothing.
     */
    @Override
    public void onBackPressed() {
        // isShowing is read after the superclass has handled the key, which is how a dialog that
        // closed is told apart from one that ignored the press.
        super.onBackPressed();
        if (!isShowing() && callback != null) {
            callback.onCancel();
        }
    }
}
