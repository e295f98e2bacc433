/*
 * Serializable record for one virus pattern, exposing each field through a plain getter and
 * setter. Instances arrive in the server reply's pattern list, and the update threads serialize
 * them into the private pattern files. Adding or changing fields therefore changes the format of
 * those files.
 */
package kr.co.norsanex;

import java.io.Serializable;

public class PattenVo implements Serializable {
    private int id;
    private String filePath;
    private String name;
    private String description;
    private String patten;
    /**
     * The update threads route on this value: 1 goes into a table keyed by getPatten, 2 and 5 each
     * go into their own list, and other values are dropped.
     */
    private int virus_section;
    private String packageName;
    private int locationSection;
    private boolean ck;
    private String checkDate;
    /**
     * The getter and setter pass this array reference straight through, so later changes to the
     * array show up in this object.
     */
    private byte[] desc;
    
    
    public String getCheckDate() {
		return checkDate;
	}
	public boolean getCk() {
		return ck;
	}
	public byte[] getDesc() {
		return desc;
	}
	
	public String getDescription() {
        return description;
    }
    public String getFilePath() {
        return filePath;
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
	
    public void setDescription(String description) {
        this.description = description;
    }
    public void setFilePath(String filePath) {
        this.filePath = filePath;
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
    
    public void setVirusSection(int virusSection) {
        this.virus_section = virusSection;
    }

    
}
