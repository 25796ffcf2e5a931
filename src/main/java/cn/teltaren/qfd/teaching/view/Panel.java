/*
 * Contract for a panel that can be shown, hidden and asked for its view.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

public interface Panel {
    void hide();
    void show();
    View getView();
}
