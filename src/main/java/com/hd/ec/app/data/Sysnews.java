/*
 * A system message record, Serializable so it can be passed in an Intent. All eleven fields can be
 * set, but only title, contents, ts and the creation date can be read back. The creation date is
 * exposed through getDateCreate rather than a getter named after the field. Unset fields stay
 * null.
 */
package com.hd.ec.app.data;

import java.io.Serializable;

/**
 * 系统消息
 */
public class Sysnews implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id; // 消息id
	private String title;
	private String status;
	private String newsTypeid;
	private String contents;
	private String corpid;
	private String creation; // 创建日期
	private String ts;
	private String dr;
	private String creator;
	private String modifier;

	public String getTitle() {
		return title;
	}
	public String getContents() {
		return contents;
	}
	public String getTs() {
		return ts;
	}
	public String getDateCreate() {
		return creation;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setNewsTypeid(String newsTypeid) {
		this.newsTypeid = newsTypeid;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public void setCorpid(String corpid) {
		this.corpid = corpid;
	}
	public void setCreation(String creation) {
		this.creation = creation;
	}
	public void setTs(String ts) {
		this.ts = ts;
	}
	public void setDr(String dr) {
		this.dr = dr;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public void setModifier(String modifier) {
		this.modifier = modifier;
	}
}
