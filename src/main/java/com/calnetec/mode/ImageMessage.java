/*
 * Describes one image resource: upload and resource ids, local paths and URLs for a button image
 * and an original, version and classification strings, three bitmaps, an optional head resource
 * and several int flags. It implements Screen. show, init and removeAllView do nothing, while
 * destroy resets most fields and frees the bitmaps through the two recover helpers. Five setters
 * return this so values can be chained, and the rest return void.
 */
package com.calnetec.mode;

import android.graphics.Bitmap;

import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;

public class ImageMessage implements Screen{


	private int x = 0;
	private int y = 0;
	private int w = 0;
	private int h = 0;
	
	private String uploadImageID = "";//UUID上传生成的ID
	private String resourceId = "";
	private String buttonImagePath = "";
	private String originalImagePath = "";
	private String buttonImageURL = "";
	private String originalImageURL = "";
	private String imageVersion = "";
	private int sequence;
	private String type = "";
	/**
	 * destroy recycles all three bitmaps but keeps the references, so afterwards the getters
	 * return recycled bitmaps.
	 */
	private Bitmap minImage =null;
	private Bitmap selectImage =null;
	private String filePath = "";
	private String gender = "";
	private String ageGroup = "";
	private String storageType = "";
	
	private int Rid;
	private HeadResourceMessage headList = null;
	private boolean isAvater;
	private String resourceType = "";
	
	//是否下载完成标识
	private int maxImageIsFull =0;

	/**
	 * An int flag like maxImageIsFull; destroy sets both back to 0.
	 */
	private int minImageIsFull =0;
	/**
	 * Defaults to 2, while destroy sets it to 0, so a destroyed object does not read like a fresh
	 * one.
	 */
	private int sex = 2;
	
	private String containingText = ""; //图层文字
	private String photo_text = "";//照片文字
	private Bitmap maxImage;
	//储存类型
	private String saveType = "";
	private String imgPhoneId="";
	// 字体样式 　
	private String fontType="";	
	
	/**
	 * Holds any value the caller attaches; setObject returns this for chaining, and destroy does
	 * not clear it.
	 */
	private Object object = null;
	private String content="";
	
	/**
	 * Read back through isNewImage(), which returns the int rather than a boolean; destroy leaves
	 * it unchanged.
	 */
	private int isNewImage =0;
	
	
	
	public void setuploadImageID(String uploadImageID) {
		this.uploadImageID = uploadImageID;
	}
	public String getuploadImageID() {
		return uploadImageID;
	}
	
	
	
	
	
	
	

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getX() {
		return x;
	}

	public void setX(int x1) {
		this.x=x1;
	}
	
	public int getY() {
		return y;
	}

	public void setY(int y1) {
		this.y=y1;
	}
	
	public int getW() {
		return w;
	}

	public void setW(int w1) {
		this.w=w1;
	}
	
	public int getH() {
		return h;
	}

	public void setH(int h1) {
		this.h=h1;
	}

	public String getFontType() {
		return fontType;
	}
	public void setFontType(String fontType) {
		this.fontType = fontType;
	}
	public String getImgPhoneId() {
		return imgPhoneId;
	}
	public void setImgPhoneId(String imgPhoneId) {
		this.imgPhoneId = imgPhoneId;
	}
	public String getSaveType() {
		return saveType;
	}
	public void setSaveType(String saveType) {
		this.saveType = saveType;
	}
	public String getContainingText() {
		return containingText;
	}
	public void setContainingText(String containingText) {
		this.containingText = containingText;
	}
	/**
	 * This pair reads and writes the photo_text field.
	 */
	public String getOn_Photo_Text() {
		return photo_text;
	}
	public void setOn_Photo_Text(String photo_text) {
		this.photo_text = photo_text;
	}

	public Object getObject() {
		return object;
	}
	public ImageMessage setObject(Object object) {
		this.object = object;
		return this;
	}
	public void setAvater(boolean isAvater) {
		this.isAvater = isAvater;
	}
	public HeadResourceMessage getHeadResourceMessage(){
		return headList;
	}
	public void setHeadResourceMessage(HeadResourceMessage headList){
		this.headList=headList;
	}
	
	public int isNewImage() {
		return isNewImage;
	}
	public void setNewImage(int isNewImage) {
		this.isNewImage = isNewImage;
	}
	public int getMaxImageIsFull() {
		return maxImageIsFull;
	}
	public void setMaxImageIsFull(int maxImageIsFull) {
		this.maxImageIsFull = maxImageIsFull;
	}
	
	
	public int getMinImageIsFull() {
		return minImageIsFull;
	}
	public void setMinImageIsFull(int minImageIsFull) {
		this.minImageIsFull = minImageIsFull;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	
	
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	

	public String getFilePath() {
		return filePath;
	}
	public ImageMessage setFilePath(String filePath) {
		this.filePath = filePath;
		return this;
	}
	
	
	
	
	
	/**
	 *@fun: 获取ResourceId
	 */
	public String getResourceId()
	{
		return resourceId;
	}
	
	
	/**
	 *@fun: 设置ResourceId
	 */
	public ImageMessage setResourceId(String resourceId)
	{
		this.resourceId = resourceId;
		
		return this;
	}
	
	
	/**
	 *@fun: 获取buttonImagePath
	 */
	public String getButtonImagePath()
	{
		return buttonImagePath;
	}
	
	/**
	 *@fun: 设置buttonImagePath
	 */
	public void setButtonImagePath(String buttonImagePath)
	{
		this.buttonImagePath =buttonImagePath;
	}
	
	
	/**
	 *@fun: 获取originalImagePath
	 */
	public String getOriginalImagePath()
	{
		return originalImagePath;
	}
	
	/**
	 *@fun: 设置originalImagePath
	 */
	public void setOriginalImagePath(String originalImagePath)
	{
		this.originalImagePath =originalImagePath;
	}
	
	/**
	 *@fun: 获取buttonImageURL
	 */
	public String getButtonImageURL()
	{
		return buttonImageURL;
	}
	
	/**
	 *@fun: 设置buttonImageURL
	 */
	public void setButtonImageURL(String buttonImageURL)
	{
		this.buttonImageURL =buttonImageURL;
	}
	
	
	/**
	 *@fun: 获取originalImageURL
	 */
	public String getOriginalImageURL()
	{
		return originalImageURL;
	}
	
	/**
	 *@fun: 设置originalImageURL
	 */
	public void setOriginalImageURL(String originalImageURL)
	{
		this.originalImageURL =originalImageURL;
	}
	
	
	/**
	 *@fun: 获取imageVersion
	 */
	public String getImageVersion()
	{
		return imageVersion;
	}
	
	/**
	 *@fun: 设置imageVersion
	 */
	public void setImageVersion(String imageVersion)
	{
		this.imageVersion =imageVersion;
	}
	
	/**
	 *@fun: 获取type
	 */
	public String getType()
	{
		return type;
	}
	
	/**
	 *@fun: 设置type
	 */
	public void setType(String type)
	{
		this.type =type;
	}
	
	
	
	/**
	 *@fun: 获取gender
	 */
	public String getGender()
	{
		return gender;
	}
	
	/**
	 *@fun: 设置gender
	 */
	public void setGender(String gender)
	{
		this.gender =gender;
	}
	
	
	/**
	 *@fun: 获取ageGroup
	 */
	public  String getAgeGroup()
	{
		return ageGroup;
	}
	
	/**
	 *@fun: 设置ageGroup
	 */
	public void setAgeGroup(String ageGroup)
	{
		this.ageGroup =ageGroup;
	}
	
	
	
	/**
	 *@fun: 获取storageType
	 */
	public String getStorageType()
	{
		return storageType;
	}
	
	/**
	 *@fun: 设置storageType
	 */
	public void setStorageType(String storageType)
	{
		this.storageType =storageType;
	}
	
	
	
	
	
	/**
	 *@fun: 获取Rid
	 */
	public int getRid()
	{
		return Rid;
	}
	
	/**
	 *@fun: 设置Rid
	 */
	public void setRid(int Rid)
	{
		this.Rid =Rid;
	}
	
	

	public String getResourceType()
	{
		return resourceType;
	}
	
	/**
	 *@fun: 设置resourceType
	 */
	public void setResourceType(String resourceType)
	{
		this.resourceType =resourceType;
	}
	
	
	
	
	public Bitmap getMinImage(){
		return minImage;
	}
	
	public ImageMessage setMinImage(Bitmap img){
		this.minImage=img;
		return this;
	}
	
	
	public Bitmap getSelectImage(){
		return selectImage;
	}
	
	public ImageMessage setSelectImage(Bitmap img){
		this.selectImage=img;
		return this;
	}
	
	
	public Bitmap getMaxImage(){
		return maxImage;
	}
	
	/**
	 * Unlike setMinImage and setSelectImage, this setter returns void and cannot be chained.
	 */
	public  void setMaxImage(Bitmap img){
		this.maxImage=img;

	}
	
	
	
	@Override
	public void show() {
	}

	@Override
	public void destroy() {
		resourceId	 =null;
		buttonImagePath = null;
		originalImagePath = null;
		buttonImageURL = null;
		originalImageURL = null;
		imageVersion = null;
		sequence =0;
		type = null;
		filePath = null;
		gender = null;
		ageGroup =  null;
		storageType = null;
		Rid=0;
		isAvater=false;
		resourceType = null;
		maxImageIsFull =0;
		minImageIsFull =0;
		sex =0;
		content ="";
		// Bitmaps are recycled after the plain fields are cleared. If one bitmap sits in two
		// fields, the isRecycled check in recover stops a second recycle, and a second call to
		// destroy is handled the same way.
		recover(maxImage);
		recover(minImage);
		recover(selectImage);
		// headList is destroyed through its Screen interface but stays referenced.
		recover(headList);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void removeAllView() {
	}
	
/**
 * Recycles a non-null bitmap that has not been recycled yet; null is ignored.
 */
final void recover(Bitmap bitmap) {
		
		if (bitmap != null) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
	}

	/**
	 * Passes destroy on to a non-null Screen; null is ignored.
	 */
	final void recover(Screen sc) {
		if (sc != null) {
			sc.destroy();
		}
	}
	

}
