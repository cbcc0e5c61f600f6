/*
 * Base AsyncTask that produces a String in the background, with subclasses supplying the work. On
 * completion, deliverResult clears the listener's activeTask and calls onTaskFinished, and does
 * nothing if no listener is set. The result string itself is not passed on.
 */
package app.ads;

import android.os.AsyncTask;

import app.data.DataSource;
import app.render.ElementFactory;

/**
 * Background task that, when done, clears the listener's task reference and
 * notifies the listener.
 */
public abstract class BackgroundLoadTask extends AsyncTask<Void, Void, String> {
    public final DataSource dataSource;
    public ElementFactory listener;
    
    public BackgroundLoadTask(DataSource source) {
        this.dataSource = source;
    }
    
    @Override
    public void onPostExecute(String result) {
        deliverResult(result);
    }
    
    public void deliverResult(String result) {
        ElementFactory listener = this.listener;
        if (listener != null) {
            listener.activeTask = null;
            listener.onTaskFinished();
        }
    }
}
