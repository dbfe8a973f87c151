/*
 * Holds one conversation row built from call log entries: a contact name and number, the time and
 * type of the last call, the ids of the merged call log entries, and a call count. Identity in
 * equals and hashCode rests on conversionId alone. compareTo orders rows by lastTimeCalled so that
 * sorting a list puts the latest call first.
 */
package com.huawei.cipher.modules.call.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 通话记录内容转会话结构实体
 * 
 */
public class CallLogConversion implements Serializable,Comparable<Object>
{
	private static final long serialVersionUID = 5835969300585360958L;
	
	/**
	 * id索引
	 */
	private String conversionId;
	
	/**
	 * 联系人名称
	 */
	private String name;
	
	/**
	 * 电话号码
	 */
	private String number;
	
	/**
	 * 上一次通话的时间
	 */
	private String lastTimeCalled;
		
	/**
	 * 上一次通话的类型
	 */
	private Integer lastCallType;
	
	/**
	 * 通话记录id
	 */
	private List<String> callogIdList;
	
	/**
	 * 总的历史通话次数
	 */
	private int callTimes = 1;

	public Integer getLastCallType()
	{
		return lastCallType;
	}
	public void setLastCallType(Integer lastCallType)
	{
		this.lastCallType = lastCallType;
	}
	
	public List<String> getCallLogIdList()
	{
		return callogIdList;
	}
	/**
	 * Creates the list on first use and skips ids already present, so each call log id appears
	 * once. getCallLogIdList returns null until this has been called.
	 */
	public void addCallLogId(String callLogId)
	{
		if(this.callogIdList == null){
			this.callogIdList = new ArrayList<String>();
		}	
		if(!this.callogIdList.contains(callLogId)){
			this.callogIdList.add(callLogId);
		}	
	}
	public int getCallTimes()
	{
		return callTimes;
	}
	
	/**
	 * The count starts at 1, so the first entry is already counted; after n calls to this method
	 * the count is n + 1.
	 */
	public void callTimesIncrease()
	{
		this.callTimes ++;
	}
	public String getConversionId()
	{
		return conversionId;
	}
	/**
	 * The conversation's identity is whatever call log id is passed here, because equals and
	 * hashCode use this field alone.
	 */
	public void setConversionId(String callLogId)
	{
		this.conversionId = callLogId;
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
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Only conversionId feeds the hash, matching equals, so two rows with the same id land in
		// the same hash bucket whatever their other fields hold.
		result = prime * result
				+ ((conversionId == null) ? 0 : conversionId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CallLogConversion other = (CallLogConversion) obj;
		if (conversionId == null) {
			if (other.conversionId != null)
				return false;
		} else if (!conversionId.equals(other.conversionId))
			return false;
		return true;
	}
	
	@Override
	public int compareTo(Object another) {
		CallLogConversion callLog = (CallLogConversion)another;
		// Negates the String comparison of the two lastTimeCalled values, giving descending order.
		// The values are compared as text, character by character, not as numbers. A null argument
		// compares as equal.
		return callLog == null ? 0 : -getLastTimeCalled().compareTo(callLog.getLastTimeCalled());
	}
	public String getLastTimeCalled() {
		return lastTimeCalled;
	}
	public void setLastTimeCalled(String lastTimeCalled) {
		this.lastTimeCalled = lastTimeCalled;
	}
	
}
