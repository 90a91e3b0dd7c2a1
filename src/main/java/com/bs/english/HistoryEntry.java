/*
 * Plain holder for one history row: five public, mutable strings, all set by the constructor.
 */
package com.bs.english;

public class HistoryEntry
{
	public String date;
	public String english;
	public String chinese;
	public String note;
	public String tts;
	
	public HistoryEntry(String date, String english, String chinese, String note, String tts)
	{
		this.date = date;
		this.english = english;
		this.chinese = chinese;
		this.note = note;
		this.tts = tts;
	}
}
