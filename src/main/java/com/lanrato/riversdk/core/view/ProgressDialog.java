/*
 * Modal progress dialog that cannot be cancelled and whose layout is looked up by resource name at
 * creation. showDialog and hideDialog guard show and dismiss: show needs a valid activity, and
 * dismiss needs the dialog to be showing.
 */
package com.lanrato.riversdk.core.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.SystemUtils;

public class ProgressDialog extends BaseDialog {
    private static final String TAG = "SDKProgressDialog";
    private Activity activity;

    public ProgressDialog(Activity context) {
        super(context);
        activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Neither a back press nor an outside touch closes it, so callers must call hideDialog.
        setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View dialogView = inflater.inflate(ResourceUtils.getLayoutId(activity,"r1_sdk_dialog_progress"), null);
        setContentView(dialogView);
    }

    public void hideDialog(){
        if(this != null && this.isShowing()){
            this.dismiss();
        }
    }

    public void showDialog(){
        // Showing is skipped when SystemUtils.isValidActivity rejects the activity.
        if(SystemUtils.isValidActivity(activity)){
            this.show();
        }
    }

}
