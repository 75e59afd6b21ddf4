package com.selnolix.tool.media.ui

/**
 * Shows the currently selected videos in the grid.
 */
class ShowVideosAction(private val activity: SelectDirActivity) : () -> Unit {
    override fun invoke() {
        // Shows whatever list the last video bucket click stored.
        activity.photoAdapter.submitList(activity.selectedMedia)
    }
}
