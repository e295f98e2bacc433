/*
 * Plain data holder for one detection record: pattern, id, check date, package name, file path,
 * name, description bytes and a heuristic table, each with a getter and a setter. Nothing is
 * validated; int fields start at 0, the boolean at false and references at null until set.
 */
package kr.co.norsanex.encoder;

import java.util.Hashtable;

public class PattenVo {


	private int id;
	private String patten;
	
	private String checkDate;
	private String packageName;
	private String filePath;
	private int locationSection;
	/* 1 : 파일, 2 : apk */
	
	private String name;
	/**
	 * The setter stores the caller's array and the getter returns that same array, so changes made
	 * through either are shared.
	 */
	private byte[] desc;
	private int virus_section;
	/* 1 : 악성코드, 2 : 위험유발코드 */
	private boolean ck;
	/**
	 * Raw `Hashtable`; its key and value types are not fixed here.
	 */
	private Hashtable heuristicList;
	
	
	public String getCheckDate() {
		return checkDate;
	}
	public boolean getCk() {
		return ck;
	}
	public byte[] getDesc() {
		return desc;
	}
	public String getFilePath() {
		return filePath;
	}
	public Hashtable getHeuristicList() {
		return heuristicList;
	}
	public int getId() {
		return id;
	}
	public int getLocationSection() {
		return locationSection;
	}
	public String getName() {
		return name;
	}
	public String getPackageName() {
		return packageName;
	}
	public String getPatten() {
		return patten;
	}
	public int getVirusSection() {
		return virus_section;
	}
	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}
	public void setCk(boolean ck) {
		this.ck = ck;
	}
	public void setDesc(byte[] desc) {
		this.desc = desc;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setHeuristicList(Hashtable heuristicList) {
		this.heuristicList = heuristicList;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setLocationSection(int locationSection) {
		this.locationSection = locationSection;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public void setPatten(String patten) {
		this.patten = patten;
	}
	/**
	 * Writes the field `virus_section`, which `getVirusSection` reads.
	 */
	public void setVirusSection(int virusSection) {
		this.virus_section = virusSection;
	}
}
