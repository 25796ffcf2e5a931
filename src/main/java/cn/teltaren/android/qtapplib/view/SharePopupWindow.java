package cn.teltaren.android.qtapplib.view;

import android.widget.PopupWindow;

/**
 * 分享界面
 *
 */
public class SharePopupWindow extends PopupWindow {
}
