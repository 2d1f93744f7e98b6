package com.alsadex.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class ToastUtils {
	public static void showToastNearView(Context context, CharSequence text, View view) {
	  int[] viewLocation = new int[2];
	  Rect viewGlobalVisibleRect = new Rect();        
	  view.getLocationOnScreen(viewLocation);
	  view.getWindowVisibleDisplayFrame(viewGlobalVisibleRect);

	  // Y coordinate of the view's vertical centre on screen.
	  int toastY = viewLocation[1] + (view.getHeight()/2);
	  int viewCopyY = view.getHeight();

	  // evaluate how the height of the view compares with the height of the screen
	  // Adjust it with the center of the view in the screen space
	  Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	  // Views whose centre lies within the visible frame height get the toast placed from the top;
	  // otherwise it is placed from the bottom, offset by the view's height.
	  if (toastY < viewGlobalVisibleRect.height()) {
	    toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,
	            0,
	            toastY);
	  } else {
	    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,
	            0,
	            viewCopyY);
	  }
	  toast.show();
	}
}
