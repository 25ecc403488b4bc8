package com.ralmebex.group;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Tabbed main screen: the bottom tab views call back onClick/onFocusChange of the subclass, and
 * the chosen child activity is shown inside getContainer().
 */
public abstract class AbstractMyActivityGroup extends ActivityGroup implements View.OnClickListener, View.OnFocusChangeListener
{
    
    /** true when the last setContainerView had to create its activity */
    protected boolean isActivityNull = false;
    
    /**
     * The subclass sets its layout before calling this, so the tab views can be wired here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initRadioBtns();
    }
    
    protected abstract ViewGroup getContainer();
    
    protected abstract void initRadioBtns();
    
    protected void initRadioBtn(int id)
    {
        View view = findViewById(id);
        view.setOnClickListener(this);
        view.setOnFocusChangeListener(this);
    }
    
    /**
     * Starts the child activity under the given id, or reuses the running one, and shows its
     * window in the container.
     */
    protected void setContainerView(String id, Class<?> activity)
    {
        LocalActivityManager manager = getLocalActivityManager();
        isActivityNull = manager.getActivity(id) == null;
        ViewGroup container = getContainer();
        container.removeAllViews();
        Window window = manager.startActivity(id, new Intent(this, activity));
        container.addView(window.getDecorView(),
                          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                     ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
