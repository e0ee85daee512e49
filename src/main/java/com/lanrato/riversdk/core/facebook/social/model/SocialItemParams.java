package com.lanrato.riversdk.core.facebook.social.model;

/**
 * One tab of the social center's list: its tag, icon drawable name and text string name, whether
 * it is the selected tab and whether it shows a red point.
 */
public class SocialItemParams {

    /**
     * tag identifies the tab in selectItem and in click reports; iconName and textName are
     * resource names, not ids.
     */
    private final String tag;
    private final String iconName;
    private final String textName;
    private boolean checked;
    private boolean showRedPoint;

    public SocialItemParams(String tag, String iconName, String textName) {
        this.tag = tag;
        this.iconName = iconName;
        this.textName = textName;
    }

    public String getTag() {
        return tag;
    }

    public String getIconName() {
        return iconName;
    }

    public String getTextName() {
        return textName;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * isSelected and isChecked read the same flag, as do hasRedPoint and isShowRedPoint.
     */
    public boolean isSelected() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean hasRedPoint() {
        return showRedPoint;
    }

    public boolean isShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(boolean showRedPoint) {
        this.showRedPoint = showRedPoint;
    }
}
