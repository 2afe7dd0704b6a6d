/*
 * Holds one news item's id, title, content, type name and publication date as strings, plus a
 * boxed flag, each read by a getter and written by a setter.
 */
package com.caldadex.premiumnews.model;

//新闻列表
public final class XFANews {
	private String id;
	private String title;
	private String content;
	private String typename;
	private String pubdate;
	/**
	 * Boxed Boolean, so isAllType returns null until setIsAllType is called.
	 */
	private Boolean isAllType;

	public String getID() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPubdate() {
		return pubdate;
	}

	public String getTypeName() {
		return typename;
	}

	public Boolean isAllType() {
		return isAllType;
	}

	public void setTitle(String strTitle) {
		this.title = strTitle;
	}

	public void setContent(String Content) {
		this.content = Content;
	}

	public void setID(String strID) {
		this.id = strID;
	}

	/**
	 * The date is stored as given; no format is checked here.
	 */
	public void setPubdate(String dt) {
		this.pubdate = dt;
	}

	public void setTypeName(String type) {
		this.typename = type;
	}

	public void setIsAllType(Boolean bool) {
		this.isAllType = bool;
	}
}
