/*
 * Sends a 'luv' for one message on behalf of one user once a network is available, and the queue
 * persists the request until then. The two ids travel in a LuvHolder passed to LuvApi. The
 * returned message, or a failure text, is posted as a LuvEvent.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Apis.LuvApi;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.LuvEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Message;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

import retrofit.RetrofitError;

public class CreateLuvJob extends Job implements Serializable {

    private LuvHolder luvHolder;

    public CreateLuvJob(String user_id, String message_id) {
        super(new Params(Priority.MID).requireNetwork().persist());
        luvHolder = new LuvHolder(message_id, user_id);
    }

    @Override
    public void onAdded() {

    }

    @Override
    public void onRun() throws Throwable {

        LuvApi luvApi = new LuvApi(LifeCycleConsts.getActivity());

        try {
            Message message = luvApi.createLuv(luvHolder);

            if (message != null) {
                ChattyEventBus.post(new LuvEvent(LuvEvent.UPDATE, message));
            } else {
                ChattyEventBus.post(new LuvEvent(LuvEvent.FAIL, "Unkown Error =("));
            }

        } catch (RetrofitError re) {
            // Only Retrofit errors become a FAIL event here. Any other throwable leaves onRun, and
            // because shouldReRunOnThrowable returns true, the queue runs the job again.
            ChattyEventBus.post(new LuvEvent(LuvEvent.FAIL, re.getMessage()));
        }

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }


    /**
     * As a non-static inner class, each holder keeps a reference to its enclosing job, so
     * serializing the holder serializes the job too.
     */
    public class LuvHolder implements Serializable {
        String message_id;
        String user_id;


        public LuvHolder(String message_id, String user_id) {
            this.message_id = message_id;
            this.user_id = user_id;
        }
    }
}
