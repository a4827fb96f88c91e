/*
 * Inflates the layout_loading resource into itself from every constructor, so that layout's
 * children become this view's children whether it is created in code or from XML.
 */
package com.caltevia.uikit.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.caltevia.uikit.R;

public class LoadingView extends RelativeLayout{

     public LoadingView(Context context) {
         super(context);
         inflateLayout(context);
     }

     public LoadingView(Context context, AttributeSet attrs) {
         super(context, attrs);
         inflateLayout(context);
     }

     public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
         super(context, attrs, defStyleAttr);
         inflateLayout(context);
     }

     /**
      * Passing this as the root attaches the inflated views directly.
      */
     private void inflateLayout(Context context) {
         inflate(context, R.layout.layout_loading ,this);
     }
}
