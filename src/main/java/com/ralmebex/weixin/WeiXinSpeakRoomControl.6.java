package com.ralmebex.weixin;

import com.ralmebex.utils.Print;
import com.ralmebex.utils.Util;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

/**
 * Screen that rebuilds the cartoon head layers from a HeadResourceMessage, keeping per-part
 * offsets and the gender each part was matched under.
 */
public class WeiXinSpeakRoomControl implements Screen {

	/** 资源包管理器文件 */
	private DressingRoomResource dressingRoomResource=null;
	
	/**
	 * Copied from the static Util.gender when the instance is created; updataHeadLayout overwrites
	 * them per part.
	 */
	public String hairGender=Util.gender;
	public String featureGender=Util.gender;
	public String makeUpGender=Util.gender;

	/**
	 * Scaled part offsets; each pair goes back to 0 when its part is absent.
	 */
	private float tempHairX=0;
	private float tempHairY=0;
	private float tempGlassesX=0;
	private float tempGlassesY=0;
	private float tempMakeUpX=0;
	private float tempMakeUpY=0;
	
	private float tempDecorationX=0;
	private float tempDecorationY=0;

	
	
	/**
	 * Handles each non-null part in a fixed order: glasses, hair, face, expression, decoration,
	 * makeup. A part whose content is not found (index -1) leaves its layer unchanged, although
	 * its offsets are still updated.
	 */
	private void updataHeadLayout(HeadResourceMessage headRM) {
		Print.e("","---FunctionDressingControler---updataCartoonwoHeadShow--->","----1--");
		//更新眼镜
		if(headRM.getGlasses()!=null){
			// Offsets are rescaled by 144/177 in x and 219/269 in y, e.g. x 177 becomes 144 and y
			// 269 becomes 219.
			tempGlassesX=headRM.getGlasses().getX()*144/177;
			tempGlassesY=headRM.getGlasses().getY()*219/269;
			Print.i("SpeakRoomControl1","","GlassesX:"+tempGlassesX+"...tempGlassesY:"+tempGlassesY);
			// Glasses, expression and decoration are always looked up in the male resource lists,
			// whatever the gender.
			int glassesIndex = selectIndex(
					dressingRoomResource.getMaleRoleResource().get_imageMessageList_Glasses(),
					headRM.getGlasses().getContent());
			if(glassesIndex!=-1){
				// A scale of 0 leaves the matrix as it was. Otherwise setMatrices gets the
				// unscaled x/y, not the temp values.
				if(headRM.getGlasses().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getGlasses().getSacle());
				}else{
					setMatrices(getGlassesMatrix(),headRM.getGlasses().getSacle(), headRM.getGlasses().getX(), headRM.getGlasses().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getGlasses().getSacle());
				}
				// 眼镜图层
				updataLayerShow(2, glassesIndex,null);

			}
		}else{
			tempGlassesX=0;
			tempGlassesY=0;
		}
		//发型
		if(headRM.getHair()!=null){
			tempHairX=headRM.getHair().getX()*144/177;
			tempHairY=headRM.getHair().getY()*219/269;
			Print.i("SpeakRoomControl1", "",
					"hairX:" + tempHairX + "...y:" + tempHairY);
			// Writes shared static state in Util. A null or empty gender falls back to
			// Util.gender.
			Util.hairGender=headRM.getHair().getGender();
			if(!(Util.hairGender!=null&&Util.hairGender.length()>0)){
				Util.hairGender=Util.gender;
			}
			hairGender=Util.hairGender;

			int hairIndex=-1;
			// Only "male" (any case) selects the male list; every other value uses the female
			// list.
			if (Util.hairGender.equalsIgnoreCase("male")) {
				hairIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Hairdo(), headRM.getHair().getContent());
			}else{
				hairIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Hairdo(), headRM.getHair().getContent());
			}
			
			Print.e("", " 选中发型 ", "------------>" + hairIndex+"--"+headRM.getHair().getContent());
			if (hairIndex!=-1) {
				if(headRM.getHair().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getHair().getSacle());
				}else{
					setMatrices(getHairMatrix(),headRM.getHair().getSacle(), headRM.getHair().getX(), headRM.getHair().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getHair().getSacle());
				}
				// 发型图层
				updataLayerShow(0, hairIndex,null);
			}
		}else{

			tempHairX=0;
			tempHairY=0;
			Print.i("SpeakRoomControl1", "",
					"gethair==null........hairX:" + tempHairX + "...y:" + tempHairY);
		}
				
		//脸型
		if(headRM.getCheck()!=null){
			Util.featureGender=headRM.getCheck().getGender();
			if(!(Util.featureGender!=null&&Util.featureGender.length()>0)){
				Util.featureGender=Util.gender;
			}
			featureGender=Util.featureGender;
			int CheckIndex=-1;
			if (Util.featureGender.equalsIgnoreCase("male")) {
				CheckIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_Feature(), headRM.getCheck().getContent());
			} else {
				CheckIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_Feature(), headRM.getCheck().getContent());
			}
			
			Print.e("", " 选中脸型 ", "------------>" + CheckIndex);
			if (CheckIndex!=-1) {
				// 脸型图层
				updataLayerShow(10, CheckIndex,null);
			}	
		}
		//表情
		if(headRM.getExpression()!=null){
			int expressionIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Expression(), headRM.getExpression().getContent());
			Print.e("", " 选中表情 ", "------------>" + expressionIndex);
			if (expressionIndex!=-1) {
				// 表情图层
				updataLayerShow(12, expressionIndex,null);
			}	
		}
		
		//装饰品
		if(headRM.getDecoration()!=null){
			
			// Decoration and makeup offsets are only set while FunctionDressingControler.instance
			// exists; otherwise they are 0.
			if(FunctionDressingControler.instance!=null){
				tempDecorationX=headRM.getDecoration().getX()*144/177;
				tempDecorationY=headRM.getDecoration().getY()*219/269;
			}else{
				tempDecorationX=0;
				tempDecorationY=0;
			}
			
			int decorationIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
					.get_imageMessageList_Decoration(), headRM.getDecoration().getContent());
			Print.e("", " 选中装饰品 ", "------------>" + decorationIndex);
			if (decorationIndex!=-1) {
				if(headRM.getDecoration().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getDecoration().getSacle());
				}else{
					setMatrices(getDecorationMatrix(),headRM.getDecoration().getSacle(), headRM.getDecoration().getX(), headRM.getDecoration().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getDecoration().getSacle());
				}
				// 装饰品图层
				updataLayerShow(3, decorationIndex,null);
			}	
		}else{
			tempDecorationX=0;
			tempDecorationY=0;
		}
		
		//化妆品
		if(headRM.getMakeup()!=null){
			if(FunctionDressingControler.instance!=null){
				tempMakeUpX=headRM.getMakeup().getX()*144/177;
				tempMakeUpY=headRM.getMakeup().getY()*219/269;
				Print.i("SpeakRoomControl1", "",
						"tempMakeUpX:" + tempMakeUpX + "...tempMakeUpY:" + tempMakeUpY);
			}else{
				tempMakeUpX=0;
				tempMakeUpY=0;
			}
							

			Util.makeUpGender=headRM.getMakeup().getGender();
			if(!(Util.makeUpGender!=null&&Util.makeUpGender.length()>0)){
				Util.makeUpGender=Util.gender;
			}
			makeUpGender=Util.makeUpGender;
			
			int makeUpIndex =-1;
			if (Util.makeUpGender.equalsIgnoreCase("male")) {
				makeUpIndex = selectIndex(dressingRoomResource.getMaleRoleResource()
						.get_imageMessageList_MakeUp(), headRM.getMakeup().getContent());
				
			} else {
				makeUpIndex = selectIndex(dressingRoomResource.getFemaleRoleResource()
						.get_imageMessageList_MakeUp(), headRM.getMakeup().getContent());
		
			}
			Print.e("", " 选中化妆品 ", "------------>" + makeUpIndex);
			if (makeUpIndex!=-1) {
				if(headRM.getMakeup().getSacle()==0){
					Print.i("", "headMsg.getScale", "headMsg.getScale:" + headRM.getMakeup().getSacle());
				}else{
					setMatrices(getMakeUpMatrix(),headRM.getMakeup().getSacle(), headRM.getMakeup().getX(), headRM.getMakeup().getY());
					Print.i("", "headMsg.getScale", "default....headMsg.getScale:" + headRM.getMakeup().getSacle());
				}
				// 化妆品图层
				updataLayerShow(18, makeUpIndex,null);
			}	
		}else{
			tempMakeUpX=0;
			tempMakeUpY=0;
		}
	}
	
}
