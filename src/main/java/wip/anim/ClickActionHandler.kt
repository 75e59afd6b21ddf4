// wip copy of app/anim/ClickActionHandler.kt (branches whose targets are in this branch's build), removed at merge
package app.anim

import android.content.Intent
import android.net.Uri
import android.view.View
import com.selnolix.common.view.ConnectFailDialog
import com.selnolix.tool.media.ui.SelectDirActivity
import com.selnolix.yimultiscreen.person.about.AboutActivity
import com.selnolix.yimultiscreen.person.about.AboutDialog
import com.selnolix.yimultiscreen.person.about.WebActivity
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet
import app.ui.UrlUtil

class ClickActionHandler(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            1 -> { (target as ConnectFailDialog).let{ fragment ->
                fragment.dismiss()
                fragment.requireActivity().startActivity(
                    Intent("intent.action.yimultiscreen.HOME").apply {
                        // setPackage keeps the home action from resolving outside this app.
                        // CLEAR_TOP reuses an existing instance and closes activities above it.
                        setPackage(fragment.requireActivity().packageName)
                        addCategory(Intent.CATEGORY_DEFAULT)
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                ) }
            }
            5 -> { val t = target as SelectDirActivity
                t.finish() }
            6 -> { (target as AboutActivity).apply{ val intent = Intent(this, WebActivity::class.java)
                intent.putExtra("title", this.getString(com.selnolix.yimultiscreen.R.string.about_user_protocol))
                intent.data = Uri.parse(UrlUtil.buildUrl(this.getString(com.selnolix.yimultiscreen.R.string.about_user_protocol_url)))
                startActivity(intent)
            } }
            7 -> { (target as AboutDialog).dismiss() }
            else -> { val t = target as PrivacyBottomSheet
                t.requireActivity().finish()
            }
        }
    }
}
