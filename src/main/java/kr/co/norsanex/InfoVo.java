/*
 * Serializable holder for a record of version, user id and password, section, day, a return value
 * and a raw list of pattern entries. Its fields are reached only through the plain getters and
 * setters.
 */
package kr.co.norsanex;

import java.io.Serializable;
import java.util.ArrayList;

public class InfoVo implements Serializable {

	/**
	 * Kept at 1 so that Java serialization accepts stored or sent copies only while this value
	 * stays the same.
	 */
	private static final long serialVersionUID = 1L;
	
	private int version;
	private String userId;
	private String userPassword;
	private int section;
	private int day;
	private int returnValue;
	private ArrayList al;
	
	public int getDay() {
		return day;
	}
	/**
	 * The field al is exposed under the name PattenList. The getter returns the stored list object
	 * itself, and its raw type leaves element types unchecked.
	 */
	public ArrayList getPattenList() {
		return al;
	}
	public int getReturnValue() {
		return returnValue;
	}
	public int getSection() {
		return section;
	}
	public String getUserId() {
		return userId;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public int getVersion() {
		return version;
	}
	public void setDay(int day) {
		this.day = day;
	}
	public void setPattenList(ArrayList al) {
		this.al = al;
	}
	public void setReturnValue(int returnValue) {
		this.returnValue = returnValue;
	}
	public void setSection(int section) {
		this.section = section;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	
}
