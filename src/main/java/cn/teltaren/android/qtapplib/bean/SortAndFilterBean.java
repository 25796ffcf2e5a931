/*
 * Carries the sort and filter choices for a search (section, grade and subject ids, school time,
 * sort mode, topic id and names) plus fixed key strings exposed through getters. It has no logic:
 * callers set values and read them back. A fresh instance starts with sectionId 1, every other
 * number 0, topicName null and lastSubjectName "".
 */
package cn.teltaren.android.qtapplib.bean;

/**
 * 文件描述：搜索的时候用到的排序和过滤条件的实体类
 * 
 */
public class SortAndFilterBean {

	private long sectionId = 1;
	private long gradeId = 0;
	private long subjectId = 0; 
	
	private int schoolTime = 0;
	private int sortBy = 0;
	private int topicId = 0;
 
	private String topicName; //专题名称
	/**
	 * Starts as "" rather than null, unlike topicName, so it can be compared or concatenated right
	 * after construction.
	 */
	private String lastSubjectName = "";
	/**
	 * These are final instance fields, not static ones, so every instance returns the same key
	 * text; the getters at the end only expose them.
	 */
	private final String SECTION_ID = "sectionId";
	private final String SUBJECT_ID = "SubjectID";
	private final String TOPIC_ID = "topic_id";
	private final String TOPIC_NAME = "topic_name";
	private final String SUBJECT_NAME = "subject_name";
	
	public long getSectionId() {
		return sectionId;
	}
	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}
	public long getGradeId() {
		return gradeId;
	}
	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}
	public long getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	public int getSchoolTime() {
		return schoolTime;
	}
	public void setSchoolTime(int schoolTime) {
		this.schoolTime = schoolTime;
	}
	public int getSortBy() {
		return sortBy;
	}
	public void setSortBy(int sortBy) {
		this.sortBy = sortBy;
	}
	public int getTopicId() {
		return topicId;
	}
	public void setTopicId(int topicId) {
		this.topicId = topicId;
	}
	public String getTopicName() {
		return topicName;
	}
	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}
	public String getLastSubjectName() {
		return lastSubjectName;
	}
	public void setLastSubjectName(String lastSubjectName) {
		this.lastSubjectName = lastSubjectName;
	}
	public String getSECTION_ID() {
		return SECTION_ID;
	}
	public String getSUBJECT_ID() {
		return SUBJECT_ID;
	}
	public String getTOPIC_ID() {
		return TOPIC_ID;
	}
	public String getTOPIC_NAME() {
		return TOPIC_NAME;
	}
	public String getSUBJECT_NAME() {
		return SUBJECT_NAME;
	}
 
	
}
