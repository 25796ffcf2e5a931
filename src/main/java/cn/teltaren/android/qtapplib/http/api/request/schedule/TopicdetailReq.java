package cn.teltaren.android.qtapplib.http.api.request.schedule;

import cn.teltaren.android.qtapplib.http.api.request.BaseReq;

public class TopicdetailReq  extends BaseReq  {
	
	private String topicId;
	/**
	 * This is the only constructor, so every instance starts with a topic ID, even if that ID is
	 * null.
	 */
	public TopicdetailReq(String topicId){
		this.topicId=topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicId() {
		return topicId;
	}

}
