/*
 * Describes one query-filter entry with a title, icon id, description, enabled flag and filter
 * kind; a new instance is enabled and of kind FilterTime until the setters change it.
 */
package com.caldadex.premiumnews.model;

public final class QueryFilter {
	private String title;
	private int icon;
	private boolean isEnable;
	private String description;
	private ItemTypes itemType;
	
	/**
	 * isEnable must be set here because a boolean field otherwise starts false.
	 */
	public QueryFilter(){
		this.isEnable = true;
		this.itemType = ItemTypes.FilterTime;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public int getIcon(){
		return this.icon;
	}
	
	public boolean isEnable(){
		return this.isEnable;
	}
	
	public String getDescription(){
		return this.description;
	}
	
	public ItemTypes getItemType(){
		return this.itemType;
	}
	
	public void setTitle(String strTitle){
		this.title = strTitle;
	}
	
	public void setIcon(int icon){
		this.icon = icon;
	}
	
	public void setIsEnable(boolean isEnable){
		this.isEnable = isEnable;
	}
	
	public void setDescription(String desc){
		this.description = desc;
	}
	
	public void setItemType(ItemTypes type){
		this.itemType = type;
	}
	
	/**
	 * Filter kinds; FilterTime is the constructor's default.
	 */
	public static enum ItemTypes{	
		FilterTime,
		FilterType,
		FilterSubType
	}
}
