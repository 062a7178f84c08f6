/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.solnelix.bebo.Tasks;

import android.os.AsyncTask;

public class MessageScreenTask extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {


        return null;
    }
}
