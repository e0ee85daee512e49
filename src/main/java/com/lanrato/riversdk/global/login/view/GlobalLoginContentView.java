/*
 * Hosts the login flow as a dimmed full-screen overlay whose inner frame holds child screens, with
 * one screen visible at a time and the visit order kept in a stack. On creation it builds a
 * LoginPresenter pointed at itself, inflates its layout, and can hide the SDK icon based on a
 * SdkInfo flag. It then adds the login screen visible and the register screen gone. showView
 * switches screens by tag and moves the shown one to the top of the stack. onBackPressed pops the
 * top and shows the next one, or finishes the activity through the presenter once the stack is
 * empty.
 */
package com.lanrato.riversdk.global.login.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.common.utils.StringUtils;
import com.lanrato.riversdk.core.model.SdkInfo;
import com.lanrato.riversdk.core.view.IView;
import com.lanrato.riversdk.global.login.presenter.LoginPresenter;

import java.util.Stack;

public class GlobalLoginContentView extends IView {

    public static final String TAG = "GlobalLoginContentView";

    private ImageView ivSdkIcon;
    private ImageView ivSdkLogo;

    private FrameLayout flContentView;

    /**
     * The child currently visible; it starts as the login view and is the only child that receives
     * forwarded lifecycle and activity-result calls.
     */
    private IView showingView;

    private LoginPresenter presenter;

    /**
     * Visit order of shown children, holding each view at most once; after showView the top is the
     * showing view.
     */
    private Stack<IView> viewStack = new Stack<IView>();

    public GlobalLoginContentView(Activity activity) {
        super(activity);
        initView();
    }

    public GlobalLoginContentView(Activity activity, Bundle data) {
        super(activity, data);
        initView();
    }

    private void initView() {
        presenter = new LoginPresenter(this);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        this.setLayoutParams(params);
        // Black at alpha 0x80 gives the half-transparent backdrop behind the login card.
        this.setBackgroundColor(Color.parseColor("#80000000"));

        LayoutInflater.from(mActivity).inflate(ResourceUtils.getLayoutId(mActivity,
                "g1_sdk_login_content_view_layout"), this);

        ivSdkIcon = findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_icon"));
        ivSdkLogo = findViewById(ResourceUtils.getResourceId(getContext(), "iv_sdk_logo"));
        flContentView = findViewById(ResourceUtils.getResourceId(getContext(),  "fl_content_view"));


        // When the host sets RiverSDK.HideSDKLogo to true, only the icon is hidden; INVISIBLE
        // keeps its space so the layout does not shift, and the logo image stays shown.
        boolean flag = SdkInfo.getInstance().getBundle().getBoolData("RiverSDK.HideSDKLogo", false);
        if(flag) {
            ivSdkIcon.setVisibility(View.INVISIBLE);
        }
        this.setTag(TAG);
        // Must come after the presenter and flContentView are set, because the child screens
        // receive the presenter and are added to that frame.
        addDefaultView();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * create the login and register views, show the login view
     */
    private void addDefaultView() {
        GlobalLoginView loginView = GlobalLoginView.newInstance(getActivity(), presenter);
        this.addChild(loginView);
        showingView = loginView;
        GlobalRegisterView registerView = GlobalRegisterView.newInstance(getActivity(), presenter);
        // The register screen is attached but hidden, and it is not pushed on the stack until it
        // is first shown.
        registerView.setVisibility(View.GONE);

        this.addChild(registerView);
        putView2Stack(showingView);
    }

    /**
     * show specified view.
     * @param viewTag {@link IView#setTag(Object)} or value from {@link IView#getTag()}
     */
    public void showView(String viewTag) {
        // The tag lookup searches the whole frame; an empty tag or no match leaves the current
        // screen unchanged.
        View view = findChild(viewTag);

        // Asking for the screen already shown does nothing, so the stack is not reordered.
        if (view != null && !view.equals(showingView)) {
            showingView.setVisibility(View.GONE);
            view.setVisibility(View.VISIBLE);
            showingView = (IView) view;
            putView2Stack(showingView);
        }
    }

    /**
     * Let the specified IView showed in top of view stack.
     */
    public void putView2Stack(IView view) {
        // An existing entry is moved rather than added again; for example, stack [login, register]
        // followed by showing login gives [register, login].
        if (viewStack.contains(view)) {
            viewStack.remove(view);
        }
        viewStack.add(view);
    }

    public IView popViewFormStack() {
        // Returns null instead of throwing EmptyStackException when nothing is stacked.
        if (!viewStack.empty()) {
            return viewStack.pop();
        }
        return null;
    }

    public IView peekViewFormStack() {
        if(!viewStack.empty()) {
            return viewStack.peek();
        }
        return null;
    }

    /**
     * Add child to the content view
     */
    public void addChild(IView child) {
        // Null children are ignored, and so is the two-argument overload below when either
        // argument is null.
        if (child != null) {
            flContentView.addView(child);
        }
    }

    /**
     * Add child with layoutParams to the content view
     */
    public void addChild(IView child, FrameLayout.LayoutParams params) {
        if (child != null && params != null) {
            flContentView.addView(child, params);
        }
    }

    /**
     * remove child view from the content view
     */
    public void removeChild(View child) {
        if (child != null) {
            flContentView.removeView(child);
        }
    }

    public View findChild(String childTag) {
        View view = null;
        // An empty tag skips the search and returns null.
        if(StringUtils.isNotEmpty(childTag)) {
            view = flContentView.findViewWithTag(childTag);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        if(presenter != null) {

        }
    }

    @Override
    public void onCreate(Activity activity) {
        // Lifecycle calls go only to the visible child; hidden children get none of them.
        if(showingView != null) {
            showingView.onCreate(activity);
        }
    }

    @Override
    public void onStart(Activity activity) {
        if(showingView != null) {
            showingView.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if(showingView != null) {
            showingView.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        if(showingView != null) {
            showingView.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        if(showingView != null) {
            showingView.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        if(showingView != null) {
            showingView.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        if(showingView != null) {
            showingView.onRestart(activity);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(showingView != null) {
            showingView.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // From the register screen, stack [login, register] pops register, peeks login and shows
        // it again. From the login screen alone the stack empties and the activity finishes.
        super.onBackPressed();
        popViewFormStack();
        IView lastView = peekViewFormStack();
        if(lastView != null) {
            showView(lastView.getTag().toString());
        } else {
            if(presenter != null) {
                presenter.finishActivity(getActivity());
            }
        }
    }
}
