/*
 * Mutable holder for a show's name and time, both null until set; toString returns the name as it
 * is, so it is null for a show whose name was never set.
 */
package com.melvetix.insidestl;

/**
 * Plain holder for one show. The name and time fill a list row, and toString gives the name, which
 * the lists pass on as the "showName" extra.
 */
public class Show {
	private String showName;
	private String showTime;
	
	public String getShowName() {
		return showName;
	}
	
	public void setShowName(String showName) {
		this.showName = showName;
	}
	
	public String getShowTime() {
		return showTime;
	}
	
	public void setShowTime(String showTime) {
		this.showTime = showTime;
	}
	
	@Override
	public String toString() {
		return showName;
	}
}
