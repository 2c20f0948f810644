/*
 * Compound LinearLayout that inflates view_steps into itself and keeps references to three
 * TextViews for the year's highest, weekly and monthly step figures. Each setter writes its string
 * into one view, and resetTexts puts "-" into all three.
 */
package com.zalvafen.vhealth.module.userinfo.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elnoro.activity.R

class StepsBottomView : LinearLayout
{
    var view: View?=null
    var tv_highest:TextView?=null
    var tv_weeksteps:TextView?=null
    var tv_monthsteps:TextView?=null
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    {
        // Passing this as root attaches the inflated layout directly, so the findViewById calls
        // below find its children.
        view=LayoutInflater.from(context).inflate(R.layout.view_steps,this)
        tv_highest=findViewById(R.id.tv_highest)
        tv_weeksteps=findViewById(R.id.tv_weeksteps)
        tv_monthsteps=findViewById(R.id.tv_monthsteps)
    }

    fun  resetTexts()
    {
        tv_highest?.text="-"
        tv_monthsteps?.text="-"
        tv_weeksteps?.text="-"
    }

    fun setMouthStepsByCurrentYear(str:String)
    {
        tv_monthsteps?.text=str
    }

    fun setWeekStepsByCurrentYear(str:String)
    {
        tv_weeksteps?.text=str
    }

    fun setMaxStepsByCurrentYear(str:String)
    {
        tv_highest?.text=str
    }


}
