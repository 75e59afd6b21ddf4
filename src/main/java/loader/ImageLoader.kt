package loader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/** Loads a local file's thumbnail with Glide, centre-cropped, with corners of radius px when it is above 0. */
class ImageLoader(private val type: Int) {
    fun load(context: Context, placeholder: Drawable?, view: ImageView, path: String, radius: Int) {
        val request = Glide.with(context).load(path).placeholder(placeholder)
        if (radius > 0) request.transform(CenterCrop(), RoundedCorners(radius)).into(view)
        else request.centerCrop().into(view)
    }
}
