/*
 * The callback type that AlvoLiaManager.setCallback accepts; it adds nothing to NERtcCallbackEx.
 */
package alvolia

import com.netease.lava.nertc.sdk.NERtcCallbackEx

interface AlvoLiaCallback: NERtcCallbackEx
