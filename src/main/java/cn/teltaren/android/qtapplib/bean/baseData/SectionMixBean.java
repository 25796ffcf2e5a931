/*
 * Groups one section's grades and subjects so a whole section can be passed between components as
 * a Parcelable. The nested lists go through the GradeBean and SubjectBean CREATORs, always in the
 * slot order sectionId, name, grades, subjects. The getters put empty lists in place of absent
 * ones, so callers can loop over them without a null check.
 */
package cn.teltaren.android.qtapplib.bean.baseData;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A school section (学段) with its grades and subjects.
 */
public class SectionMixBean implements Parcelable {
    private long sectionId;
    private String sectionName;
    private List<GradeBean> grades;
    private List<SubjectBean> subjects;

    public SectionMixBean() {
    }

    protected SectionMixBean(Parcel in) {
        sectionId = in.readLong();
        sectionName = in.readString();
        // A list that was written as null comes back as null here, which is why the getters guard
        // against it.
        grades = in.createTypedArrayList(GradeBean.CREATOR);
        subjects = in.createTypedArrayList(SubjectBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sectionId);
        dest.writeString(sectionName);
        dest.writeTypedList(grades);
        dest.writeTypedList(subjects);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SectionMixBean> CREATOR = new Creator<SectionMixBean>() {
        @Override
        public SectionMixBean createFromParcel(Parcel in) {
            return new SectionMixBean(in);
        }

        @Override
        public SectionMixBean[] newArray(int size) {
            return new SectionMixBean[size];
        }
    };

    public long getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    /**
     * Never null: a section without grades gives an empty list.
     */
    public List<GradeBean> getGrades() {
        // The empty list is made fresh on each call and is not stored, so adding to it while
        // grades is null leaves the bean unchanged.
        return grades != null ? grades : new ArrayList<GradeBean>();
    }

    public List<SubjectBean> getSubjects() {
        return subjects != null ? subjects : new ArrayList<SubjectBean>();
    }
}
