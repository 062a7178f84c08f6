/*
 * Wraps a user in a high-priority job that waits for a network, is persisted by the queue, and
 * runs one at a time with others in the CreateUserJob group. Adding it to the queue posts a
 * PENDING user event.
 */
package com.solnelix.bebo.Jobs;

import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.UserEvent;
import com.solnelix.bebo.User;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

public class CreateUserJob extends Job implements Serializable {

    private User user;

    public CreateUserJob(User user) {
        super(new Params(Priority.HIGH)
                .requireNetwork()
                .persist()
                .groupBy("CreateUserJob"));

        this.user = user;
    }

    @Override
    public void onAdded() {
        ChattyEventBus.post(new UserEvent(UserEvent.PENDING));
    }

    @Override
    public void onRun() throws Throwable {

    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // Any throwable from onRun makes the queue run the job again.
        return true;
    }
}
