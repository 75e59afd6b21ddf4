/*
 * Builds the common-questions screen. It fills data with eight question/answer pairs from string
 * resources and copies them into a QuestionAdapter. It then attaches that adapter to a vertical
 * RecyclerView and sets onNearEnd. When a row among the last two is expanded, ScrollToEndTask
 * calls onNearEnd, which scrolls the list down so the opened answer comes into view.
 */
package com.selnolix.yimultiscreen.person.question

import android.os.Bundle
import android.view.animation.DecelerateInterpolator
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.StatusBarHelper
import com.selnolix.common.BaseActivity
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ActivityNormalQuestionBinding

/**
 * 常见问题Activity
 * 显示常见问题和建议列表
 */
class QuestionActivity : BaseActivity() {

    lateinit var binding: ActivityNormalQuestionBinding
    /**
     * These pairs are held by the activity; addAll copies their references into the adapter's own
     * list, so later changes to this list do not reach the adapter.
     */
    val data = ArrayList<QuestionPair>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_normal_question)
        StatusBarHelper.applyEdgeToEdgeDefault(this, binding.root)

        val adapter = QuestionAdapter(this)

        data.apply {
            add(QuestionPair(getString(R.string.question_1), getString(R.string.recommands_1)))
            add(QuestionPair(getString(R.string.question_2), getString(R.string.recommands_2)))
            add(QuestionPair(getString(R.string.question_3), getString(R.string.recommands_3)))
            add(QuestionPair(getString(R.string.question_4), getString(R.string.recommands_4)))
            add(QuestionPair(getString(R.string.question_5), getString(R.string.recommands_5)))
            add(QuestionPair(getString(R.string.question_6), getString(R.string.recommands_6)))
            add(QuestionPair(getString(R.string.question_7), getString(R.string.recommands_7)))
            add(QuestionPair(getString(R.string.question_8), getString(R.string.recommands_8)))
        }

        // Clearing first keeps the adapter from holding duplicates if this setup ever runs on a
        // list that is not empty.
        adapter.items.clear()
        adapter.items.addAll(data)
        adapter.notifyDataSetChanged()

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Scrolls down by dp_80 in pixels (getDimension returns pixels, truncated by toInt) over
        // 800 ms with deceleration. It is assigned after the adapter is attached but before any
        // touch can reach a row.
        adapter.onNearEnd = {
            binding.recyclerView.smoothScrollBy(
                0,
                resources.getDimension(R.dimen.dp_80).toInt(),
                DecelerateInterpolator(),
                800
            )
        }
    }
}
