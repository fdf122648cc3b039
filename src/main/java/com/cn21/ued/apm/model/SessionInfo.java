package com.cn21.ued.apm.model;

import com.cn21.ued.apm.util.CommonUtils;

/**
 * Session and current-page state written through setters only. Its values leave the object only
 * through toString.
 */
final public class SessionInfo {
	/**
	 * 会话标识
	 */
	private String sessionId; //String	
	/**
	 * 当前页面标识
	 */
	private String pageMark; //String	
	/**
	 * 会话开始时间
	 */
	private String startTime; //String	
	/**
	 * 当前页面名称
	 */
	private String pageName;	//String
	/**
	 * 当前页面开始时间
	 */
	private String enterTime; //String	
	/**
	 * 当前页面离开时间
	 */
	private String leaveTime; //String	
	/**
	 * 当前页面访问时长
	 */
	private String duration; //String

	
	/**
	 * Builds seven lines in fixed order: sessionId, pageMark, startTime, pageName, enterTime,
	 * leaveTime, duration. Each value passes through CommonUtils.cleanString with "-" as the
	 * second argument.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append(CommonUtils.cleanString(this.sessionId,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.pageMark,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.startTime,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.pageName,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(enterTime,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(leaveTime,"-"));
		sb.append("\n");

		// No line break follows the last value, so the text holds seven lines separated by six
		// breaks.
		sb.append(CommonUtils.cleanString(duration,"-"));

		return sb.toString();
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setPageMark(String pageMark) {
		this.pageMark = pageMark;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	public void setEnterTime(String enterTime) {
		this.enterTime = enterTime;
	}
	public void setLeaveTime(String leaveTime) {
		this.leaveTime = leaveTime;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}

}
