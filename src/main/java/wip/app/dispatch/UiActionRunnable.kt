// wip placeholder, removed at merge
package app.dispatch

class UiActionRunnable(val receiver: Any?, val first: Any?, val where: Int) : Runnable {
    override fun run() {}
}
