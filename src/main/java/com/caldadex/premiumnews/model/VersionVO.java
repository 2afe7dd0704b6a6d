/*
 * Holds one version record, with setters for every field but getters only for the version code,
 * the download address and the three remarks. UpdateManager compares getVersionCode with the
 * installed code, shows the remark for the current language and downloads from getUrl.
 */
package com.caldadex.premiumnews.model;

/**
 * The newest app version the server offers.
 */
public final class VersionVO {
	private int id;
	private int versionCode;
	private String versionName;
	private String url;
	private int updateType;
	private String remarkEn;
	private String remarkSc;
	/**
	 * Remarks for the en, sc and tc languages; UpdateManager shows remarkEn for any language other
	 * than sc or tc.
	 */
	private String remarkTc;

	public int getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}

	public String getRemarkEn() {
		return remarkEn;
	}

	public String getRemarkSc() {
		return remarkSc;
	}

	public String getRemarkTc() {
		return remarkTc;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}

	public void setRemarkEn(String remarkEn) {
		this.remarkEn = remarkEn;
	}

	public void setRemarkSc(String remarkSc) {
		this.remarkSc = remarkSc;
	}

	public void setRemarkTc(String remarkTc) {
		this.remarkTc = remarkTc;
	}
}
