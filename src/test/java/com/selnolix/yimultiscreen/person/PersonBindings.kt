package com.selnolix.yimultiscreen.person

import android.view.View
import androidx.databinding.DataBinderMapper
import androidx.databinding.DataBindingComponent
import androidx.databinding.DataBindingUtil
import androidx.databinding.MergedDataBinderMapper
import androidx.databinding.ViewDataBinding
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ActivityAboutBindingImpl
import com.selnolix.yimultiscreen.databinding.ActivityNormalQuestionBindingImpl
import com.selnolix.yimultiscreen.databinding.ActivityWebBindingImpl
import com.selnolix.yimultiscreen.databinding.DialogClearDataBindingImpl
import com.selnolix.yimultiscreen.databinding.DialogUpdateBindingImpl
import com.selnolix.yimultiscreen.databinding.ItemQuestionBindingImpl

/**
 * Test scaffolding, to go once com.selnolix.yimultiscreen.DataBinderMapperImpl is in the build (it
 * waits for the tool mapper and the privacy bindings): registers the person layouts' binding
 * classes with DataBindingUtil's mapper, as that mapper would.
 */
object PersonBindings : DataBinderMapper() {
    private val layouts = mapOf<Int, (View, DataBindingComponent?) -> ViewDataBinding>(
        R.layout.activity_about to ::ActivityAboutBindingImpl,
        R.layout.activity_web to ::ActivityWebBindingImpl,
        R.layout.activity_normal_question to ::ActivityNormalQuestionBindingImpl,
        R.layout.dialog_clear_data to ::DialogClearDataBindingImpl,
        R.layout.dialog_update to ::DialogUpdateBindingImpl,
        R.layout.item_question to ::ItemQuestionBindingImpl,
    )
    private val tags = mapOf(
        "layout/activity_about_0" to R.layout.activity_about,
        "layout/activity_web_0" to R.layout.activity_web,
        "layout/activity_normal_question_0" to R.layout.activity_normal_question,
        "layout/dialog_clear_data_0" to R.layout.dialog_clear_data,
        "layout/dialog_update_0" to R.layout.dialog_update,
        "layout/item_question_0" to R.layout.item_question,
    )

    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int) =
        layouts[layoutId]?.invoke(view, component)

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?) = tags[tag] ?: 0

    override fun convertBrIdToString(localId: Int): String? = null

    fun register() {
        val field = DataBindingUtil::class.java.getDeclaredField("sMapper").apply { isAccessible = true }
        (field.get(null) as MergedDataBinderMapper).addMapper(this)
    }
}
