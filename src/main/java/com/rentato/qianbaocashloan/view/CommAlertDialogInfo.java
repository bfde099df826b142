/*
 * Mutable settings holder for CommAlertDialog, covering texts, button labels, visibility flags and
 * the icon choice. It also holds list-related strings (contentName, contentRed and the
 * contentBlack fields) that the five-argument constructor fills. CommAlertDialog reads the first
 * group in init and uses contentRed only to decide whether its list is shown. The defaults give a
 * dialog with both buttons and the button row visible, closable by an outside touch, with no icons
 * and no red button.
 */
package com.rentato.qianbaocashloan.view;

/**
 * 通用dialog数据源
 */

public class CommAlertDialogInfo {

    /**
     * Left null by the no-argument and five-argument constructors. CommAlertDialog hides the title
     * view when it is null or empty.
     */
    private String title;
    private String content, content_left;
    /**
     * Default submit label. The nine-argument constructor overwrites it, even with null, which
     * leaves the button with empty text.
     */
    private String submitText = "我知道了";
    private String cancelText = "取消";
    private String loanContent;
    /**
     * Drawable resource id for the icon background. It stays 0 unless set, and CommAlertDialog
     * passes it to setBackgroundResource, where 0 removes the background.
     */
    private int iconDrawable;
    private boolean bt_submit_visible = true;
    private boolean bt_cancel_visible = true;
    private boolean touchOutside = true;
    /**
     * Switch for the whole button row in CommAlertDialog. When false, both buttons are hidden
     * regardless of their own flags.
     */
    private boolean bt_submitandcancel_visible = true;
    /**
     * 是否显示提示图标和关闭图标
     */
    private boolean isIocn = false;
    private boolean isClose = false;
    /**
     * 是否显示红色背景确定按钮
     */
    private boolean isBtBackRed = false;
    /**
     * Label for the red button. It has no default, so the red button shows empty text unless this
     * is set.
     */
    private String isBtBackRedText;

    private String contentName;
    /**
     * CommAlertDialog checks only whether this is empty, to show or hide its list.
     */
    private String contentRed;
    private String contentBlackBig;
    private String contentBlack;
    private String contentBlacktoo;

    public CommAlertDialogInfo() {
    }

    /**
     * Sets only the five list-related fields, and everything else keeps its default, including
     * both buttons visible.
     */
    public CommAlertDialogInfo(String contentName, String contentRed, String contentBlackBig, String contentBlack, String contentBlacktoo) {
        this.contentName = contentName;
        this.contentRed = contentRed;
        this.contentBlackBig = contentBlackBig;
        this.contentBlack = contentBlack;
        this.contentBlacktoo = contentBlacktoo;
    }

    /**
     * Sets the texts, both labels, the two per-button flags and touchOutside. The icon flags, red
     * button, iconDrawable, loanContent and the row switch keep their defaults.
     */
    public CommAlertDialogInfo(String title, String content, String content_left, String submitText, String cancelText, String submitLink, boolean bt_submit_visible, boolean bt_cancel_visible, boolean touchOutside) {
        this.title = title;
        this.content = content;
        this.content_left = content_left;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.bt_submit_visible = bt_submit_visible;
        this.bt_cancel_visible = bt_cancel_visible;
        this.touchOutside = touchOutside;
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent_left() {
        return content_left;
    }

    public void setContent_left(String content_left) {
        this.content_left = content_left;
    }

    public String getSubmitText() {
        return submitText;
    }

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public boolean isBt_submit_visible() {
        return bt_submit_visible;
    }

    public void setBt_submit_visible(boolean bt_submit_visible) {
        this.bt_submit_visible = bt_submit_visible;
    }

    public boolean isBt_cancel_visible() {
        return bt_cancel_visible;
    }

    public void setBt_cancel_visible(boolean bt_cancel_visible) {
        this.bt_cancel_visible = bt_cancel_visible;
    }

    public boolean isTouchOutside() {
        return touchOutside;
    }

    public void setTouchOutside(boolean touchOutside) {
        this.touchOutside = touchOutside;
    }


    public boolean isBt_submitandcancel_visible() {
        return bt_submitandcancel_visible;
    }

    public void setBt_submitandcancel_visible(boolean bt_submitandcancel_visible) {
        this.bt_submitandcancel_visible = bt_submitandcancel_visible;
    }

    public boolean isIocn() {
        return isIocn;
    }

    public void setIocn(boolean iocn) {
        isIocn = iocn;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public int getIconDrawable() {
        return iconDrawable;
    }

    public void setIconDrawable(int iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public boolean isBtBackRed() {
        return isBtBackRed;
    }

    public void setBtBackRed(boolean btBackRed) {
        isBtBackRed = btBackRed;
    }

    public String getIsBtBackRedText() {
        return isBtBackRedText;
    }

    public void setIsBtBackRedText(String isBtBackRedText) {
        this.isBtBackRedText = isBtBackRedText;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getContentRed() {
        return contentRed;
    }

    public void setContentRed(String contentRed) {
        this.contentRed = contentRed;
    }

    public String getContentBlackBig() {
        return contentBlackBig;
    }

    public void setContentBlackBig(String contentBlackBig) {
        this.contentBlackBig = contentBlackBig;
    }

    public String getContentBlack() {
        return contentBlack;
    }

    public void setContentBlack(String contentBlack) {
        this.contentBlack = contentBlack;
    }

    public String getContentBlacktoo() {
        return contentBlacktoo;
    }

    public void setContentBlacktoo(String contentBlacktoo) {
        this.contentBlacktoo = contentBlacktoo;
    }

    public String getLoanContent() {
        // CommAlertDialog shows the loan text view only when this is non-empty.
        return loanContent;
    }

    public void setLoanContent(String loanContent) {
        this.loanContent = loanContent;
    }
}
