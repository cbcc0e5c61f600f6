/*
 * A Thread subclass that carries one mutable, nullable EventListener task.
 */
package threads

import app.listeners.EventListener

class WorkerThread : Thread() {
    var task: EventListener? = null
}
