/*
 * Maps each face code string to its drawable resource id, and tells whether an Emojicon stands for
 * the delete key. The map is filled once, when the class initializes, by an instance initializer
 * on an anonymous HashMap subclass. isDeleteIcon works on the Emojicon's text alone and does not
 * consult the map. The codes are the same strings used in EmojiconList, plus one extra delete
 * entry.
 */
package cn.teltaren.android.qtapplib.widget;

import cn.teltaren.android.qtapplib.AppResources;

import java.util.HashMap;
import java.util.Map;

public class FaceIconMap {

    /**
     * Holds 84 keys: the delete code plus the 83 numbered codes <f000> through <f082>. As with any
     * HashMap, get returns null for a code that is not listed, such as <f1> with too few digits,
     * and iteration order does not follow insertion order.
     */
    public static final Map<String,Integer> faceResources = new HashMap<String,Integer>(){{
        // The only key not of the <fNNN> form; it maps to the delete icon drawable rather than to
        // a face image.
        put("<f删除>", AppResources.DrawableIds.face_del_icon);
        // Each numbered code maps to the drawable field of the same name, so <f042> resolves to
        // AppResources.DrawableIds.f042.
        put("<f000>", AppResources.DrawableIds.f000);
        put("<f001>", AppResources.DrawableIds.f001);
        put("<f002>", AppResources.DrawableIds.f002);
        put("<f003>", AppResources.DrawableIds.f003);
        put("<f004>", AppResources.DrawableIds.f004);
        put("<f005>", AppResources.DrawableIds.f005);
        put("<f006>", AppResources.DrawableIds.f006);
        put("<f007>", AppResources.DrawableIds.f007);
        put("<f008>", AppResources.DrawableIds.f008);
        put("<f009>", AppResources.DrawableIds.f009);
        put("<f010>", AppResources.DrawableIds.f010);
        put("<f011>", AppResources.DrawableIds.f011);
        put("<f012>", AppResources.DrawableIds.f012);
        put("<f013>", AppResources.DrawableIds.f013);
        put("<f014>", AppResources.DrawableIds.f014);
        put("<f015>", AppResources.DrawableIds.f015);
        put("<f016>", AppResources.DrawableIds.f016);
        put("<f017>", AppResources.DrawableIds.f017);
        put("<f018>", AppResources.DrawableIds.f018);
        put("<f019>", AppResources.DrawableIds.f019);
        put("<f020>", AppResources.DrawableIds.f020);
        put("<f021>", AppResources.DrawableIds.f021);
        put("<f022>", AppResources.DrawableIds.f022);
        put("<f023>", AppResources.DrawableIds.f023);
        put("<f024>", AppResources.DrawableIds.f024);
        put("<f025>", AppResources.DrawableIds.f025);
        put("<f026>", AppResources.DrawableIds.f026);
        put("<f027>", AppResources.DrawableIds.f027);
        put("<f028>", AppResources.DrawableIds.f028);
        put("<f029>", AppResources.DrawableIds.f029);
        put("<f030>", AppResources.DrawableIds.f030);
        put("<f031>", AppResources.DrawableIds.f031);
        put("<f032>", AppResources.DrawableIds.f032);
        put("<f033>", AppResources.DrawableIds.f033);
        put("<f034>", AppResources.DrawableIds.f034);
        put("<f035>", AppResources.DrawableIds.f035);
        put("<f036>", AppResources.DrawableIds.f036);
        put("<f037>", AppResources.DrawableIds.f037);
        put("<f038>", AppResources.DrawableIds.f038);
        put("<f039>", AppResources.DrawableIds.f039);
        put("<f040>", AppResources.DrawableIds.f040);
        put("<f041>", AppResources.DrawableIds.f041);
        put("<f042>", AppResources.DrawableIds.f042);
        put("<f043>", AppResources.DrawableIds.f043);
        put("<f044>", AppResources.DrawableIds.f044);
        put("<f045>", AppResources.DrawableIds.f045);
        put("<f046>", AppResources.DrawableIds.f046);
        put("<f047>", AppResources.DrawableIds.f047);
        put("<f048>", AppResources.DrawableIds.f048);
        put("<f049>", AppResources.DrawableIds.f049);
        put("<f050>", AppResources.DrawableIds.f050);
        put("<f051>", AppResources.DrawableIds.f051);
        put("<f052>", AppResources.DrawableIds.f052);
        put("<f053>", AppResources.DrawableIds.f053);
        put("<f054>", AppResources.DrawableIds.f054);
        put("<f055>", AppResources.DrawableIds.f055);
        put("<f056>", AppResources.DrawableIds.f056);
        put("<f057>", AppResources.DrawableIds.f057);
        put("<f058>", AppResources.DrawableIds.f058);
        put("<f059>", AppResources.DrawableIds.f059);
        put("<f060>", AppResources.DrawableIds.f060);
        put("<f061>", AppResources.DrawableIds.f061);
        put("<f062>", AppResources.DrawableIds.f062);
        put("<f063>", AppResources.DrawableIds.f063);
        put("<f064>", AppResources.DrawableIds.f064);
        put("<f065>", AppResources.DrawableIds.f065);
        put("<f066>", AppResources.DrawableIds.f066);
        put("<f067>", AppResources.DrawableIds.f067);
        put("<f068>", AppResources.DrawableIds.f068);
        put("<f069>", AppResources.DrawableIds.f069);
        put("<f070>", AppResources.DrawableIds.f070);
        put("<f071>", AppResources.DrawableIds.f071);
        put("<f072>", AppResources.DrawableIds.f072);
        put("<f073>", AppResources.DrawableIds.f073);
        put("<f074>", AppResources.DrawableIds.f074);
        put("<f075>", AppResources.DrawableIds.f075);
        put("<f076>", AppResources.DrawableIds.f076);
        put("<f077>", AppResources.DrawableIds.f077);
        put("<f078>", AppResources.DrawableIds.f078);
        put("<f079>", AppResources.DrawableIds.f079);
        put("<f080>", AppResources.DrawableIds.f080);
        put("<f081>", AppResources.DrawableIds.f081);
        put("<f082>", AppResources.DrawableIds.f082);
    }};

    /**
     * Returns true when the Emojicon's text contains 删除 at an index above zero. For <f删除>, indexOf
     * gives 2, so the result is true; for <f012> it gives -1, so the result is false. A text that
     * begins with 删除 gives 0 and also yields false. The emojicon and its text must both be
     * non-null, since the call dereferences both.
     */
    public static boolean isDeleteIcon(Emojicon emojicon) {
        return emojicon.getEmoji().indexOf("删除")>0;
    }
}
