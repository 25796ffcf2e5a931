package cn.teltaren.qfd.teaching.fragment;

import android.view.View;

/**
 * Taps on a chat row and on its sender's avatar.
 */
public interface MessageClickListener {

    void onItemClick(View v, int position);

    void onAvatarClick(View v, int position);

    void onAvatarLongClick(View v, int position);
}
