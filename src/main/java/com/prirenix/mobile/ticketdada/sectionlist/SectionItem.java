package com.prirenix.mobile.ticketdada.sectionlist;

/**
 * This class represents a section header of a sectioned list.
 * It is added as separator item
 * 
 */
public class SectionItem implements Item {
	private final String sectionName;

	
	/**
	 * The name is stored as given and getTitle returns it unchanged.
	 */
	public SectionItem(String sectionName) {
		this.sectionName = sectionName;
	}
	
	public String getTitle() {
		return sectionName;
	}

	/**
	 * Always true, so every SectionItem is treated as a header row.
	 */
	@Override
	public boolean isSection() {
		return true;
	}
}
