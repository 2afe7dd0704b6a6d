/*
 * Holds one news entry in mutable fields, each read by an accessor and written by a setter.
 */
package com.caldadex.premiumnews.model;

//新闻列表
public final class NewsList {
	private String title;
	private String id;
	private String Content;
	private String CreateTime;
	private boolean isHot;
	/**
	 * A boxed Boolean, so it stays null until setisAllType is called, unlike the primitive isHot,
	 * which starts false.
	 */
	private Boolean isAllType;
	private String type;

	public String Title() {
		return title;
	}

	public boolean isHot() {
		return isHot;
	}

	public String Content() {
		return Content;
	}

	public String ID() {
		return id;
	}

	public String CreateTime() {
		return CreateTime;
	}

	public String Type() {
		return type;
	}

	public Boolean isAllType() {
		return isAllType;
	}

	public void setTitle(String strTitle) {
		this.title = strTitle;
	}

	public void setisHot(int bool) {
		// Only the value 1 sets the flag; 0, negatives and any other number clear it.
		if (bool == 1)
			isHot = true;
		else
			isHot = false;
	}

	public void setContent(String Content) {
		this.Content = Content;
	}

	public void setID(String strID) {
		this.id = strID;
	}

	public void setCreateTime(String CreateTime) {
		this.CreateTime = CreateTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setisAllType(Boolean bool) {
		this.isAllType = bool;
	}
}
