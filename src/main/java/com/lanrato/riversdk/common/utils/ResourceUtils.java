/*
 * Looks up this app's resources by name at run time. Most methods pass the name and a resource
 * type to Resources.getIdentifier within the context's own package, which yields 0 when nothing
 * matches. Styleable entries can't be found that way, so they are read by reflection from the
 * package's R class and come back as an int, an int[] or null. addStateDrawable combines two of
 * these drawable lookups into a pressed/normal selector.
 */
package com.lanrato.riversdk.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.lang.reflect.Field;

public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }

    public static int getIntegerId(Context context, String name){
        return context.getResources().getIdentifier(name, "integer", context.getPackageName());
    }

    public static String getString(Context context, String key) {
        // An unknown key gives id 0, and getString(0) throws Resources.NotFoundException. That
        // exception is caught, so the method returns "" instead of failing.
        int resId = context.getResources().getIdentifier(key, "string", context.getPackageName());
        String value = "";
        try {
            value = context.getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return value;
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return context.getResources().getIdentifier(name, "style", context.getPackageName());
    }

    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getArrayId(Context context, String name) {
        return context.getResources().getIdentifier(name, "array", context.getPackageName());
    }

    public static int getAnimId(Context context, String name) {
        return context.getResources().getIdentifier(name, "anim", context.getPackageName());
    }

    public static int getDimenId(Context context, String name) {
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }

    public static int[] getStyleableArray(Context context, String name) {
        // This cast holds only when the matching R.styleable field is an int[]. A missing name
        // makes the lookup return null, and the cast passes null through.
        return (int[]) getResourceId(context, name, "styleable");
    }

    public static int getStyleableId(Context context, String name) {
        // Field.get hands back a single styleable index boxed as an Integer, and the cast unboxes
        // it.
        return (int) getResourceId(context, name, "styleable");
    }

    // Looks up a field of the app's R class by reflection, e.g. R.styleable entries
    private static Object getResourceId(Context context, String name, String type) {
        // If the context's package name has no R class, Class.forName throws, and the catch below
        // returns null.
        String className = context.getPackageName() + ".R";
        Class<?> clss = null;
        try {
            clss = Class.forName(className);
            // getClasses lists the public nested classes of R, such as styleable. Within the class
            // whose simple name equals type, the first field named name is returned.
            Class<?>[] classes = clss.getClasses();
            for (Class<?> cls : classes) {
                if (cls.getSimpleName().equals(type)) {
                    Field[] fields = cls.getFields();
                    for (Field f : fields) {
                        if (f.getName().equals(name)) {
                            // R fields are static, so no instance is passed.
                            return f.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a missing class or field access, ends here and falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    public static StateListDrawable addStateDrawable(Context context, String res,
                                                     String resPressed) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int resID = getDrawableId(context, res);
        int resPressedID = getDrawableId(context, resPressed);

        // Lookups return 0, not -1, for an unknown name, so such a name yields a null image.
        Drawable image_default = resID == 0 ? null : context.getResources().getDrawable(resID);
        Drawable image_pressed = resPressedID == 0 ? null : context.getResources().getDrawable(resPressedID);

        // StateListDrawable uses the first entry whose states all match the view. That is why the
        // entries are added in this order. An enabled, pressed, unfocused view skips the first set
        // because it isn't focused, then matches the second and shows the pressed image. An
        // enabled idle view matches none of the first four sets and gets the default image from
        // ENABLED.
        int[] PRESSED_FOCUSED = new int[]{android.R.attr.state_enabled,
                android.R.attr.state_focused};
        int[] PRESSED_ENABLED = new int[]{android.R.attr.state_pressed,
                android.R.attr.state_enabled};
        int[] FOCUSED_ENABLED = new int[]{android.R.attr.state_focused};
        int[] PRESSED = new int[]{android.R.attr.state_pressed};
        int[] ENABLED = new int[]{android.R.attr.state_enabled};
        // An empty set matches any state, so a disabled view falls back to the default image.
        int[] DEFAULT = new int[]{};

        stateListDrawable.addState(PRESSED_FOCUSED, image_pressed);
        stateListDrawable.addState(PRESSED_ENABLED, image_pressed);
        stateListDrawable.addState(FOCUSED_ENABLED, image_pressed);
        stateListDrawable.addState(PRESSED, image_pressed);
        stateListDrawable.addState(ENABLED, image_default);
        stateListDrawable.addState(DEFAULT, image_default);
        return stateListDrawable;
    }

}
