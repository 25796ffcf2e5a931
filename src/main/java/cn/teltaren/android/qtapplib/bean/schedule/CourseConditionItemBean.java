/*
 * One choice of a filter list. The list marks its current choice by setting isSelected on its
 * items, and every field has a setter, so choices can also be built in code.
 */
package cn.teltaren.android.qtapplib.bean.schedule;

/**
 * One choice of a list filter (grade, subject, type, order...): its id, shown name and whether it
 * is the selected one.
 */
public class CourseConditionItemBean {
    private long id;
    private String name;
    private boolean isSelected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
