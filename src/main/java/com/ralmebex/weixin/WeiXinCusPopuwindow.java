/*
 * Shows a popup picker for expression images (materialType 1) or user head images (materialType
 * 2). It splits the cached image list into pages of grid views inside a ViewPager, with a row of
 * page-indicator dots beneath. init() must run its steps in order: initPopupWindow inflates and
 * shows the content view, setRedLineGridViewDressiong builds the pages inside that view, and init1
 * wires the head-making button found in it. Tapping a cell sends an index, built from the current
 * page mCurSel and the cell position, to WeiXinSpeakRoomControl, then dismisses the popup after
 * one second. Any dismissal runs destroy, which nulls the activity, so an instance serves one
 * showing.
 */
package com.ralmebex.weixin;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ralmebex.customwidget.CustomGridView;
import com.ralmebex.customwidget.CustomProgressBarView;
import com.ralmebex.main.GroupActivity_SIMS;
import com.ralmebex.main.MakeHeadCourseActivity;
import com.ralmebex.main.R;
import com.ralmebex.speakRoom.expression.ResourceListGridAdapter2;
import com.ralmebex.speakRoom.expression.ViewPageAdapter;
import com.ralmebex.sql.SqliteDb;
import com.ralmebex.utils.ActivityUtil;
import com.ralmebex.utils.Print;
import com.ralmebex.utils.ResourceLoader;
import com.ralmebex.utils.SharedPreferencesManager;
import com.ralmebex.utils.UsageStatistics;
import com.ralmebex.utils.Util;
import com.calnetec.mode.ImageMessage;
import com.braravik.headdata.ReadSdCardDb;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.List;

import org.braravik.cartoonwo.CartoonWo;
import org.braravik.cartoonwo.customwidget.CustomDialogModuleViewTips;
import org.braravik.dress.dressingRoom.DressingRoomActivity;

/**
 * 自定义POPUWEINDOW
 */
public class WeiXinCusPopuwindow implements Screen {

    /**
     * reader
     */
    private ReadSdCardDb reader = null;

    /**
     * page_size
     */
    private int page_size;

    /**
     * page_Max
     */
    private int PAGE_MAX = 12;

    /**
     * viewPager
     */
    private ViewPager viewPager = null;

    /**
     * views
     */
    private List<View> views;

    /**
     * pageAdapter
     */
    private ViewPageAdapter pageAdapter;

    /**
     * imageViews
     */
    private ImageView[] imageViews;

    /**
     * gridViews
     */
    private GridView[] gridViews;

    /**
     * adapters
     */
    private ResourceListGridAdapter2[] adapters;

    /**
     * inflater
     */
    private LayoutInflater inflater;

    /**
     * image_parent
     */
    private View view, image_parent;

    /**
     * mCurSel
     */
    private int mCurSel;

    /**
     * activity
     */
    private Activity activity = null;

    /**
     * pop
     */
    private PopupWindow pop = null;

    /**
     * resourceId
     */
    private int resourceId;

    /**
     * materialType
     */
    private int materialType;

    /**
     * ResourceLoader
     */
    private ResourceLoader loader = null;
    /**
     * SharedPreferencesManager
     */
    private SharedPreferencesManager spm = null;
    /**
     * CustomDialogModuleViewTips
     */
    private CustomDialogModuleViewTips delCustomDialogView = null;

    /**
     * currentHeadInedx
     */
    private int currentHeadInedx = -1;
    
    /**
     * One-shot flag: when true, the next page build resets the shown head to index 0 and clears
     * the flag again. Nothing in this class sets it to true.
     */
    private boolean isShanChu=false;

    /**
     * 构造函数 层面 POPUWEINDOW
     * @param activity
     * @param resourceId
     * @param materialType 1.表情2.头像
     */
    public WeiXinCusPopuwindow(Activity activity, int resourceId, int materialType) {
        // The activity is kept until destroy nulls it. After that, setRedLineGridViewDressiong
        // returns early and initPopupWindow would dereference null, so init must not be called
        // twice on one instance.
        this.activity = activity;
        this.resourceId = resourceId;
        this.materialType = materialType;

        // This manager is kept for the head-cell click handler, which rebuilds it lazily if it is
        // ever null.
        spm = new SharedPreferencesManager(activity);
    }

    /**
     * 初始化 层面 POPUWEINDOW
     * @param resourceId
     */
    private void initPopupWindow(int resourceId) {
        // The layout is inflated with no parent. Later lookups of the pager, the dot row and the
        // make-me button search this field, so it must be set before the other init steps run.
        view = activity.getLayoutInflater().inflate(resourceId, null);
        // Popup width and height in pixels are chosen by Util.screenType, with one fallback size
        // for any other value. The head popup (type 2) also has a size for screenType 8. Any other
        // materialType leaves pop null, and the listener set below would then throw.
        if (materialType == 1) {
            if ((Util.screenType == 1) || (Util.screenType == 5)) {
                pop = new PopupWindow(view, 400, 290);
            } else if ((Util.screenType == 2) || (Util.screenType == 6)) {
                pop = new PopupWindow(view, 530, 400);
            } else {
                pop = new PopupWindow(view, 335, 250);
            }
            // A background drawable is set together with outside-touchable and focusable, which is
            // what lets touches outside the popup and the back key dismiss it on older platform
            // versions.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            // The popup is anchored to its own content view, and the x/y offsets are fixed per
            // screenType. For example, screenType 2 places an expression popup at offset (110,
            // 555).
            if (Util.screenType == 1) {
                pop.showAsDropDown(view, 39, 478);
            } else if (Util.screenType == 2) {
                pop.showAsDropDown(view, 110, 555);
            } else if (Util.screenType == 6) {
                pop.showAsDropDown(view, 48, 555);
            } else if (Util.screenType == 5) {
                pop.showAsDropDown(view, 120, 458);
            } else {
                pop.showAsDropDown(view, 50, 361);
            }

        } else if (materialType == 2) {
            // Head popups use smaller heights than expression popups on the same screenType, for
            // example 208 rather than 290 for types 1 and 5. Offsets add cases for types 7 and 8.
            if ((Util.screenType == 1) || (Util.screenType == 5)) {
                pop = new PopupWindow(view, 400, 208);
            } else if ((Util.screenType == 2) || (Util.screenType == 6)) {
                pop = new PopupWindow(view, 530, 283);
            } else if (Util.screenType == 8) {
                pop = new PopupWindow(view, 400, 360);
            } else {
                pop = new PopupWindow(view, 335, 174);
            }
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            if (Util.screenType == 1) {
                pop.showAsDropDown(view, 39, 580);
            } else if (Util.screenType == 2) {
                pop.showAsDropDown(view, 110, 790);
            } else if (Util.screenType == 5) {
                pop.showAsDropDown(view, 120, 580);
            } else if (Util.screenType == 6) {
                pop.showAsDropDown(view, 48, 790);
            } else if (Util.screenType == 7) {
                pop.showAsDropDown(view, 50, 500);
            } else if (Util.screenType == 8) {
                pop.showAsDropDown(view, 75, 605);
            } else {
                pop.showAsDropDown(view, 50, 465);
            }

        }

        // Every dismissal, whether from an outside touch, the back key or the delayed dismiss
        // runnables, funnels into destroy, so cleanup happens exactly on close.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                destroy();
            }
        });
    }

    /**
     * 层面 POPUWEINDOW上面的 自定义按钮的处理
     */
    private void init1() {
        /*取消进度条*/
        CustomProgressBarView.getInstance().dismiss();

        // Only the head picker has the make-me button; for expressions this method only hides the
        // progress bar.
        if (materialType == 2) {
            ImageView button = (ImageView)view.findViewById(R.id.makemeButton);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// A usage counter is bumped on every press, even when the head limit is
                	// reached below.
                	UsageStatistics.cartoonMe_cartoonYourselfCount++;
                	Print.d("", "--------cartoonMe_cartoonYourselfCount----*****-----", UsageStatistics.cartoonMe_cartoonYourselfCount+"");
                	
                    Print.e("", "makeme button--000-->", "-----------");

                    //判断头像的数量是否已达到49
                    if (WeiXinSpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head().size() >= 49) {
                        // The list already holds 49 or more heads, so no new one is made; the UI
                        // handler is told to show the limit notice instead.
                        ActivityUtil.sendUiHandlerMsg(ActivityUtil.DRESSING_SHOW_HEAD_MAX);
                    } else {
	                    // A fresh preferences manager is opened just for this check and closed
	                    // again after both branches.
	                    SharedPreferencesManager shpm = new SharedPreferencesManager(activity);
	
	                    // Both branches reset the same seven last-selected indices to -1 before
	                    // leaving, so a new head starts with no remembered part selection. Only
	                    // the follow-up step differs.
	                    if (!shpm.isSigned(shpm.CTW_SIGNED)) {
	                        WeiXinSpeakRoomControl.getInstance().lastBearIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastDecorationIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastFaceIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastGlassIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastHairIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastExpressionIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastMakeUpIndex = -1;
	
	                        // When not signed, the course activity is opened instead of the
	                        // external head maker.
	                        Intent intent = new Intent(activity, MakeHeadCourseActivity.class);
	                        activity.startActivity(intent);
	                    } else {
	                        WeiXinSpeakRoomControl.getInstance().lastBearIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastDecorationIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastFaceIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastGlassIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastHairIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastExpressionIndex = -1;
	                        WeiXinSpeakRoomControl.getInstance().lastMakeUpIndex = -1;
	                        // When signed, CartoonWo is started on the current activity, and then
	                        // gets its callback, server URI and user ID set. This order matches
	                        // the calls shown; the setters run after start.
	                        CartoonWo.getInstance().start(ActivityUtil.getActivity(), 0);
	                        CartoonWo.getInstance().setCartoonWoCallBackListener(
	                                GroupActivity_SIMS.instance);
	                        CartoonWo.getInstance().setURI(Util.httpCartoonwoHead);
	                        CartoonWo.getInstance().setUserID(Util.inviteUserID);
	                    }
	                    shpm.close();
                    }
                    // The popup closes one second after the press, on both branches and also at
                    // the head limit. The null and isShowing checks cover a popup that destroy has
                    // already cleared.
                    ActivityUtil.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (pop != null && pop.isShowing()) {
                                pop.dismiss();
                            }
                        }
                    }, 1000);
                }
            });
        }
    }

    /**
     * 层面 POPUWEINDOW上面的 设置动态 RedLineGridView内容
     * @param materialType
     */
    private void setRedLineGridViewDressiong(int materialType) {
        // Returns early after destroy, because activity is null then.
        if (activity == null) {
            return;
        }
        final int type = materialType;
        try {
            // The loader is created once and reused by every cell click to decode bitmaps. destroy
            // closes it.
            if (loader == null) {
                loader = new ResourceLoader(activity.getResources());
            }

            // The head database reader is created only if absent and is closed and nulled right
            // after the lists are fetched, so it lives only during this build.
            SQLiteDatabase db_userHead = SqliteDb.getInstance().openDatabse_UserHead();
            if (reader == null) {
            	reader = new ReadSdCardDb(db_userHead);
            }
            // The list comes straight from the shared dressing-room resource, so pages reflect
            // whatever that cache holds at build time.
            ArrayList<ImageMessage> imageMessages = null;
            if (materialType == 1) {
                // Expressions are read from the database only when the cached list is empty, and
                // the result is stored back in the cache, so later openings skip the read.
                if (WeiXinSpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Expression().size() == 0) {
                	WeiXinSpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().set_imageMessageList_Expression(reader.getSdCardDb(ReadSdCardDb.Type.Expression,
                            ReadSdCardDb.Gender.Total));
                }
                imageMessages = WeiXinSpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Expression();
            } else if (materialType == 2) {
                // Heads use 8 cells per page instead of the default 12. The click and long-press
                // handlers hard-code 8 for heads to match.
                PAGE_MAX = 8;

                Print.v("", "setRedLineGridViewDressiong--->", "-get_imageMessageList_Head---:--->");
                imageMessages = WeiXinSpeakRoomControl.getInstance().getDressingRoomResource().getMaleRoleResource().get_imageMessageList_Head();
                    //如果删除头像的话 就显示 第一个头像
                if (isShanChu){
                    WeiXinSpeakRoomControl.getInstance().setHeadIndexUpdataShow(0);
                    isShanChu=false;
                }
              
                Print.e("", " 删除头像 ->", "-size ->" + imageMessages.size());
            }
            if (reader != null) {
                reader.close();
            }
            reader = null;

            // The size check always passes; an empty list gives zero pages and falls through to
            // the empty-list exit below.
            if (imageMessages != null && imageMessages.size() >= 0) {
                int list_size = imageMessages.size();
                // Ceiling division. For example, 20 heads at 8 per page give 20 % 8 = 4, not zero,
                // so 20 / 8 + 1 = 3 pages; 24 heads give exactly 3.
                page_size = list_size % PAGE_MAX == 0 ? list_size / PAGE_MAX
                        : (list_size / PAGE_MAX) + 1;//计算页数;
                Print.e("", "-------AlbumActivity------->", page_size + "---page_size>");
                // Captured by the click listener, which uses it to map (page, cell) back to an
                // ImageMessage.
                final List<ArrayList<ImageMessage>> resourceLists = new ArrayList<ArrayList<ImageMessage>>();

                Print.v("", "test", "page_size:" + page_size + ",list_size:" + list_size);
                ArrayList<ImageMessage> arrayList = null;
                // A new chunk starts at each multiple of PAGE_MAX, and the previous chunk is
                // stored then. For 20 heads, i = 8 stores items 0–7, i = 16 stores 8–15, and the
                // last chunk (16–19) is added after the loop.
                for (int i = 0; i < list_size; i++) {
                    if (i % PAGE_MAX == 0) {
                        if (i != 0) {
                            resourceLists.add(arrayList);
                        }
                        arrayList = new ArrayList<ImageMessage>();
                    }
                    arrayList.add(imageMessages.get(i));
                }
                // The final partial or full chunk is never added inside the loop, so it has to be
                // added here. For an empty list arrayList stays null and nothing is added.
                if (arrayList != null && arrayList.size() > 0) {
                    resourceLists.add(arrayList);
                }

                // One page view, grid and adapter is built per page. The arrays are sized by
                // page_size, which equals resourceLists.size() here.
                views = new ArrayList<View>();
                inflater = activity.getLayoutInflater();
                // Typed as GridView[] but allocated as CustomGridView[], so each stored grid must
                // be a CustomGridView or the store throws ArrayStoreException.
                gridViews = new CustomGridView[page_size];
                adapters = new ResourceListGridAdapter2[page_size];
                for (int i = 0; i < page_size; i++) {
                    View view = null;
                    if (materialType == 1) {
                        view = inflater.inflate(R.layout.experssion_item_gridview, null);
                        gridViews[i] = (GridView)view.findViewById(R.id.face_item_grid);
                    } else if (materialType == 2) {
                        view = inflater.inflate(R.layout.head_item_gridview, null);
                        gridViews[i] = (GridView)view.findViewById(R.id.face_item_grid);
                    }

                    // Each adapter gets only its own page's chunk, so grid positions are 0-based
                    // within the page.
                    adapters[i] = new ResourceListGridAdapter2(activity, materialType);
                    adapters[i].setList(resourceLists.get(i));
                    gridViews[i].setAdapter(adapters[i]);
                    gridViews[i].setSelector(new ColorDrawable(Color.TRANSPARENT));
                    gridViews[i].setFadingEdgeLength(0);
                    // The index math uses mCurSel, the page tracked by setCurPoint, rather than
                    // the grid's own page, so it relies on the dot state following the pager.
                    gridViews[i].setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View v, int grid_position,
                                                long arg3) {
                        	UsageStatistics.cartoonMe_changeHeadCount++;
                        	
                        	Print.d("", "---cartoonMe_changeHeadCount--->", UsageStatistics.cartoonMe_changeHeadCount+"");
                            Print.d("", "---HeadIndex--->", "mCurSel:---"
                                    + mCurSel + ",grid_position:---"
                                    + grid_position + "---View--->" + v);
                            try {
                                int position_=grid_position;
                                // For example, page 1, cell 3 of the head picker selects
                                // resourceLists.get(1).get(3), which is overall head index 1 * 8 +
                                // 3 = 11.
                                ImageMessage aMessage = resourceLists.get(mCurSel).get(position_);
                                // The original-size bitmap is decoded before branching. The
                                // expression branch uses it, and the head branch only logs it.
                                Bitmap bitmap0 = loader.loadImage(aMessage, ResourceLoader.ImageType.ORIGINAL);
                                Print.e("", "-------AlbumActivity------->", bitmap0 + "");
                                if (materialType == 1) {

                                    // This is 0 only on the first page at position 0, and that
                                    // slot clears the expression. Other slots pass the index
                                    // across the pages.
                                    if ((mCurSel) * 4 + position_ == 0) {
                                        // Passing -1 with a null bitmap clears the expression.
                                        WeiXinSpeakRoomControl.getInstance().updataExpression(-1,null, true);
                                    } else {
                                        // Other cells pass their overall index. For example, page
                                        // 2, cell 5 with 12 per page gives 2 * 12 + 5 = 29.
                                        WeiXinSpeakRoomControl.getInstance().updataExpression(mCurSel * PAGE_MAX + position_,bitmap0, true);
                                    }
                                } else if (materialType == 2) {
                                    // For heads, both flags are set before the index is saved and
                                    // shown.
                                    Util.isCanSaveOther = true;
                                    org.braravik.dress.utils.Util._LOG_CARTOONWO_HEAD = 0;
                                    if (spm == null && activity != null) {
                                        spm = new SharedPreferencesManager(activity);
                                    }
                                    // The head index is stored in preferences as a string under
                                    // "headIndex" and then pushed to the display with the same
                                    // value.
                                    spm.setData("headIndex", (mCurSel)
                                            * 8 + position_ + "");
                                    Print.d("", "---HeadIndex--->", "--arg2-->"
                                            + position_ + "-mCurSel->" + mCurSel
                                            + "---DressingRoomActivity.headIndex---->"
                                            + DressingRoomActivity.headIndex);
                                    // Same index as stored above: page times 8 plus cell position.
                                    WeiXinSpeakRoomControl.getInstance().setHeadIndexUpdataShow((mCurSel) * 8
                                            + position_);
                                }
                                //关闭
                                ActivityUtil.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (pop != null && pop.isShowing()) {
                                            pop.dismiss();
                                        }
                                    }
                                }, 1000);

                            } catch (IndexOutOfBoundsException e) {
                                // An index past the page chunk or page list is caught here and
                                // only logged, and the popup then stays open because the delayed
                                // dismiss is skipped.
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

                    /**
                     * 长按 记录头像下标
                     */
                    gridViews[i].setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                            // Only head pickers record the pressed head's overall index (page
                            // times 8 plus position), for use elsewhere. It stays -1 until such a
                            // press.
                            if (type == 2) {
                                currentHeadInedx = (mCurSel) * 8 + position;
                                Print.e("", "-------OnItemLongClickListener------->", "" + currentHeadInedx);
                            }
                            // Returning false leaves the long press unconsumed.
                            return false;
                        }
                    });

                    // Pages are added in page order, so pager position i shows resourceLists chunk
                    // i.
                    views.add(view);

                }
                // The page views are bound to the pager inside the popup's content view
                // (this.view). The loop variable named view only shadows that field within the
                // loop.
                pageAdapter = new ViewPageAdapter(views);
                viewPager = (ViewPager)this.view.findViewById(R.id.viewpager);
                viewPager.setAdapter(pageAdapter);

                viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        // A swipe updates the indicator dots and mCurSel, which the click handlers
                        // read.
                        setCurPoint(position);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });


                Print.e("", "AlbumActivity--->",
                        "resourceLists.size()--->" + resourceLists.size()
                );
                // With no images, the old dot references are cleared and the method returns before
                // building dots, leaving mCurSel at its previous value.
                if (resourceLists != null && resourceLists.size() == 0) {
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


                // The dot row is emptied first so earlier dots do not pile up with the new ones.
                LinearLayout linearLayout = (LinearLayout)view.findViewById(R.id.llayout);
                linearLayout.removeAllViews();
                // 将小白点添加到布局中
                imageViews = new ImageView[page_size];
                // One dot is added per page. Its tag holds its page index, which the click handler
                // reads back.
                for (int i = 0; i < page_size; i++) {
                    View image_parent = inflater.inflate(R.layout.pageflag_item, null);
                    imageViews[i] = (ImageView)image_parent.findViewById(R.id.pageflag_iv);
                    imageViews[i].setEnabled(true);
                    imageViews[i].setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A dot tap moves the pager, then marks the dot. The page-change
                            // callback may also call setCurPoint, but its same-position guard
                            // makes the repeat a no-op.
                            int pos = (Integer)v.getTag();
                            setCurView(pos);
                            setCurPoint(pos);
                        }
                    });
                    imageViews[i].setTag(i);
                    linearLayout.addView(image_parent);

                }
                // The first page starts selected. A disabled dot marks the current page and
                // enabled dots mark the others.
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
     * 层面 POPUWEINDOW上面的 设置动态 setCurView
     * @param position
     */
    private void setCurView(int position) {
        // Out-of-range positions are ignored; page_size is 0 when nothing was built.
        if (position < 0 || position >= page_size) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    /**
     * 层面 POPUWEINDOW上面的 设置动态 setCurPoint
     * @param position
     */
    private void setCurPoint(int position) {
        // Rejects out-of-range positions and the already-current page, so the dot state is only
        // flipped on a real change.
        if (position < 0 || position > page_size - 1
                || mCurSel == position) {
            return;
        }
        // The previous dot is re-enabled and the new one disabled before mCurSel moves. For
        // example, going from page 0 to page 2 enables dot 0 and disables dot 2.
        imageViews[mCurSel].setEnabled(true);
        imageViews[position].setEnabled(false);
        mCurSel = position;
    }

    /**
     * Showing happens inside init, through initPopupWindow, so this does nothing.
     */
    @Override
    public void show() {
    }

    @Override
    public void init() {
        // 初始化层面 POPUWEINDOW
        initPopupWindow(resourceId);
        // Must follow initPopupWindow, because it looks up the pager and dot row in the inflated
        // view.
        setRedLineGridViewDressiong(materialType);
        // Runs last: it hides the progress bar once the pages exist and wires the head button.
        init1();

    }

    @Override
    public void destroy() {
        // Dismissing here triggers the dismiss listener again only if the popup is still showing;
        // pop is nulled right after.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        // Later delayed dismiss runnables see null and do nothing.
        pop = null;
        if (reader != null) {
            reader.close();
        }
        reader = null;
        // The page list is cleared before the adapter's own cleanup.
        if (views != null) {
            views.clear();
            views = null;
        }
        if (pageAdapter != null) {
            pageAdapter.destory();
        }
        pageAdapter = null;

        // Array slots are nulled one by one and then the arrays themselves, dropping the
        // references to the dot and grid views.
        int i = 0;
        if (imageViews != null) {
            for (i = 0; i < imageViews.length; i++) {
                imageViews[i] = null;
            }
            imageViews = null;
        }
        if (gridViews != null) {
            for (i = 0; i < gridViews.length; i++) {
                gridViews[i] = null;
            }
            gridViews = null;
        }
        // The adapters array is dropped without per-adapter cleanup, and the content view and
        // activity references go with it.
        inflater = null;
        adapters = null;
        image_parent = null;
        viewPager = null;
        if (view != null) {
            view = null;
        }
        // With activity null, a later setRedLineGridViewDressiong returns at once, and this
        // instance cannot be initialised again.
        activity = null;
        // The loader used by the click handlers is closed last, after the grids that used it have
        // been released.
        if (loader != null) {
            loader.close();
        }
        loader = null;
    }


    /**
     * Nothing to remove here; views are released in destroy.
     */
    @Override
    public void removeAllView() {

    }
}
