/*
 * One selectable option in a filter list: a name and a selected flag.
 */
package com.caldadex.premiumnews.model;

public final class QueryFilterSelectItem {
	private String itemName;
	private boolean isSelected;
	
	public QueryFilterSelectItem(){
		// New items start selected; an option is deselected only by calling setIsSelected(false).
		this.isSelected = true;
	}
	
	public String getItemName(){
		return this.itemName;
	}
	
	public boolean getIsSelected(){
		return this.isSelected;
	}
	
	public void setItemName (String name){
		this.itemName = name;
	}
	
	public void setIsSelected(boolean isSelected){
		this.isSelected = isSelected;
	}
}
