// Stand-in for the FlashView library's obfuscated page click listener (b.a_2) that callers hand to MultiFlashView.setOnPageClickListener.
package com.gc.flashview.b;

import com.gc.flashview.listener.OnPageClickListener;

public interface a_2 extends OnPageClickListener {
    @Override
    void onClick(int position) throws Exception;
}
