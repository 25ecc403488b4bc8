/*
 * Shows a popup of expression (materialType 1) or head (materialType 2) thumbnails, paged through
 * a ViewPager of grids, and applies the tapped item to the shared SpeakRoomControl state. init()
 * runs three steps in order: it builds and shows the PopupWindow, splits the chosen image list
 * into pages (one grid and adapter per page plus a row of page-dot ImageViews), then wires the two
 * head buttons. mCurSel tracks the visible page, and the item handlers combine it with the grid
 * position to get the list index. Long-pressing a head opens a confirm dialog that removes heads
 * of save type "1" from the list and the database, then rebuilds the pages. Any dismissal of the
 * popup calls destroy(), which drops the views and the activity reference.
 */
package com.ralmebex.speakRoom;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.ralmebex.customwidget.CustomGridView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.MakeHeadCourseActivity;
import com.ralmebex.main.R;
import com.ralmebex.speakRoom.expression.ResourceListGridAdapter2;
import com.ralmebex.speakRoom.expression.ViewPageAdapter;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.LayoutManager;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.DressingUserHeadResourceLoader;
import com.braravik.headdata.DressingRoomResource;
import com.braravik.headdata.HeadResourceMessage;
import com.braravik.headdata.Screen;
import com.braravik.headdata.UserHead;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips.CustomDialogModuleTipsOnItemClickListener;
import org.braravik.dress.dressingRoom.DressingRoomActivity;
import org.braravik.dress.dressingRoom.FunctionDressingControler;

/**
 * Implements Screen, but show() and removeAllView() are empty, so the popup is displayed by init()
 * and released by destroy().
 */
public class CusPopuwindow implements Screen{
	
	/**
	 * Index of the page currently shown. It is reset to 0 whenever pages are rebuilt and changed
	 * only through setCurPoint; the item handlers multiply it by the page capacity and add the
	 * grid position.
	 */
	private int mCurSel;
	/**
	 * Items per page: 12 for expressions. It is set to 8 when head pages are built, and the head
	 * handlers use the literal 8 to match.
	 */
	private int PAGE_MAX = 12;
	/**
	 * Number of pages, the ceiling of the list size over PAGE_MAX; the grid, adapter and dot
	 * arrays all have this length.
	 */
	private int page_size;
	private ViewPager viewPager = null;
	private LayoutInflater inflater;
	private ImageView[] imageViews;//小图标
	private View image_parent;
	private ResourceListGridAdapter2[] adapters;
	private GridView[] gridViews;
	private ViewPageAdapter pageAdapter;
	private List<View> views;
	
	private View view = null;
	private Activity activity = null;
	private PopupWindow pop = null;
	private ResourceLoader loader = null;
	private SharedPreferencesManager spm = null;
	private CustomDialogModuleViewTips delCustomDialogView = null;
	/**
	 * List index of the last long-pressed head, or -1 before any long press; the delete dialog
	 * reads it when confirmed.
	 */
	private int currentHeadInedx = -1;
	/**
	 * Set after a head is deleted, so the next rebuild resets the shown head to index 0 and flags
	 * the home screen for an update.
	 */
	private boolean isShanChu = false;
	private Timer timer = null;
	/**
	 * Counter stepped by the task in setTimer; its parity picks the argument sent with message
	 * 2072.
	 */
	private int showType = 0;
	private int resourceId;
	private int materialType;
	
	/**
	 * Only stores its arguments and opens preferences; nothing is inflated or shown until init().
	 */
	public CusPopuwindow(Activity activity,int resourceId,int materialType){
		this.activity = activity;
		this.resourceId = resourceId;
		this.materialType = materialType;
		spm = new SharedPreferencesManager(activity);
	}
	
	/**
	 * Inflates the layout and sizes the popup in pixels from a fixed table keyed by
	 * Util.screenType and the material type, then shows it at a fixed offset for that screen type.
	 * Expressions are shown as a drop-down anchored on the popup's own inflated view. Heads are
	 * placed at an absolute position on the activity's decor view.
	 */
	private void initPopupWindow(int resourceId) {
		view = activity.getLayoutInflater().inflate(resourceId, null);
		if(materialType == 1){
			if(Util.screenType == 1 ||Util.screenType == 5){
				pop = new PopupWindow(view, 400, 290);
			}else if(Util.screenType == 2 ||Util.screenType == 6){
				pop = new PopupWindow(view, 530, 400);
			}else if(Util.screenType == 8){
				pop = new PopupWindow(view, 390, 315);
			}else{
				pop = new PopupWindow(view, 335, 250);
			}
			// A non-null background, outside-touchable and focusable together let an outside touch
			// or the back key dismiss the popup.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			if(Util.screenType == 1){
				pop.showAsDropDown(view, 39, 453);
			}else if(Util.screenType == 2){
				pop.showAsDropDown(view,110, 546);
			}else if(Util.screenType == 6){
				pop.showAsDropDown(view,48, 559);
			}else if(Util.screenType == 5){
				pop.showAsDropDown(view,130, 422);
			}else if(Util.screenType == 7){
				pop.showAsDropDown(view, 50, 388);
			}else if(Util.screenType == 8){
				pop.showAsDropDown(view, 90, 424);
			}else{
				pop.showAsDropDown(view, 50, 360);
			}
		}else if(materialType == 2){
			if(Util.screenType == 1){
				pop = new PopupWindow(view, 400, 286);
			}else if(Util.screenType == 5){
				pop = new PopupWindow(view, 400, 277);
			}else if(Util.screenType == 2){
				pop = new PopupWindow(view, 530, 377);
			}else if(Util.screenType == 6){
				pop = new PopupWindow(view, 530, 367);
			}else if(Util.screenType == 7){
				pop = new PopupWindow(view, 335, 236);
			}else if(Util.screenType == 8){
				pop = new PopupWindow(view, 400, 293);
			}else{
				pop = new PopupWindow(view, 335, 238);
			}
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
			if(Util.screenType == 1){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 39, 254);
			}else if(Util.screenType == 2){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 110, 288);
			}else if(Util.screenType == 6){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 48, 289);
			}else if(Util.screenType == 5){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 140, 225);
			}else if(Util.screenType == 7){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 50, 218);
			}else if(Util.screenType == 8){
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 75, 220);
			}else{
				pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 50, 192);
			}
		}
		// Every dismissal goes through destroy(), which clears activity, so a new instance is
		// needed to show the popup again.
		pop.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				destroy();
			}
		});
	}
	
	/**
	 * Hides the progress bar for both types, then, for heads only, wires the make-me and pay
	 * buttons. Each button refuses at 49 or more stored heads; otherwise it clears every
	 * last-chosen index and starts a head-creation flow, and in both cases it closes the popup one
	 * second later.
	 */
	private void init1() {
		CustomProgressBarView.getInstance().dismiss();
		if(materialType == 2){
			ImageView button = (ImageView)view.findViewById(R.id.makemeButton);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UsageStatistics.cartoonMe_cartoonYourselfCount++;
					Print.d("","--------cartoonMe_cartoonYourselfCount----*****-----",""+UsageStatistics.cartoonMe_cartoonYourselfCount);
					Print.e("","makeme button--000-->","-----------");
					// The cap is 49 stored heads; at the cap only the DRESSING_SHOW_HEAD_MAX
					// message is sent and no flow starts.
					if(SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().size() >= 49){
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.DRESSING_SHOW_HEAD_MAX);
					}else{
						SharedPreferencesManager shpm = new SharedPreferencesManager(activity);
						// Users not signed in go to MakeHeadCourseActivity. Signed users start
						// CartoonWo with argument 0 and have its callback, service URIs and user
						// ID set.
						if(!shpm.isSigned(shpm.CTW_SIGNED)){
							SpeakRoomControl.getInstance().lastBearIndex = -1;//自定义扮熊
							SpeakRoomControl.getInstance().lastDecorationIndex = -1;//自定义饰品
							SpeakRoomControl.getInstance().lastFaceIndex = -1;//自定义
							SpeakRoomControl.getInstance().lastGlassIndex = -1;//自定义眼镜
							SpeakRoomControl.getInstance().lastHairIndex= -1;//自定义
							SpeakRoomControl.getInstance().lastExpressionIndex = -1;//自定义表情
							SpeakRoomControl.getInstance().lastMakeUpIndex = -1;//自定义化妆
							Intent intent = new Intent(activity,MakeHeadCourseActivity.class);
							activity.startActivity(intent);
						}else{
							SpeakRoomControl.getInstance().lastBearIndex = -1;//自定义扮熊
							SpeakRoomControl.getInstance().lastDecorationIndex = -1;//自定义饰品
							SpeakRoomControl.getInstance().lastFaceIndex = -1;//自定义
							SpeakRoomControl.getInstance().lastGlassIndex = -1;//自定义眼镜
							SpeakRoomControl.getInstance().lastHairIndex= -1;//自定义
							SpeakRoomControl.getInstance().lastExpressionIndex = -1;//自定义表情
							SpeakRoomControl.getInstance().lastMakeUpIndex = -1;//自定义化妆
							CartoonWo.getInstance().start(ActivityUtil.getActivity(),0);
							CartoonWo.getInstance().setCartoonWoCallBackListener(GroupActivity_SIMS.instance);
							CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
							CartoonWo.getInstance().setOrderURI(Util.xml_updateUserInfoUrlHead);
							CartoonWo.getInstance().setUserID(Util.inviteUserID);
						}
						shpm.close();
					}
					// Dismissal is posted one second later on the UI handler; by then pop may
					// already be null or hidden, which the check covers.
					ActivityUtil.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(pop != null && pop.isShowing()){
								pop.dismiss();
							}
						}
					}, 1000);
				}
			});
			
			ImageView buttonPay = (ImageView)view.findViewById(R.id.payFeeButton);
			buttonPay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().size() >= 49){
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.DRESSING_SHOW_HEAD_MAX);
					}else{
						SpeakRoomControl.getInstance().lastBearIndex = -1;//自定义扮熊
						SpeakRoomControl.getInstance().lastDecorationIndex = -1;//自定义饰品
						SpeakRoomControl.getInstance().lastFaceIndex = -1;//自定义
						SpeakRoomControl.getInstance().lastGlassIndex = -1;//自定义眼镜
						SpeakRoomControl.getInstance().lastHairIndex= -1;//自定义
						SpeakRoomControl.getInstance().lastExpressionIndex = -1;//自定义表情
						SpeakRoomControl.getInstance().lastMakeUpIndex = -1;//自定义化妆
						// Drops the stored crop bitmap reference before CartoonWo starts with
						// argument 1. Unlike the make-me path, no order URI is set here.
						if(org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap != null && !org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap.isRecycled()){
							org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap.isRecycled();
							org.braravik.cartoonwo.utils.Util.Crop_PHOTO_FILE_Bitmap = null;
						}
						CartoonWo.getInstance().start(ActivityUtil.getActivity(),1);
						CartoonWo.getInstance().setCartoonWoCallBackListener(GroupActivity_SIMS.instance);
						CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
						CartoonWo.getInstance().setUserID(Util.inviteUserID);
					}
					ActivityUtil.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if(pop != null && pop.isShowing()){
								pop.dismiss();
							}
						}
					}, 1000);
				}
			});
		}
		
	}

	/**
	 * 通过本地资源配置GridView
	 * 
	 * @param materialType
	 */
	private void setRedLineGridViewDressiong(final int materialType){
		// Returns quietly if destroy() has already cleared activity; the delete dialog calls this
		// again to rebuild the pages.
		if (activity == null)
			return;
		// Any exception while building is caught and printed, leaving the popup with whatever
		// pages were built before it.
		try {
			if(loader == null)
				loader = new ResourceLoader(activity.getResources());
			ArrayList<ImageMessage> imageMessages = null;
			if(materialType == 1){
				imageMessages = SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Expression();
			}else if(materialType == 2){
				// Heads are paged eight at a time.
				PAGE_MAX = 8;
				Print.v("","setRedLineGridViewDressiong--->","-get_imageMessageList_Head---:--->");
				imageMessages = SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head();
				// After a deletion the shown head is reset to index 0 and the home screen is
				// flagged, because the old index may now point past the shortened list.
				if(isShanChu){
					SpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
					GroupActivity_SIMS.isHomeUpdata = true;
					isShanChu = false;
				}
				Print.e(""," 删除头像 ->","-size ->"+imageMessages.size());
			}
			if(imageMessages == null){
				return;
			}
			if (imageMessages.size() >= 0) {
				int list_size = imageMessages.size();
				// Ceiling division: 17 heads at 8 per page give 17/8+1 = 3 pages, 16 give exactly
				// 2, and an empty list gives 0.
				page_size = list_size % PAGE_MAX == 0 ? list_size / PAGE_MAX : list_size / PAGE_MAX + 1;
				Print.e("", "-------AlbumActivity------->", page_size + "---page_size>");
				List<ArrayList<ImageMessage>> imageMessageLists = new ArrayList<ArrayList<ImageMessage>>();
				ArrayList<ImageMessage> arrayList = null;
				Print.v("", "test", "page_size:" + page_size + ",list_size:" + list_size);
				// Splits the list into consecutive chunks of PAGE_MAX. Each index divisible by
				// PAGE_MAX closes the previous chunk and opens a new one, and the last, possibly
				// partial, chunk is added after the loop; with 17 heads the chunks are items 0-7,
				// 8-15 and 16.
				for (int i = 0; i < list_size; i++){
					if(i % PAGE_MAX == 0){
						if(i != 0)
							imageMessageLists.add(arrayList);
						arrayList = new ArrayList<ImageMessage>();
					}
					arrayList.add(imageMessages.get(i));
				}
				if(arrayList != null && arrayList.size() > 0)
					imageMessageLists.add(arrayList);
				views = new ArrayList<View>();
				inflater = activity.getLayoutInflater();
				// The arrays are sized by page_size, which equals the chunk count, so
				// imageMessageLists.get(i) is in range for every page.
				gridViews = new CustomGridView[page_size];
				adapters = new ResourceListGridAdapter2[page_size];
				for (int i = 0; i < page_size; i++) {
					// This local view shadows the popup's root view field only inside the loop.
					View view = null;
					if(materialType == 1){
						view = inflater.inflate(R.layout.experssion_item_gridview, null);
						gridViews[i] = (GridView) view.findViewById(R.id.face_item_grid);
					}else if(materialType == 2){
						view = inflater.inflate(R.layout.head_item_gridview, null);
						gridViews[i] = (GridView) view.findViewById(R.id.face_item_grid);
					}
					adapters[i] = new ResourceListGridAdapter2(activity,materialType);
					adapters[i].setList(imageMessageLists.get(i));
					gridViews[i].setAdapter(adapters[i]);
					gridViews[i].setSelector(new ColorDrawable(Color.TRANSPARENT));
					gridViews[i].setFadingEdgeLength(0);
					// Maps a tap to chunk mCurSel, cell arg2, loads the full image and pushes it
					// to SpeakRoomControl. For expressions, the first cell of the first page
					// clears the expression (index -1, no bitmap). For heads, the index
					// mCurSel*8+arg2 is saved as "headIndex" in preferences and shown; for
					// example, page 1, cell 3 gives 1*8+3 = 11.
					gridViews[i].setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int arg2, long arg3) {
							
							Util.isClickEpOrHead = true;
							UsageStatistics.cartoonMe_changeHeadCount++;
							Print.d("","---cartoonMe_changeHeadCount--->",UsageStatistics.cartoonMe_changeHeadCount+"");
							Print.d("","---HeadIndex--->","mCurSel:---"+mCurSel+",grid_position:---"+arg2+"---View--->"+arg1);
							Print.e("","错了错了----------",mCurSel*8+arg2+"");
							try {
								// An out-of-range page or cell throws IndexOutOfBoundsException,
								// which is caught below, so the tap is then ignored.
								ImageMessage aMessage = imageMessageLists.get(mCurSel).get(arg2);
								Bitmap bitmap = loader.loadImage(aMessage, ResourceLoader.ImageType.ORIGINAL);
								Print.e("", "-------AlbumActivity------->", "" + bitmap);
								if(materialType == 1){
									if(mCurSel*4+arg2 == 0){
										SpeakRoomControl.getInstance().updataExpression(-1, null, true);
									}else{
										SpeakRoomControl.getInstance().updataExpression(mCurSel*PAGE_MAX+arg2, bitmap, true);
									}
								}else if(materialType == 2){
									Util.isCanSaveOther = true;
									org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
									DressingRoomActivity.headIndex = mCurSel*8+arg2;
									spm.setData("headIndex", DressingRoomActivity.headIndex+"");
									Print.d("","---HeadIndex--->","--"+"arg2-->"+arg2+"-mCurSel->"+mCurSel+"---"+"DressingRoomActivity.headIndex---->"+DressingRoomActivity.headIndex);
									SpeakRoomControl.getInstance().setHeadIndexUpdataShow(mCurSel*8+arg2);
									GroupActivity_SIMS.isHomeUpdata = true;
								}
								ActivityUtil.getHandler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if(pop != null && pop.isShowing())
											pop.dismiss();
									}
								}, 1000);
							} catch (IndexOutOfBoundsException e) {
								if(e != null)
									e.printStackTrace();
							}
						
						}
					});
					// The long-press handler is attached to every grid, but only head grids act on
					// it; expression grids return false and the press falls through.
					gridViews[i].setOnItemLongClickListener(new OnItemLongClickListener() {
						@Override
						public boolean onItemLongClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							if(materialType == 2){
								// A long press records the head index for the delete dialog; it
								// only applies to heads. Returning true consumes the long press
								// so no item click follows.
								currentHeadInedx = mCurSel*8+arg2;
								Print.e("","-------OnItemLongClickListener------->",currentHeadInedx+"");
								isDelCurrentHead();
								return true;
							}
							return false;
						}
					});
					views.add(view);
				}
				// All page views share one adapter. viewPager is looked up in the popup's root
				// view field, not in a page view.
				pageAdapter = new ViewPageAdapter(views);
				viewPager = (ViewPager) view.findViewById(R.id.viewpager);
				viewPager.setAdapter(pageAdapter);
				// Swiping keeps the page dots and mCurSel in step through setCurPoint.
				viewPager.setOnPageChangeListener(new OnPageChangeListener() {
					@Override
					public void onPageSelected(int arg0) {
						setCurPoint(arg0);
					}
					@Override public void onPageScrolled(int arg0, float arg1,int arg2) {}
					@Override public void onPageScrollStateChanged(int arg0) {}
				});
				Print.e("", "AlbumActivity--->", "resourceLists.size()--->"
						+ imageMessageLists.size());
				// With no items there are no pages, so the method returns before the page-dot row
				// is built.
				if (imageMessageLists != null && imageMessageLists.size() == 0) {
					Print.e("", "AlbumActivity--->", "image_parent" + image_parent);
					Print.e("", "AlbumActivity--->", "imageViews" + imageViews);
					if (image_parent != null) {
						if (imageViews != null) {
							for (int i = 0; i < imageViews.length; i++) {
								imageViews[i].setBackgroundDrawable(null);
							}
							imageViews = null;
						}
						image_parent = null;
					}
					return;
				}
				// The dot row is emptied first because this method also runs after a deletion. It
				// then gets one dot per page, and each dot's tag holds its page index so a click
				// can jump to that page.
				LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.llayout);
				linearLayout.removeAllViews();
				imageViews= new ImageView[page_size];
				for (int i =0; i < page_size; i++) {
					View image_parent = inflater.inflate(R.layout.pageflag_item, null);
					imageViews[i] =(ImageView) image_parent.findViewById(R.id.pageflag_iv);
					imageViews[i].setEnabled(true);
					imageViews[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int pos = (Integer) v.getTag();
							setCurView(pos);
							setCurPoint(pos);
						}
					});
					imageViews[i].setTag(i);
					linearLayout.addView(image_parent);
				}
				// The first page starts selected: its dot is disabled to mark it, while all other
				// dots stay enabled.
				mCurSel = 0;
				if (imageViews.length > 0) {
					imageViews[mCurSel].setEnabled(false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置当前要显示的page
	 * @param position
	 */
	private void setCurView(int position){
		// Positions outside 0..page_size-1 are ignored.
		if(position < 0 || position >= page_size)
			return;
		viewPager.setCurrentItem(position);
	}

	/**
	 * 设置page当前的point位置
	 * @param index
	 */
	private void setCurPoint(int index){
		// Returns on an out-of-range index or when that page is already selected. Otherwise it
		// re-enables the old dot, disables the new one and records the page in mCurSel.
		if (index < 0 || index > page_size - 1 || mCurSel == index)
			return;
		imageViews[mCurSel].setEnabled(true);
		imageViews[index].setEnabled(false);
		mCurSel = index;
	}
	
	/**
	 * Opens a 412-pixel-wide confirm dialog for deleting the head at currentHeadInedx. The x
	 * offset is half the leftover screen width; for example, a width of 1280 gives (1280-412)>>1 =
	 * 434.
	 */
	@SuppressWarnings("deprecation")
	public void isDelCurrentHead(){
		delCustomDialogView = new CustomDialogModuleViewTips(activity, 0, (LayoutManager.w - 412) >> 1, ((LayoutManager.h - 310) >> 1), 412, 280);
		delCustomDialogView.init();
		delCustomDialogView.setText("是否删除当前头像?");
		delCustomDialogView.add("确定", R.drawable.exit, 0);
		delCustomDialogView.add("取消", R.drawable.cancel, 1);
		delCustomDialogView.setOnClickItemListener(new CustomDialogModuleTipsOnItemClickListener() {
			@Override
			public void onDismiss() {
			    delCustomDialogView.destroy();
				delCustomDialogView = null;
			}
			@Override
			public void onItemClick(org.braravik.cartoonwo.mode.ImageMessage itemMsg, int cmd) {
				// cmd 0 is the confirm item added above. Cancel, cmd 1, matches no case and only
				// dismisses the dialog.
				switch (cmd) {
				case 0:
					HeadResourceMessage headMsg = null;
					ImageMessage rl = null;
					// The index is checked with isOutOf before get; if no head is found, break
					// leaves the list untouched.
					if(!SpeakRoomControl.getInstance().isOutOf(DressingRoomResource.getInstance().getMaleRoleResource().get_imageMessageList_Head(),currentHeadInedx)){
						rl = DressingRoomResource.getInstance().getMaleRoleResource().get_imageMessageList_Head().get(currentHeadInedx);
					}
					if(rl == null)
						break;
					headMsg = rl.getHeadResourceMessage();
					// Only heads of save type "1" are removed; any other head sends
					// UPDATE_SELECT_HEAD_IS_SYSTEM instead.
					if(rl.getSaveType().equalsIgnoreCase("1")){
						Print.e("","-------OnItemLongClickListener---删除前---->",SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().size()+"");
						// Removes the head from the in-memory list and, when
						// FunctionDressingControler.instance exists, sets that list on its
						// resource as well.
						SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().remove(currentHeadInedx);
						if(FunctionDressingControler.instance != null){
							FunctionDressingControler.instance.getDressingRoomResource().getMaleRoleResource().set_imageMessageList_Head(SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head());
						}
						Print.e("","-------OnItemLongClickListener------->",SpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().size()+"");
						if(headMsg != null){
							try {
								// The database rows are identified by the head's phone id and save
								// type and flagged deleted. A failure is only printed, and the
								// in-memory removal stays in place.
								UserHead userHead = new UserHead();
								userHead.setPhoneId(rl.getImgPhoneId());
								userHead.setIsDel(1);
								userHead.setType(rl.getSaveType());
								SQLiteDatabase db = SqliteDb.getInstance().openDatabse_UserHead();
								DressingUserHeadResourceLoader drl = new DressingUserHeadResourceLoader(db);
								drl.delImageParameter(userHead, db);
								drl.delUserHead(userHead, db);
								db.close();
								drl.destroy();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Sets isShanChu so the rebuild below resets the shown head to 0, then
						// rebuilds all pages from the shortened list.
						isShanChu = true;
						setRedLineGridViewDressiong(materialType);
					}else{
						Print.e("","-------OnItemLongClickListener------->","1");
						ActivityUtil.sendUiHandlerMsg(ActivityUtil.getHandler(),ActivityUtil.UPDATE_SELECT_HEAD_IS_SYSTEM);
					}
					break;
				}
				// The dialog is dismissed after either choice.
				if(delCustomDialogView != null)
					delCustomDialogView.dismiss();
			}
		});
		delCustomDialogView.show();
	}
	
	@Override
	public void show() {

	}

	@Override
	public void init() {
		// Order matters: the root view must exist before the pages look up viewpager and llayout
		// in it, and init1 finds the head buttons in that same view.
		initPopupWindow(resourceId);
		setRedLineGridViewDressiong(materialType);
		init1();
	}

	@Override
	public void destroy() {
		// Clears the shared flag that item taps set.
		Util.isClickEpOrHead = false;
		if(pop != null && pop.isShowing()){
			pop.dismiss();
		}
		// Once pop is null, any delayed dismiss still queued on the handler finds nothing to
		// dismiss.
		pop = null;
		if(views != null){
			views.clear();
			views = null;
		}
		if(pageAdapter != null){
			pageAdapter.destory();
			pageAdapter = null;
		}
		if(imageViews != null){
			for(int i=0;i<imageViews.length;i++){
				imageViews[i] = null;
			}
			imageViews = null;
		}
		if(gridViews != null){
			for(int i=0;i<gridViews.length;i++){
				gridViews[i] = null;
			}
			gridViews = null;
		}
		inflater = null;
		adapters = null;
		image_parent = null;
		viewPager = null;
		if(view != null)
			view = null;
		activity = null;
	}

	@Override
	public void removeAllView() {
		
	}
	
	/**
	 * Starts after one second and runs every 600 ms, posting message 2072 with an argument that
	 * alternates by showType parity: when showType is 1 it sends 1, and when showType is 2 it
	 * sends 0.
	 */
	private void setTimer(Timer timer) {
		timer.schedule(new TimerTask() {
			int i = 100;
			@Override
			public void run() {
				showType++;
			    if(showType % 2 == 0)
			    	ActivityUtil.sendUiHandlerMsg(2072, null, 0);
			    else
			    	ActivityUtil.sendUiHandlerMsg(2072, null, 1);
			}
		}, 1000, 600);
	}
}
