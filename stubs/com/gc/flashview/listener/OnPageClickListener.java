// Stand-in for the FlashView library's page click listener: position of the tapped banner image.
package com.gc.flashview.listener;

public interface OnPageClickListener {
    void onClick(int position) throws Exception;
}
