/*
 * Grid adapter over a list of IntimateFriendsInfo that inflates one image item per cell. The
 * constructor runs init, which gets a LayoutInflater from the context and builds a ResourceLoader
 * from its resources. setList supplies the data that getCount and getItem read directly. getView
 * inflates an item only when no recycled view is given and attaches a GridHolder to it as the tag.
 */
package com.ralmebex.speakRoom.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralmebex.main.R;
import com.ralmebex.mode.IntimateFriendsInfo;
import com.ralmebex.utils.ResourceLoader;
import com.braravik.headdata.Screen;

import java.util.ArrayList;
import java.util.List;

public class FriendListGridAdapter extends BaseAdapter implements Screen {

    /**
     * Null until setList is called; getCount reads its size directly, so setList must run before
     * the grid asks for a count.
     */
    private List<IntimateFriendsInfo> albumResourceMessages;

    private int type = 0;
    // 上下文
    private Context context;
    // 资源Layout加载器
    private LayoutInflater mInflater;
    // 资源加载反射器
    private ResourceLoader loader;


    Bitmap dress_bit;
    int value = 130;

    public FriendListGridAdapter(Context context) {
        this.context = context;
        init();
    }

    /**
     * After the list is replaced on an adapter already attached to a grid, the caller must call
     * notifyDataSetChanged, which this method does not do.
     */
    public void setList(ArrayList<IntimateFriendsInfo> albumResourceMessages) {
        this.albumResourceMessages = albumResourceMessages;
    }

    @Override
    public int getCount() {
        return albumResourceMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return albumResourceMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change if items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is returned as is, with the holder set when it was first
        // inflated.
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the item's root element are
            // not resolved against the grid.
            convertView = mInflater.inflate(R.layout.experssion_item_imageview,
                    null);
            GridHolder holder = new GridHolder();
            holder.appImage = (ImageView) convertView
                    .findViewById(R.id.itemImage);
            convertView.setTag(holder);

            // Guards against an empty list or a position past the end; getItem has no such check,
            // and List.get throws IndexOutOfBoundsException there.
            if (albumResourceMessages.size() > 0
                    && position < albumResourceMessages.size()) {
                IntimateFriendsInfo albumResourceMessage = albumResourceMessages
                        .get(position);
            }
        }
        return convertView;
    }

    @Override
    public void show() {
    }

    @Override
    public void init() {
        // 资源Layout加载器
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 图像资源加载器
        loader = new ResourceLoader(context.getResources());

    }

    @Override
    public void destroy() {

    }

    @Override
    public void removeAllView() {
    }

    /**
     * 列表项包装器
     */
    private class GridHolder {
        /**
         * 表情的上图片
         */
        ImageView appImage;

    }

}
