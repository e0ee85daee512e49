/*
 * Abstract base for float managers: it holds one Model, set and read through its accessors, and
 * leaves init, pause, resume and release handling, tied to a Context or Activity, to subclasses.
 */
package com.lanrato.riversdk.core.floatview;

import android.app.Activity;
import android.content.Context;

import com.lanrato.riversdk.core.model.Model;

public abstract class BaseFloatManager {

    public static final String TAG = "IManager";

    protected Model model;

    public void setModel(Model model) {
        this.model = model;
    }

    public Model getModel() {
        return this.model;
    }

    public abstract void init(Context context);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void release();

}
