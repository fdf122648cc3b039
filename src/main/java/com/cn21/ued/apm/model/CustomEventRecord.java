/*
 * Collects one custom event of a session as seven string fields, then turns them into a single
 * newline-separated block of text in toString. Setters may be called in any order and any number
 * of times, and the last value wins. A field that was never set reaches toString as null.
 */
package com.cn21.ued.apm.model;

import com.cn21.ued.apm.util.CommonUtils;

/**
 * One custom event of a session, written through setters only. Its values leave the object only
 * through toString.
 */
final public class CustomEventRecord {
	/**
	 * 会话标识
	 */
	private String sessionId; //String	
	/**
	 * 事件标识
	 */
	private String eventId; //String	
	/**
	 * 事件开始时间
	 */
	private String beginTime; //String	
	/**
	 * 事件结束时间
	 */
	private String endTime;	//String
	/**
	 * 事件耗时（秒）
	 */
	private String duration; //String	
	/**
	 * 字符串参数（JSON）
	 */
	private String stringMap; //String	
	/**
	 * 数值参数（JSON）
	 */
	private String doubleMap; //String

	
	/**
	 * Builds seven lines in fixed order: sessionId, eventId, beginTime, endTime, duration,
	 * stringMap, doubleMap. Each value passes through CommonUtils.cleanString with "-" as the
	 * second argument.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();

		// Positions are fixed: a reader that splits the text on line breaks finds the session at
		// index 0, the event id at 1, the duration at 4 and the JSON maps at 5 and 6.
		sb.append(CommonUtils.cleanString(this.sessionId,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.eventId,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.beginTime,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(this.endTime,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(duration,"-"));
		sb.append("\n");

		sb.append(CommonUtils.cleanString(stringMap,"-"));
		sb.append("\n");

		// No line break follows the last value, so the text holds seven lines separated by six
		// breaks.
		sb.append(CommonUtils.cleanString(doubleMap,"-"));

		return sb.toString();
	}
	
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setEventId(String eventId) {
		this.eventId = eventId;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setStringMap(String stringMap) {
		this.stringMap = stringMap;
	}
	public void setDoubleMap(String doubleMap) {
		this.doubleMap = doubleMap;
	}

}
