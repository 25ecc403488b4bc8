package com.braravik.headdata;

/**
 * 一个图层: one ImageParameter row of a saved head. x and y are offsets from the 66,27 origin
 * (the Head layer keeps its own translation); sacle 0 means no stored placement; fontType "true"
 * mirrors the hair.
 */
public class HeadLayerMessage {
	private String type;
	private String content;
	private String gender;
	private float x;
	private float y;
	private float w;
	private float h;
	private float sacle;
	private String fontType;

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getW() {
		return w;
	}

	public void setW(float w) {
		this.w = w;
	}

	public float getH() {
		return h;
	}

	public void setH(float h) {
		this.h = h;
	}

	public float getSacle() {
		return sacle;
	}

	public void setSacle(float sacle) {
		this.sacle = sacle;
	}

	public String getFontType() {
		return fontType;
	}

	public void setFontType(String fontType) {
		this.fontType = fontType;
	}
}
