/*
 * Shows the fragment_sending layout and shares DocShareViewModel with its host activity.
 */
package com.selnolix.tool.file

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.selnolix.tool.R

class SendingFragment : Fragment() {

    /**
     * Scoped to the activity, so this is the same instance the host's own ViewModelProvider
     * returns. It must first be read after the fragment is attached, because requireActivity()
     * throws before that.
     */
    private val viewModel: DocShareViewModel by lazy {
        ViewModelProvider(requireActivity()).get(DocShareViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_sending, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }

}
