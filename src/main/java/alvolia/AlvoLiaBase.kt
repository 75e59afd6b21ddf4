/*
 * Lazily creates one shared AlvoLiaManager on first request, using double-checked locking on the
 * manager's class and its volatile companion field.
 */
package alvolia

abstract class AlvoLiaBase {
    object InstanceHolder {
        @JvmStatic
        fun getInstance(): AlvoLiaManager {
            if (AlvoLiaManager.instance == null) {
                synchronized(AlvoLiaManager::class.java) {
                    if (AlvoLiaManager.instance == null) {
                        AlvoLiaManager.instance = AlvoLiaManager()
                    }
                }
            }
            return AlvoLiaManager.instance!!
        }
    }
}
