/*
 * Holds what is known about one image as plain fields: ids, local paths and remote URLs for a
 * button-size and an original image, descriptive strings, integer values and up to three Bitmaps.
 * All values pass through getters and setters, and the setters for object, file path, resource id
 * and the min and select bitmaps return the instance so calls can be chained. As a Screen, its
 * only real work is destroy, which clears the fields and recycles the bitmaps through
 * ActivityUtil.
 */
package org.braravik.cartoonwo.mode;

import android.graphics.Bitmap;

import org.braravik.cartoonwo.utils.ActivityUtil;
import org.braravik.cartoonwo.utils.Screen;

/**
 * 功能描述: 图片数据类，主要负责图片地址，类型，选择，等数据的处理
 */
public class ImageMessage implements Screen{

	/**
	 * String fields start as empty strings, so their getters return non-null values until destroy
	 * runs; destroy then sets most of them to null.
	 */
	private String uploadImageID = "";
	private String resourceId = "";
	private String buttonImagePath = "";
	private String originalImagePath = "";
	private String buttonImageURL = "";
	private String originalImageURL = "";
	private String imageVersion = "";

	private String type = "";

	/**
	 * This object owns its three bitmaps: destroy recycles them, so nothing may draw one after the
	 * object is passed to destroy or to ActivityUtil.recoverImageMessage.
	 */
	private Bitmap minImage = null;
	private Bitmap selectImage = null;

	private String filePath = "";

	private String gender = "";
	private String ageGroup = "";
	private String storageType = "";
	private int Rid;

	private String containingText = "";
	private String saveType = "";
	private String imgPhoneId = "";

    private int sequence;
	
	public void setuploadImageID(
			String uploadImageID) {
		this.uploadImageID = uploadImageID;
	}

	public String getuploadImageID() {
		return uploadImageID;
	}


	/**
	 * Has a setter but no getter here; destroy resets it to false.
	 */
	private boolean isAvater = false;

	private int x;
	private int y;
	private int w;
	private int h;


    public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * destroy leaves this untouched, as well as uploadImageID, containingText, saveType,
	 * imgPhoneId and x, y, w and h.
	 */
	private Object object = null;

	private String resourceType = "";

	private int maxImageIsFull = 0;
	private int minImageIsFull = 0;

	/**
	 * Starts at 2, but destroy sets it to 0, not back to 2.
	 */
	private int sex = 2;
	private Bitmap maxImage = null;
	
	private String content = "";

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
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

	public Object getObject() {
		return object;
	}

	/**
	 * Returns this, so calls such as setObject(o).setFilePath(p) can be chained.
	 */
	public ImageMessage setObject(Object object) {
		this.object = object;
		return this;
	}

	public void setAvater(boolean isAvater) {
		this.isAvater = isAvater;
	}

	/**
	 * Returns an int, not a boolean; the field starts at 0 and destroy does not reset it.
	 */
	public int isNewImage() {
		return isNewImage;
	}

	public void setNewImage(int isNewImage) {
		this.isNewImage = isNewImage;
	}

	private int isNewImage = 0;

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

	/**
	 * Stores the argument in filePath, not in resourceId, and returns this for chaining.
	 */
	public ImageMessage setFilePath(String resourceId) {
		this.filePath = resourceId;
		return this;
	}

	public String getResourceId() {
		return resourceId;
	}

	public ImageMessage setResourceId(String id) {
		this.resourceId = id;
		return this;
	}

	public String getButtonImagePath() {
		return buttonImagePath;
	}

	public void setButtonImagePath(String buttonImagePath) {
		this.buttonImagePath = buttonImagePath;
	}

	public String getOriginalImagePath() {
		return originalImagePath;
	}

	public void setOriginalImagePath(String originalImagePath) {
		this.originalImagePath = originalImagePath;
	}

	public String getButtonImageURL() {
		return buttonImageURL;
	}

	public void setButtonImageURL(String buttonImageURL) {
		this.buttonImageURL = buttonImageURL;
	}

	public String getOriginalImageURL() {
		return originalImageURL;
	}

	public void setOriginalImageURL(String originalImageURL) {
		this.originalImageURL = originalImageURL;
	}

	public String getImageVersion() {
		return imageVersion;
	}

	public void setImageVersion(String imageVersion) {
		this.imageVersion = imageVersion;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAgeGroup() {
		return ageGroup;
	}

	public void setAgeGroup(String ageGroup) {
		this.ageGroup = ageGroup;
	}

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public int getRid() {
		return Rid;
	}

	public void setRid(int rid) {
		Rid = rid;
	}

	public String getResourceType() {
		return resourceType;
	}

	public void setResourceType(String resourceType) {
		this.resourceType = resourceType;
	}

	public Bitmap getMinImage() {
		return this.minImage;
	}

	/**
	 * Only swaps the reference: a bitmap held before is not recycled here, so the caller must
	 * recycle it if it is no longer needed.
	 */
	public ImageMessage setMinImage(Bitmap img) {
		this.minImage = img;
		return this;
	}

	public Bitmap getSelectImage() {
		return this.selectImage;
	}

	public ImageMessage setSelectImage(Bitmap img) {
		this.selectImage = img;
		return this;
	}

	
	
	public Bitmap getMaxImage() {
		return maxImage;
	}

	public void setMaxImage(Bitmap maxImage) {
		this.maxImage = maxImage;
	}

	/**
	 * show, init and removeAllView are empty; only destroy does work for this type.
	 */
	@Override
	public void show() {

	}


	@Override
	public void init() {

	}

	/**
	 * Strings go to null and counters to 0, then each bitmap goes to ActivityUtil.recover, which
	 * skips null or already recycled bitmaps, so a second destroy call does not recycle twice. The
	 * bitmap fields still point at the recycled bitmaps afterwards.
	 */
	@Override
	public void destroy() {
		resourceId = null;
		buttonImagePath = null;
		originalImagePath = null;
		buttonImageURL = null;
		originalImageURL = null;
		imageVersion = null;
		sequence = 0;
		type = null;
		filePath = null;
		gender = null;
		ageGroup = null;
		storageType = null;
		Rid = 0;
		isAvater = false;
		resourceType = null;
		maxImageIsFull = 0;
		minImageIsFull = 0;
		sex = 0;
		// Set back to an empty string rather than null, so getContent stays non-null after
		// destroy.
		content = "";
		
		ActivityUtil.recover(maxImage);
		ActivityUtil.recover(minImage);
		ActivityUtil.recover(selectImage);
	}

	@Override
	public void removeAllView() {
		
	}
}
