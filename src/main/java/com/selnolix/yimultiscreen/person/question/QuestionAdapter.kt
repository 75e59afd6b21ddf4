/*
 * Binds QuestionPair items to item_question rows through data binding. Each bind installs a new
 * QuestionTouchListener holding the holder and position, and that listener runs the expand and
 * collapse. onNearEnd is the hook that ScrollToEndTask calls for the last two rows.
 */
package com.selnolix.yimultiscreen.person.question

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.selnolix.yimultiscreen.R
import com.selnolix.yimultiscreen.databinding.ItemQuestionBinding

class QuestionAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: ArrayList<QuestionPair> = arrayListOf()
    var onNearEnd: () -> Unit = {}

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as QuestionHolder
        val binding = holder.binding

        // The question string goes into the view named answerText, and the answer into
        // questionText.
        binding.answerText.text = items[position].question
        binding.questionText.text = items[position].answer

        // The first row gets dp_12 top and bottom padding with no horizontal padding. Other rows
        // get back the padding captured when their holder was created. This is needed because a
        // recycled view may still carry first-row padding.
        if(position == 0){
            val top = context.resources.getDimension(R.dimen.dp_12).toInt()
            val bottom = context.resources.getDimension(R.dimen.dp_12).toInt()
            binding.answerLayout.setPadding(0, top, 0, bottom)
        } else {
            binding.answerLayout.setPadding(holder.answerPadLeft, holder.answerPadTop,
                holder.answerPadRight, holder.answerPadBottom)
        }

        // A new listener replaces any earlier one on the recycled view, so the captured position
        // always matches the current bind.
        val listener = QuestionTouchListener(binding, this, holder, position)
        binding.itemLayout.setOnTouchListener(listener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_question, parent, false)
        return QuestionHolder(view)
    }

    /**
     * The padding values are read once, at creation, before any bind changes them, so they hold
     * the layout's original padding.
     */
    inner class QuestionHolder(root: View) : RecyclerView.ViewHolder(root){
        /**
         * The non-null assertion throws if item_question is not a data binding layout.
         */
        val binding = DataBindingUtil.bind<ItemQuestionBinding>(root)!!
        val answerPadLeft = binding.answerLayout.paddingLeft
        val answerPadTop = binding.answerLayout.paddingTop
        val answerPadRight = binding.answerLayout.paddingRight
        val answerPadBottom = binding.answerLayout.paddingBottom
    }
}
