package com.prirenix.mobile.ticketdada.sectionlist;

/**
 * Represents an entry of a sectioned list.
 * 
 * An item is either a section header ({@link SectionItem}) or a regular
 * list entry; {@link #isSection()} tells them apart.
 * 
 */
public interface Item {
	/**
	 * True for section headers, false for ordinary list entries.
	 */
	public boolean isSection();
}
