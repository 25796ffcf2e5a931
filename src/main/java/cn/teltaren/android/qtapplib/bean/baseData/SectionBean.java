/*
 * Keeps a section's id and name; no getter is defined, so toString, which prints both on one line,
 * is the only reader here.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

/**
 * A school section (学段): primary, junior or senior school.
 */
public class SectionBean {
    private long sectionId;
    private String sectionName;

    @Override
    public String toString() {
        return "SectionBean{sectionId=" + sectionId + ", sectionName=" + sectionName + "}";
    }
}
