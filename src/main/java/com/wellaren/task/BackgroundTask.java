package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Runs onPreExecute on the calling thread, doInBackground on a background thread, one task after
 * another in the order executed, then onPostExecute (or onCancelled) on the main thread.
 */
public abstract class BackgroundTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    public Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(Object result) {
    }

    protected void onCancelled() {
    }

    public final void execute() {
        status = Status.RUNNING;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                BackgroundTask.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... unused) {
                return BackgroundTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                BackgroundTask.this.onPostExecute(result);
                status = BackgroundTask.Status.FINISHED;
            }

            @Override
            protected void onCancelled() {
                BackgroundTask.this.onCancelled();
                status = BackgroundTask.Status.FINISHED;
            }
        }.execute();
    }
}
