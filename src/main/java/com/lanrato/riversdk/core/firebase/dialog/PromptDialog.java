/*
 * Builds a rounded white card dialog from a DialogInfo and turns each way of closing it into one
 * callback answer per showing. The constructor builds the whole view tree once in buildContent and
 * installs a cancel listener. Confirmation comes only from the button; the close mark and the back
 * key report onCancel, all through answer. answer reads dialogInfo.callback when it runs, but the
 * texts, icon and theme color are read only once, while building.
 */
package com.lanrato.riversdk.core.firebase.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrato.riversdk.core.callback.ConfirmDialogCallback;

/**
 * 通知权限提示框：图标、标题、内容和一个主题色按钮，右上角 "×" 关闭。
 * 按钮 → callback.onConfirm()；关闭或返回键 → callback.onCancel()。
 * callback 在点击时才从 DialogInfo 读取，所以可以在构造之后再设置。
 */
public class PromptDialog extends Dialog {

    /**
     * Plain holder filled by the caller. A null icon leaves out the icon view, and themeColor is
     * an ARGB int used as the button fill, so 0 gives a transparent button.
     */
    public static class DialogInfo {
        public String title;
        public String content;
        public String buttonText;
        public Drawable icon;
        public int themeColor;
        public ConfirmDialogCallback callback;
    }

    private final DialogInfo dialogInfo;
    /**
     * Set by the first answer of a showing, so later clicks or cancels before the dialog closes
     * report nothing; show clears it.
     */
    private boolean answered;

    public PromptDialog(Activity activity, DialogInfo dialogInfo) {
        super(activity);
        this.dialogInfo = dialogInfo;
        // Must run before setContentView, because a window feature cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(buildContent(activity));
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the rounded corners of the root's
            // GradientDrawable show instead of a rectangular frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Outside touches do nothing, so the only ways out are the button, the close mark and the
        // back key.
        setCanceledOnTouchOutside(false);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The back key's cancel arrives here and reports onCancel; the dismiss() calls in
                // the click handlers do not fire this listener.
                answer(false);
            }
        });
    }

    @Override
    public void show() {
        // Reset so that a reused dialog can answer again on each new showing.
        answered = false;
        super.show();
    }

    private void answer(boolean confirm) {
        if (answered) {
            return;
        }
        answered = true;
        // Read at answer time, so a callback set after construction is still used; when it is
        // null, the answer is used up silently.
        ConfirmDialogCallback callback = dialogInfo.callback;
        if (callback != null) {
            if (confirm) {
                callback.onConfirm();
            } else {
                callback.onCancel();
            }
        }
    }

    private View buildContent(Activity activity) {
        FrameLayout root = new FrameLayout(activity);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(activity, 8));
        root.setBackground(background);

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(activity, 20);
        column.setPadding(pad, pad, pad, pad);
        // The column has a fixed width of 280 dp and the root wraps it, so this sets the card
        // width.
        root.addView(column, new FrameLayout.LayoutParams(dp(activity, 280), FrameLayout.LayoutParams.WRAP_CONTENT));

        if (dialogInfo.icon != null) {
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(dialogInfo.icon);
            column.addView(icon, new LinearLayout.LayoutParams(dp(activity, 48), dp(activity, 48)));
        }

        TextView title = new TextView(activity);
        title.setText(dialogInfo.title);
        title.setTextColor(Color.parseColor("#222222"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, dp(activity, 12), 0, 0);
        column.addView(title);

        TextView content = new TextView(activity);
        content.setText(dialogInfo.content);
        content.setTextColor(Color.parseColor("#555555"));
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, dp(activity, 10), 0, dp(activity, 16));
        column.addView(content);

        Button button = new Button(activity);
        button.setText(dialogInfo.buttonText);
        button.setTextColor(Color.WHITE);
        button.setAllCaps(false);
        GradientDrawable buttonBackground = new GradientDrawable();
        buttonBackground.setColor(dialogInfo.themeColor);
        buttonBackground.setCornerRadius(dp(activity, 20));
        button.setBackground(buttonBackground);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes first and answer second, so the dialog is already closing before
                // the callback's own work starts.
                dismiss();
                answer(true);
            }
        });
        column.addView(button, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(activity, 40)));

        TextView close = new TextView(activity);
        close.setText("×");
        close.setTextColor(Color.parseColor("#999999"));
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setPadding(dp(activity, 12), dp(activity, 4), dp(activity, 12), dp(activity, 4));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                answer(false);
            }
        });
        // Added after the column, so it is drawn above the column at the top end corner and takes
        // the touches there.
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    private static int dp(Activity activity, int value) {
        // Converts dp to pixels with the activity's display density and truncates; at density 2.0,
        // dp(activity, 20) gives 40 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
