/*
 * Holds one link entry: its link string, the id of the module it belongs to and a display title.
 * All are set through setters after the empty constructor.
 */
package ca.syvazo.its.adt.westernumobile.models;

public class Links {
	private String link;
	private int module_id;
	private String title;
	
	public Links() {
		
	}
	
	public String getLink() {
		return link;
	}

	public int getModule_id() {
		return module_id;
	}
	
	public String getTitle() {
		return title;
	}

	public void setLink(String link) {
		this.link = link;
	}
	
	public void setModule_id(int id) {
		this.module_id = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
}
