/*
 * Describes one profile-list entry: its text, an int icon, a user name and id, a description, an
 * item kind from the nested enum, and header and enabled flags.
 */
package com.caldadex.premiumnews.model;

public final class ProfileList {
	private String title;
	private int icon;
	private boolean isGroupHeader;
	private boolean isEnable;
	private ItemTypes itemType;
	private String username;
	private String userid;
	private String description;
	
	/**
	 * isEnable is set explicitly because a boolean field would otherwise start false, and itemType
	 * would otherwise be null; a bare instance is an enabled, non-header Infomation entry.
	 */
	public ProfileList(){
		isGroupHeader = false;
		isEnable = true;
		itemType = ItemTypes.Infomation;
	}
	
	public String Title(){
		return this.title;
	}
	
	public String Username(){
		return this.username; 
	}
	
	public String UserID(){
		return this.userid;
	}
	
	public int Icon(){
		return this.icon;
	}
	
	public boolean IsGroupHeader(){
		return this.isGroupHeader;
	}
	
	public boolean IsEnable(){
		return this.isEnable;
	}
	
	public ItemTypes ItemType(){
		return this.itemType;
	}
	
	public String Description(){
		return this.description;
	}
	
	
	public void setTitle(String strTitle){
		this.title = strTitle;
	}
	
	public void setUsername(String username){
		this.username = username;
	}	
	
	public void setUserID(String userid){
		this.userid = userid;
	}	
	
	public void setIcon(int icon){
		this.icon = icon;
	}
	
	/**
	 * GroupHeader also exists as an ItemTypes value; this flag is stored separately, and setting
	 * one does not change the other.
	 */
	public void SetIsGroupHeader(boolean isHeader){
		this.isGroupHeader = isHeader;
	}
	
	public void SetIsEnable(boolean isEnable){
		this.isEnable = isEnable;
	}
	
	public void setItemType(ItemTypes type){
		this.itemType = type;
	}
	
	public void setDescription(String desc){
		this.description = desc;
	}
	
	/**
	 * The kinds an entry can take; Infomation is the one the constructor assigns.
	 */
	public static enum ItemTypes{
		Profile,
		LogIn,
		LogOut,
		Register,
		ChangePwd,
		ValidateTime,
		GroupHeader,		
		Infomation,
		SetFontSize,
		SetLanguage,
		Notifications
	}
}
