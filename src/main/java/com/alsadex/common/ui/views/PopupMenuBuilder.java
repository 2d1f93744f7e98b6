/*
 * Shows a popup menu anchored to a view, built on the support library's MenuBuilder and
 * MenuPopupHelper. The constructor creates the menu, inflates a menu resource into it when one is
 * given, and registers this object as the callback for both the menu and the popup helper. Item
 * selections then reach the item listener, and closing reaches the dismiss listener when one is
 * set. Submenus open in their own popup on the same anchor.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenuBuilder implements MenuBuilder.Callback, MenuPresenter.Callback
{
	private Context context;
	private MenuBuilder menu;
	private MenuPopupHelper popupHelper;
	private View anchor;
	
	private PopupMenuItemListener itemSelectedListener;
	private OnMenuDismissListener dismissListener;

	public PopupMenuBuilder(Context context, View anchor)
	{
		// A resource id of 0 skips inflation, so the menu starts empty and is filled through
		// getMenu before show.
		this(context, anchor, 0);
	}

	public PopupMenuBuilder(Context context, View anchor, int menuRes)
	{
		super();
		this.context = context;
		menu = new MenuBuilder(context);
		// Without this callback, onMenuItemSelected would never run and the item listener would
		// not be reached.
		menu.setCallback(this);
		if (menuRes != 0)
		{
			new MenuInflater(context).inflate(menuRes, menu);
		}
		this.anchor = anchor;
		// The helper gets the same MenuBuilder instance, so items added later through getMenu
		// belong to the menu it shows.
		popupHelper = new MenuPopupHelper(context, menu, anchor);
		// The presenter callback is what routes a close of the popup to onCloseMenu.
		popupHelper.setCallback(this);
	}

	public Menu getMenu()
	{
		return menu;
	}

	public void show()
	{
		popupHelper.show();
	}

	public void setOnItemSelectedListener(PopupMenuItemListener listener)
	{
		itemSelectedListener = listener;
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu)
	{
		// No-op.
	}

	@Override
	public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing)
	{
		if (dismissListener != null)
		{
			dismissListener.onDismiss(this);
		}
	}

	@Override
	public boolean onOpenSubMenu(MenuBuilder subMenu)
	{
		// A non-null submenu returns true even when it has no visible items, so it counts as
		// handled although nothing is shown.
		boolean result = true;
		// Show submenus in a separate popup.
		if (subMenu == null)
		{
			result = false;
		}
		else if (subMenu.hasVisibleItems())
		{
			// Each submenu gets a new helper with no callback set, so closing that popup is not
			// reported to onCloseMenu here.
			new MenuPopupHelper(context, subMenu, anchor).show();
		}
		return result;
	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item)
	{
		// With no listener this returns false and the item is reported as unhandled.
		return itemSelectedListener != null && itemSelectedListener.onMenuItemSelected(item);
	}

	public static interface OnMenuDismissListener
	{
		/**
		 * Called when the menu is closed.
		 */
		void onDismiss(PopupMenuBuilder menuBuilder);
	}

	public static interface PopupMenuItemListener
	{
		boolean onMenuItemSelected(MenuItem item);
	}

}
