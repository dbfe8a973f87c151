/*
 * Carries one contact's last call (time, duration, type and id) plus totals, and formats it for
 * display. getBeginTime parses the stored time as epoch milliseconds and formats it with two
 * patterns. getDuration parses the stored seconds and builds a text from caller-supplied unit
 * words through adjustCallDuration. Equality and hashing use callLogId alone, and compareTo sorts
 * by the last call time, latest first.
 */
package com.huawei.cipher.modules.call.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;

public class ContactCallLog implements Serializable ,Comparable<Object>
{
    private static final long serialVersionUID = 1L;

	/**
	 * 联系人的人名
	 */
	private String name;

	/**
	 * 联系人的电话号码
	 */
	private String number;

	/**
	 * 联系人的头像ID
	 */
	private long photoId;
	
	/**
	 * 此联系人呼叫/接收出去/打入的通话记录中最后一个通话的起始时间，该时间为一个long型数据转换成string型的结果
	 */
	private String lastTimeCalled;

	/**
	 * 此联系人呼叫/接收出去/打入的通话记录中最后一个通话的起始时间，该时间为一个long型数据
	 */
	private long lastTimeCalledLong;
		
	/**
	 * 此联系人呼叫/接收出去/打入的通话记录中最后一个通话的通话时长。单位为秒
	 */
	private String lastTimeCallDuration;
	
	/**
	 * 此联系人呼叫/接收出去/打入的通话记录中最后一个通话的通话类型
	 */
	private Integer lastCallType;
	
	/**
	 * 此联系人呼叫/接收出去/打入的通话记录中最后一个通话对应数据库中的ID
	 */
	private String callLogId;

	/**
	 * 总的历史通话次数
	 */
	private int totalCalls;
	
	/**
	 * 未读的未接通电话的总次数
	 */
	private int totalUnReadMissing;

	/**
	 * 联系人头像URI
	 */
	private String uri;

	public ContactCallLog()
	{

	}

	/**
	 * contact包中的联系人数据构造联系人通话记录类
	 * 
	 * @param name 姓名
	 * @param number 号码
	 * @param lastTimeCalled 最后通话时间
	 * @param lastTimeCallDuration 最后通话时长
	 * @param lastCallType 上一次通话类型
	 * @param callLogId 最后一次通话记录的ID
	 */
	public ContactCallLog(String name, String number,
			String lastTimeCalled, String lastTimeCallDuration,
			Integer lastCallType, String callLogId)
	{
		super();
		this.name = name;
		this.number = number;
		this.lastTimeCalled = lastTimeCalled;
		this.lastTimeCallDuration = lastTimeCallDuration;
		this.lastCallType = lastCallType;
		this.callLogId = callLogId;
	}
	
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getUri()
	{
		return uri;
	}

	public void setUri(String uri)
	{
		this.uri = uri;
	}

	public long getPhotoId()
	{
		return photoId;
	}

	public void setPhotoId(long photoId)
	{
		this.photoId = photoId;
	}

	public String getLastTimeCalled()
	{
		return lastTimeCalled;
	}

	public void setLastTimeCalled(String lastTimeCalled)
	{
		this.lastTimeCalled = lastTimeCalled;
	}

	public String getLastTimeCallDuration()
	{
		return lastTimeCallDuration;
	}

	public void setLastTimeCallDuration(String lastTimeCallDuration)
	{
		this.lastTimeCallDuration = lastTimeCallDuration;
	}

	public Integer getLastCallType() {
		return lastCallType;
	}
	public void setLastCallType(Integer lastCallType)
	{
		this.lastCallType = lastCallType;
	}
	
	public String getCallLogId()
	{
		return callLogId;
	}
	public void setCallLogId(String callLogId)
	{
		this.callLogId = callLogId;
	}
	

	public long getLastTimeCalledLong() {
		return lastTimeCalledLong;
	}
	public void setLastTimeCalledLong(long lastTimeCalledLong) {
		this.lastTimeCalledLong = lastTimeCalledLong;
	}

	public int getTotalCalls()
	{
		return totalCalls;
	}
	public void setTotalCalls(int totalCalls)
	{
		this.totalCalls = totalCalls;
	}

	public int getTotalUnReadMissing()
	{
		return totalUnReadMissing;
	}
	public void setTotalUnReadMissing(int totalUnReadMissing)
	{
		this.totalUnReadMissing = totalUnReadMissing;
	}


	/**
	 * 返回通话记录的开始时间，按给定的日期格式和时间格式拼接
	 * 
	 * @return
	 */
	public String getBeginTime(String datePattern,String timePattern)
	{
		// Both halves parse lastTimeCalled as milliseconds since the epoch, so the field must hold
		// a decimal number. The result is the date text, one space, then the time text.
		return dateConvert(lastTimeCalled,datePattern) + " " + timeConvert(lastTimeCalled,timePattern);

	}
	
	public String getDuration(String hourString,String minuteString,String secondString) {
		// A negative duration is written back into the field as "0", so later calls see 0 too. The
		// field must hold a decimal number, because Long.parseLong throws NumberFormatException on
		// anything else, including null.
		if (Long.parseLong(lastTimeCallDuration) < 0) {
			lastTimeCallDuration = "0";
		}
		return adjustCallDuration(Long.parseLong(lastTimeCallDuration),hourString,minuteString,secondString);

	}
	

	/**
	 * 返回转换后的日期
	 * 
	 * @param time
	 * @return
	 */
	private String dateConvert(String time,String pattern)
	{
		long longtime = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		// DateFormat.format receives a boxed Long, which it treats as milliseconds since the
		// epoch, rendered in the default time zone.
		return sdf.format(longtime);
	}

	/**
	 * 返回转换后的时间
	 * 
	 * @param time
	 * @return
	 */
	private String timeConvert(String time,String pattern)
	{
		// Same steps as dateConvert; only the pattern the caller passes makes the two differ.
		long longtime = Long.parseLong(time);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(longtime);
	}
	/**
	 * @param time
	 * @return
	 */
	private String adjustCallDuration(long time,String hour,String minute,String second)
	{
		// Under a minute, exact seconds are shown. Under an hour, minutes and seconds are shown.
		// From an hour up, only hours and minutes are shown, and leftover seconds round the
		// minutes up.
		String callDuration;
		// 小于60
		if (time < 60)
		{
			// For example, 45 gives "45 " followed by the second word.
			callDuration = time + " " + second; // 30`
		}
		// 大于60，小于3600
		else if (time < 3600)
		{
			// For example, 125 gives minutes 2 and seconds 5, so the text is "2 min 5 s" with the
			// unit words as passed.
			long minutes = (time - time % 60) / 60;
			long seconds = time % 60;
			// 小于60时秒数为0时
			if (seconds == 0)
			{
				callDuration = minutes + " " + minute + " ";
			}
			// 小于60秒数不为0时
			else
			{
				callDuration = minutes + " " + minute + " " + seconds + " "
						+ second;
			}
		}
		else
		{// 大于3600
			// For example, 3725 gives hours 1 and remainingSeconds 125.
			long hours = (time - time % 3600) / 3600;
			long remainingSeconds = time - 3600 * hours;
			// 大于3600秒数为0时
			if (remainingSeconds == 0)
			{
				callDuration = hours + " " + hour;
			}
			// 大于3600，余下不足60秒时按1分钟计
			else if (remainingSeconds < 60)
			{
				// For example, 3630 leaves 30 seconds, so the text is "1 h 1 min".
				callDuration = hours + " " + hour + " 1 " +minute+" ";
			}
			// 大于3600，余下不少于60秒时
			else if(remainingSeconds<3600)
			{
				long minutes = (remainingSeconds - remainingSeconds % 60) / 60;
				// 余下秒数为整分钟时
				if (remainingSeconds % 60 == 0)
				{
					callDuration = hours + " " + hour + " " + minutes
						+ " " + minute + " ";
				}
					// 余下秒数不为整分钟时，分钟进一
				else
				{
					// Rounds a partial minute up. For example, 3725 leaves 125 seconds, which is 2
					// whole minutes, so the count becomes 3 and the text is "1 h 3 min".
					minutes += 1;
					//进了一位
					if(minutes == 60)
					{
						// Java adds hours + 1 as numbers before joining the strings, because
						// evaluation runs left to right. For example, 7199 leaves 59 minutes,
						// which rounds to 60, so the result is "2 h".
						callDuration = hours+1 + " " + hour;
					}
					else
					{					
						callDuration = hours + " " + hour + " " + minutes + " "
							+ minute + " ";
					}
				}
			}
			else
			{
				callDuration = "";
			}

		}

		return callDuration;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes callLogId only, so the hash stays consistent with equals, which compares that
		// field alone.
		result = prime * result
				+ ((callLogId == null) ? 0 : callLogId.hashCode());
		return result;
	}
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ContactCallLog other = (ContactCallLog) obj;
		if (callLogId == null) {
			if (other.callLogId != null)
				return false;
		} else if (!callLogId.equals(other.callLogId))
			return false;
		return true;
	}
	@Override
	public int compareTo(Object o) {
		ContactCallLog callLog = (ContactCallLog)o;
		// Negates the String comparison of lastTimeCalled, giving descending text order. A null
		// argument compares as equal.
		return callLog == null ? 0 : -getLastTimeCalled().compareTo(callLog.getLastTimeCalled());
	}
	
}
