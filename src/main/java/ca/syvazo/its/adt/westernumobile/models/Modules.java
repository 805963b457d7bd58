/*
 * Describes one module entry: an int icon, an id, a name and two Boolean flags that mark whether
 * it is a section and whether it is social. The flags are boxed, so they stay null until set, and
 * unboxing them before then throws.
 */
package ca.syvazo.its.adt.westernumobile.models;

public class Modules {
	private int icon;
	private int id;
	private Boolean isSection;
	private Boolean isSocial;
	private String name;
	
	public Modules() {
		
	}
	
	public int getIcon() {
		return icon;
	}

	public int getId() {
		return id;
	}
	
	public Boolean getIsSection() {
		return isSection;
	}
	
	public Boolean getIsSocial() {
		return isSocial;
	}
	
	public String getName() {
		return name;
	}
	
	public void setIcon(int icon) {
		this.icon = icon;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public void setIsSection(Boolean isSection) {
		this.isSection = isSection;
	}

	public void setIsSocial(Boolean isSocial) {
		this.isSocial = isSocial;
	}
	
	public void setName(String name) {
		this.name = name;
	}
}
