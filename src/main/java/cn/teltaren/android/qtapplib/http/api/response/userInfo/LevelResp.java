/*
 * Carries one int level, 0 when absent, and prints it as LevelResp{level=N}.
 */
package cn.teltaren.android.qtapplib.http.api.response.userInfo;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class LevelResp extends BaseResp {
    private int level;

    public int getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return "LevelResp{" +
                "level=" + level +
                '}';
    }
}
