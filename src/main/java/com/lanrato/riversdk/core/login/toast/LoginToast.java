/*
 * Shows a short toast at the top centre of the screen, using a layout and a text view looked up by
 * resource name at run time. The constructor builds the view once, and showMessage only swaps its
 * text before showing it.
 */
package com.lanrato.riversdk.core.login.toast;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;

/**
 * 使用布局文件及文本控件资源id显示的Toast，context需为Activity
 */
public class LoginToast extends Toast {

    private View view;
    private TextView textView;

    private Context context;


    /**
     * context must be an Activity, since showMessage casts it. layoutFile and textViewId are
     * resource names, not numeric ids.
     */
    public LoginToast(Context context, String layoutFile, String textViewId) {
        super(context);
        this.context = context;
        initView(layoutFile, textViewId);
    }

    private void initView(String layoutFile, String textViewId) {
        view = LayoutInflater.from(this.context)
                .inflate(ResourceUtils.getLayoutId(this.context,
                        layoutFile), null);
        // The layout must contain a view with this id name; otherwise textView is null and the
        // setWidth call below fails.
        textView = view.findViewById(ResourceUtils.getResourceId(this.context, textViewId));
        // TextView.setWidth takes pixels, so the toast text area is 500 px wide on every screen
        // density.
        textView.setWidth(500);
        setView(view);
        setDuration(Toast.LENGTH_SHORT);
        setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 显示消息
     *
     * @param text 消息文字
     */
    public void showMessage(String text) {
        if (StringUtils.isEmpty(text)) {
            return;
        }

        if (textView != null) {
            // Nothing is shown unless SystemUtils judges the Activity valid. Empty text is ignored
            // too, so the previous text stays in the view.
            if (SystemUtils.isValidActivity((Activity)this.context)) {
                textView.setText(text);
                super.show();
            }
        }
    }

}
