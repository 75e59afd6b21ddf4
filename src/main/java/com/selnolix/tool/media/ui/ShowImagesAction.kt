package com.selnolix.tool.media.ui

/**
 * Shows the currently selected images in the grid.
 */
class ShowImagesAction(private val activity: SelectDirActivity) : () -> Unit {
    override fun invoke() {
        // Shows whatever list the last image bucket click stored.
        activity.photoAdapter.submitList(activity.selectedMedia)
    }
}
