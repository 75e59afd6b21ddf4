/*
 * Runnable that switches the row background to mm_a03; QuestionTouchListener posts it 50 ms after
 * expanding starts.
 */
package com.selnolix.yimultiscreen.person.question

import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ItemQuestionBinding

class ExpandBackgroundTask(private val binding: ItemQuestionBinding) : Runnable {
    override fun run() {
        binding.itemLayout.setBackgroundResource(R.drawable.mm_a03)
    }
}
