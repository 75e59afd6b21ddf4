// wip copy of app/anim/ControlClickListener.kt (branches whose targets are in this branch's build), removed at merge
package app.anim

import android.util.Log
import android.view.View
import com.selnolix.common.view.LandscapeFailDialog
import com.selnolix.yimultiscreen.privacy.PrivacyBottomSheet

class ControlClickListener(val target: Any, val actionId: Int) :
    View.OnClickListener {
    override fun onClick(v: View) {
        when (actionId) {
            1 -> { (target as LandscapeFailDialog).let{
                it.dismissAllowingStateLoss()
                it.requireActivity().finish()
            } }
            else -> { val t = target as PrivacyBottomSheet
                Log.d("dismiss", "setClickListener: 同意隐私协议")
                if(t.agreed) { t.callback()
                t.dismiss()
                }else t.binding.tip.root.visibility= View.VISIBLE
            }
        }
    }
}
