// wip placeholder, removed at merge: the "destroy every cast session" call of the remote stop paths
// (issue #15 decides its SDK call).
package app.remote

fun RemoteServerManager.destroyAllSessions() {}
