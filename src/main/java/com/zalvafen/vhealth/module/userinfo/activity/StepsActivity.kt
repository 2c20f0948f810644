/*
 * Screen that hides the finish icon when its body is set up and then hands itself to
 * StepsHelper.getSteps; the overrides supply the title stub, layout and title.
 */
package com.zalvafen.vhealth.module.userinfo.activity

import android.view.View
import android.widget.ImageView
import com.elnoro.activity.R
import com.zalvafen.vhealth.SuperActivity
import com.zalvafen.vhealth.module.userinfo.utils.calsteps.StepsHelper


class StepsActivity : SuperActivity()
{
    companion object {}


    override fun initBody()
    {
        val iv_finish = findViewById<ImageView>(R.id.ivFinish)
        // GONE rather than INVISIBLE, so the icon takes no layout space.
        iv_finish.visibility = View.GONE
        StepsHelper.getSteps(this)


    }


    override  fun hasTitleStub() = true

    override fun setContentLayoutId() = R.layout.activity_steps

    override fun setTitle() = "步数"
}
