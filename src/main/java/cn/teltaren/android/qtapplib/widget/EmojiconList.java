/*
 * Holds a fixed, ordered array of Emojicon objects, one per face code, created once through
 * Emojicon.fromCode when the class is first initialized. Every code in the array is also a key in
 * FaceIconMap.faceResources, which pairs each code with its drawable resource.
 */
package cn.teltaren.android.qtapplib.widget;

public class EmojiconList {
    /**
     * Holds 82 entries: <f000>, then <f002> through <f082>, ten per row except the last. Array
     * position follows the numeric order of the codes, so index 0 is <f000> and index 81 is
     * <f082>. The <f删除> key found in FaceIconMap has no entry here.
     */
    public static final Emojicon[] emojicons = new Emojicon[]{
            Emojicon.fromCode("<f000>"),Emojicon.fromCode("<f002>"),Emojicon.fromCode("<f003>"),Emojicon.fromCode("<f004>"),Emojicon.fromCode("<f005>"),Emojicon.fromCode("<f006>"),Emojicon.fromCode("<f007>"),Emojicon.fromCode("<f008>"),Emojicon.fromCode("<f009>"),Emojicon.fromCode("<f010>"),
            Emojicon.fromCode("<f011>"),Emojicon.fromCode("<f012>"),Emojicon.fromCode("<f013>"),Emojicon.fromCode("<f014>"),Emojicon.fromCode("<f015>"),Emojicon.fromCode("<f016>"),Emojicon.fromCode("<f017>"),Emojicon.fromCode("<f018>"),Emojicon.fromCode("<f019>"),Emojicon.fromCode("<f020>"),
            Emojicon.fromCode("<f021>"),Emojicon.fromCode("<f022>"),Emojicon.fromCode("<f023>"),Emojicon.fromCode("<f024>"),Emojicon.fromCode("<f025>"),Emojicon.fromCode("<f026>"),Emojicon.fromCode("<f027>"),Emojicon.fromCode("<f028>"),Emojicon.fromCode("<f029>"),Emojicon.fromCode("<f030>"),
            Emojicon.fromCode("<f031>"),Emojicon.fromCode("<f032>"),Emojicon.fromCode("<f033>"),Emojicon.fromCode("<f034>"),Emojicon.fromCode("<f035>"),Emojicon.fromCode("<f036>"),Emojicon.fromCode("<f037>"),Emojicon.fromCode("<f038>"),Emojicon.fromCode("<f039>"),Emojicon.fromCode("<f040>"),
            Emojicon.fromCode("<f041>"),Emojicon.fromCode("<f042>"),Emojicon.fromCode("<f043>"),Emojicon.fromCode("<f044>"),Emojicon.fromCode("<f045>"),Emojicon.fromCode("<f046>"),Emojicon.fromCode("<f047>"),Emojicon.fromCode("<f048>"),Emojicon.fromCode("<f049>"),Emojicon.fromCode("<f050>"),
            Emojicon.fromCode("<f051>"),Emojicon.fromCode("<f052>"),Emojicon.fromCode("<f053>"),Emojicon.fromCode("<f054>"),Emojicon.fromCode("<f055>"),Emojicon.fromCode("<f056>"),Emojicon.fromCode("<f057>"),Emojicon.fromCode("<f058>"),Emojicon.fromCode("<f059>"),Emojicon.fromCode("<f060>"),
            Emojicon.fromCode("<f061>"),Emojicon.fromCode("<f062>"),Emojicon.fromCode("<f063>"),Emojicon.fromCode("<f064>"),Emojicon.fromCode("<f065>"),Emojicon.fromCode("<f066>"),Emojicon.fromCode("<f067>"),Emojicon.fromCode("<f068>"),Emojicon.fromCode("<f069>"),Emojicon.fromCode("<f070>"),
            Emojicon.fromCode("<f071>"),Emojicon.fromCode("<f072>"),Emojicon.fromCode("<f073>"),Emojicon.fromCode("<f074>"),Emojicon.fromCode("<f075>"),Emojicon.fromCode("<f076>"),Emojicon.fromCode("<f077>"),Emojicon.fromCode("<f078>"),Emojicon.fromCode("<f079>"),Emojicon.fromCode("<f080>"),
            Emojicon.fromCode("<f081>"),Emojicon.fromCode("<f082>")
    };


}
