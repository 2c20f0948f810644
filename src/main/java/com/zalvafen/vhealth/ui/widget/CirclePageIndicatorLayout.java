/*
 * Builds a row of page-indicator dots inside a LinearLayout given by the caller, one ImageView per
 * page, and shows the first dot as selected. Each dot's tag holds its creation index.
 * setPositionSelect matches that index against the requested position to move the highlight.
 */
package com.zalvafen.vhealth.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalvafen.vhealth.R;

public class CirclePageIndicatorLayout {


    private LinearLayout mKeywordsLayout;
    private  static final int Margin=5;


    public CirclePageIndicatorLayout(Context context, LinearLayout mKeywordsLayout, int count){
        this.mKeywordsLayout=mKeywordsLayout;
        initCircleIndicatorView(context,mKeywordsLayout,count);
    }


    private ImageView createTextView(Context context){
    	  // Sizes are raw pixels, not dp: a 12 by 12 dot with 5 px margins and 10 px below.
    	  LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(12, 12);
          lp.leftMargin=Margin;
          lp.rightMargin=Margin;
          lp.topMargin=Margin;
          lp.bottomMargin=10;
          ImageView img=new ImageView(context);
          img.setLayoutParams(lp);
          img.setFocusableInTouchMode(false);
          img.setBackgroundResource(R.drawable.index_head_circle_def);
          return img;
    }


    /**
     * Appends to whatever the layout already holds, so a second call adds a second set; a count of
     * 0 adds nothing.
     */
    public void initCircleIndicatorView(Context context,LinearLayout mKeywordsLayout,int count){
        for(int i=0;i<count;i++){
            ImageView keywordView=createTextView(context);
            if(i==0){
                keywordView.setBackgroundResource(R.drawable.index_head_circle_select);
            }
            keywordView.setTag(i);
            mKeywordsLayout.addView(keywordView);
        }
    }



    /**
     * 选中指定位置的指示点
     */
    public void setPositionSelect(int position){
        if(null==mKeywordsLayout) return;
        if(mKeywordsLayout.getChildCount()==0) return;
        for(int i=0;i<mKeywordsLayout.getChildCount();i++){
            // Every child needs an Integer tag, or the cast fails. A position with no matching tag
            // leaves all dots unselected.
            int index=(Integer)(mKeywordsLayout.getChildAt(i).getTag());
            mKeywordsLayout.getChildAt(i).setBackgroundResource(R.drawable.index_head_circle_def);
            if(index==position){
                mKeywordsLayout.getChildAt(index).setBackgroundResource(R.drawable.index_head_circle_select);
            }
        }
    }


    public interface TextViewOnClickListener{
        void onClick(View view);
    }


}
