/*
 * Response holding an array of long dates. getDates returns the stored array itself, so a caller's
 * changes to it show through.
 */
package cn.teltaren.android.qtapplib.http.api.response.course1v1;

import cn.teltaren.android.qtapplib.http.api.response.BaseResp;

public class CourseListByMonthResp extends BaseResp {
	private long[] dates;

	public long[] getDates() {
		return dates;
	}

	public void setDates(long[] dates) {
		this.dates = dates;
	}

}
