/*
 * Plain holder for one saved head, with one HeadLayerMessage per layer type. Each stays null until
 * readHeadMessage finds an ImageParameter row of that type for the head, and saveUserHeadSql reads
 * the hair layer of a base head from it.
 */
package com.braravik.headdata;

/***
 * 人物信息类
 */
public class HeadResourceMessage implements Screen{
	/**
	 * readHeadMessage does not set this, so it stays empty after a read.
	 */
	private String content = "";
	
	/**
	 * Filled from rows of type Beard; check below is filled from rows of type Cheek.
	 */
	private HeadLayerMessage beer = null;// 胡子
	private HeadLayerMessage decoration = null;//饰品
	private HeadLayerMessage check = null; //脸
	private HeadLayerMessage glasses = null; //眼镜
	private HeadLayerMessage expression = null; // 表情
	private HeadLayerMessage makeup = null;// 化妆
	private HeadLayerMessage head = null;// 头
	private HeadLayerMessage hair = null;// 头发
	private HeadLayerMessage hairBottom = null;//头发下面
	
	
	public HeadResourceMessage() {
		
	}
	
	public HeadLayerMessage getBeer() {
		return beer;
	}




	public void setBeer(HeadLayerMessage beer) {
		this.beer = beer;
	}




	public HeadLayerMessage getDecoration() {
		return decoration;
	}




	public void setDecoration(HeadLayerMessage decoration) {
		this.decoration = decoration;
	}




	public HeadLayerMessage getCheck() {
		return check;
	}




	public void setCheck(HeadLayerMessage face) {
		this.check = face;
	}




	public HeadLayerMessage getGlasses() {
		return glasses;
	}




	public void setGlasses(HeadLayerMessage glasses) {
		this.glasses = glasses;
	}




	public HeadLayerMessage getExpression() {
		return expression;
	}




	public void setExpression(HeadLayerMessage expression) {
		this.expression = expression;
	}


	

	public HeadLayerMessage getMakeup() {
		return makeup;
	}


	public void setMakeup(HeadLayerMessage makeup) {
		this.makeup = makeup;
	}


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public HeadLayerMessage getHead() {
		return head;
	}
	
	public void setHead(HeadLayerMessage head) {
		this.head = head;
	}
	
	/**
	 * Returns null when no Hair row was saved; saveUserHeadSql checks for that before comparing
	 * content.
	 */
	public HeadLayerMessage getHair() {
		return hair;
	}


	public void setHair(HeadLayerMessage hair) {
		this.hair = hair;
	}

	

	public HeadLayerMessage getHairBottom() {
		return hairBottom;
	}


	public void setHairBottom(HeadLayerMessage hairBottom) {
		this.hairBottom = hairBottom;
	}

	@Override
	public void show() {
		
	}
	
	@Override
	public void init() {
		
	}
	
	@Override
	public void destroy() {
		
	}

	@Override
	public void removeAllView() {
		
	}
}
