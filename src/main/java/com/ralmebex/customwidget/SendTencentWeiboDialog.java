/*
 * Shows a dialog of friend avatars taken from Util.intimatelist, split into pages of 8 grids
 * inside a ViewPager. The user marks up to three friends. The send button then posts the text and
 * picture held in WeiboTools.imageMsg, with an " @name" added for each marked friend, through
 * uploadStatusToQQ. The Vector ve holds the chosen names and is shared by every grid's click
 * handler and the send handler. mCurSel tracks the page on screen, so a grid cell position can be
 * mapped back to an index in the friend list.
 */
package com.ralmebex.customwidget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralmebex.main.CusAdapter;
import com.ralmebex.main.R;
import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.speakRoom.expression.ViewPageAdapter;
import com.ralmebex.utils.Util;
import com.ralmebex.utils.weibooauth.WeiboTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.braravik.cartoonwo.utils.Print;

public class SendTencentWeiboDialog {
private List<View> views;
private LayoutInflater inflater;
private ViewPageAdapter pageAdapter;
private Dialog dialog;
private Activity activity;
private CusAdapter[] adapters;
private GridView[] gridViews;
private int page_size;
/**
 * Index of the page the ViewPager is showing. Click handlers use mCurSel * 8 + position to find
 * the friend in Util.intimatelist.
 */
private int mCurSel;

private ImageView itaImageViewPre = null;
private ImageView itaImageViewNext = null;
private ViewPager itaViewpager = null;
private RelativeLayout itaSendButton = null;
private LinearLayout itBackImage = null;
/**
 * Limits the "three friends at most" toast to once per second. It is cleared when the toast shows
 * and set again by a delayed runnable on mHandler.
 */
private  boolean isShowToast =true;
private ArrayList<HashMap<String,ImageView>> nameList = null;

private String nameOne = "";
private String nameTwo ="";
private String[] nameStr = new String[3];
private int  PAGE_MAX = 12;

private String content = "" ;

private Handler mHandler = new Handler();
private LinearLayout itaLayout = null;
public SendTencentWeiboDialog(Activity activity){
	this.activity =activity;
	nameList = new ArrayList<HashMap<String,ImageView>>();
}
	public void show(){
		// Each call inflates fresh views and a new Dialog, so the page grids are rebuilt from the
		// current friend list every time.
		itaLayout =(LinearLayout)LayoutInflater.from(activity).inflate(R.layout.friend_head_layout,null);
		itaViewpager=(ViewPager)itaLayout.findViewById(R.id.itaViewpager);
		itaImageViewPre = (ImageView)itaLayout.findViewById(R.id.ita_pre);
		itaImageViewNext = (ImageView)itaLayout.findViewById(R.id.ita_next);
		itaSendButton =(RelativeLayout)itaLayout.findViewById(R.id.itaSendButton);
		itBackImage =(LinearLayout)itaLayout.findViewById(R.id.dialogtitleImageback);
		// Builds the ViewPager pages before the layout becomes the dialog content.
		setRedLineGridViewDressiong(itaLayout);
		dialog = new Dialog(activity,R.style.Dialog);
		dialog.setContentView(itaLayout);
		 // Closes the shared progress bar, if one exists, so it does not sit over this dialog.
		 if(CustomProgressBarView.instance != null){
				CustomProgressBarView.getInstance().dismiss();
			}
		 dialog.show();
		 
		 itaSendButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The text is rebuilt from imageMsg on every tap, so mentions never pile up across
				// taps. For example, text "hi" with ve = ["a", "b"] gives "hi @a @b".
				content = WeiboTools.imageMsg.getContainingText();
				if(ve !=null){
					for(int j = 0 ; j< ve.size() ; j++){
						String str = (String)ve.get(j);
						// Null or empty entries in ve add no mention.
						if(str!=null && (str.length()>0)){ 
							content = content +" @"+str;
							Print.d("SendTencentWeiboDialog", "setOnClickListener", "name---->  "+str); 
						}
					}
				}
				
				String picPath = WeiboTools.imageMsg.getFilePath();
				WeiboTools tools = new WeiboTools(activity);
				Print.d("SendTencentWeiboDialog","setOnClickListener","content--->"+content);
				tools.uploadStatusToQQ(content,picPath);
				// After the upload call starts, the dialog closes and its button references are
				// dropped.
				destroy();
				
			}
			 
		 });
		 
		 itBackImage.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(dialog != null){
		        	 destroy();
		         }
				
			}
			 
		 });
		 
	}
	/**
	 * Dismisses only if the dialog is showing. Nulling the two views drops this object's
	 * references to them.
	 */
	private void destroy(){
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		if(itaSendButton != null){
			itaSendButton = null;
		}
		if(itBackImage != null){
			itBackImage = null;
		}
	}
	/**
	 * Names the user has marked, in tap order. A name is added only while the size is below 3. It
	 * is kept across pages and read by the send button.
	 */
	Vector<Object> ve = new Vector<Object>();
	private void setRedLineGridViewDressiong(View viewF) {
		if (activity != null) {
			try {
				// The page size is forced to 8, which matches the literal 8 used in the item click
				// index.
				PAGE_MAX = 8;
				 Print.v("", "setRedLineGridViewDressiong--->","-get_IntimateFriendsInfoList_Head---:--->");
				 if ( (Util.intimatelist != null && Util.intimatelist
								.size() > 0)) {
						int list_size = Util.intimatelist.size();
						// Ceiling division. For example, 19 friends gives 19 % 8 = 3, not zero, so
						// page_size = 19 / 8 + 1 = 3 pages holding 8, 8 and 3 friends.
						page_size= list_size % PAGE_MAX == 0 ? list_size / PAGE_MAX
								: list_size / PAGE_MAX + 1;
						Print.e("", "-------AlbumActivity------->", page_size
								+ "---page_size>");
						
						
						List<ArrayList<IntimateFriendsInfo>> IntimateFriendsInfoLists = new ArrayList<ArrayList<IntimateFriendsInfo>>();
						Print.v("", "test", "page_size:" + page_size
								+ ",list_size:" + list_size);
						ArrayList<IntimateFriendsInfo> arrayList = null;
						for (int i = 0; i < list_size; i++) {
							// Each time i reaches a multiple of 8, the chunk just filled is saved
							// and a new one is started. At i = 0 there is nothing to save yet.
							if (i % PAGE_MAX == 0) {
								if (i != 0) {
									IntimateFriendsInfoLists.add(arrayList);
								}
								arrayList = new ArrayList<IntimateFriendsInfo>();
							}
							arrayList.add(Util.intimatelist.get(i));
						}
						// The last chunk is never saved inside the loop, so it is added here. With
						// exactly 16 friends this adds the second full page.
						if (arrayList != null && arrayList.size() > 0) {
							IntimateFriendsInfoLists.add(arrayList);
						}
						views = new ArrayList<View>();
					inflater = activity.getLayoutInflater();
					gridViews = new CustomGridView[page_size];
					adapters = new CusAdapter[page_size];
					for (int i = 0; i < page_size; i++) {
						View view = inflater.inflate(R.layout.friend_head_item_gridview, null);
						// 动态创建gridView
						gridViews[i] = (GridView)view.findViewById(R.id.friend_item_grid);
						// Chunk i goes to page i because the chunking and the page count use the
						// same size of 8.
						adapters[i] = new CusAdapter(IntimateFriendsInfoLists.get(i),activity,gridViews[i]);
						gridViews[i].setAdapter(adapters[i]);
						gridViews[i].setSelector(new ColorDrawable(Color.TRANSPARENT));    //去掉点击时的黄色背景
						gridViews[i].setFadingEdgeLength(0); 
						
						gridViews[i]
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
							final ImageView ivSelect = (ImageView)arg1.findViewById(R.id.iv_friend_select);
							// Turns the tapped cell into a list index through the current page.
							// For example, page 1, cell 2 gives 1 * 8 + 2 = 10.
							nameOne = Util.intimatelist.get( mCurSel * 8 + arg2).getName();
							Print .v("  ","     111", " ivSelect   "+ivSelect+"  arg2  "+arg2);
							// 4 is View.INVISIBLE and 0 is View.VISIBLE. A hidden check mark means
							// the friend is not yet selected.
							if(ivSelect.getVisibility() ==  4 ){
								if(ve != null && ve.size() < 3){
									  ivSelect.setVisibility(0);
									  ve.add(nameOne);
								  }else{
									  if(isShowToast){
										     isShowToast=false;
											Toast toast = Toast.makeText(activity, "最多可以选择三个好友", 0);
											toast.setGravity(Gravity.CENTER, 0,110);
											toast.setDuration(200);
											toast.show();
											mHandler.postDelayed(new Runnable() {  		  			 
												@Override  
												public void run() {  
													isShowToast=true;
												}
											}, 1000);  
										  }
								  }
								Print.d("", "setRedLineGridViewDressiong", ve.size()+"--->"+nameOne);
							}else{
								// Deselects by removing entries that match the tapped name,
								// ignoring case, and hiding the check mark again.
								if(ve != null){
									for(int j = 0 ; j< ve.size() ; j++){
										String str = (String)ve.elementAt(j);
										if(str!= null && (str.equalsIgnoreCase(nameOne))){
											ve.remove(j);
											ivSelect.setVisibility(4);
											Print.d("SendTencentWeiboDialog", "setRedLineGridViewDressiong", "size--->"+ve.size()  );
										}
									}
								}
							}
							}
						});
						views.add(view);
					}
					pageAdapter = new ViewPageAdapter(views);
					itaViewpager.setAdapter(pageAdapter);
					itaViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageScrollStateChanged(int arg0) {

						}

						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						public void onPageSelected(int arg0) {
							// Keeps mCurSel in step with the visible page so the next cell tap
							// maps to the right friend.
							setCurPoint(arg0);
						}
					});
					Print.e("", "AlbumActivity--->", "resourceLists.size()--->"
								+ IntimateFriendsInfoLists.size());
					LinearLayout linearLayout = (LinearLayout) viewF.findViewById(R.id.llayout);
					// Empties this container before the dialog is shown.
					linearLayout.removeAllViews(); // 先清空ll中的子View,

					// The pager starts on page 0, so the index mapping starts there too.
					mCurSel = 0;
				  }    
			  } catch (Exception e) {
				}

			}
		}
		private void setCurPoint(int index) {
			// Ignores indexes outside 0 to page_size - 1 and repeats of the current page.
			if (index < 0 || index > page_size - 1 || mCurSel == index) {
				return;
			}
			mCurSel = index;
	}
	
}
