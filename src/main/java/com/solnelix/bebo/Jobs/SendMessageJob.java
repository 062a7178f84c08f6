/*
 * Sends one chat message as a persisted, network-requiring job in the "SendMessageJob" group, so
 * queued sends run one at a time. Adding the job saves the message locally and posts PENDING.
 * Running it first rewrites any image content to a generated PNG file name, then sends through
 * ChatApi and posts UPDATE or FAIL with matching analytics. A failed send throws a bare Throwable
 * so the queue reruns the job, and cancellation posts FAIL once more.
 */
package com.solnelix.bebo.Jobs;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solnelix.bebo.Apis.ChatApi;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.Events.AnalyticsEvent;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.MessageEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Message;
import com.solnelix.bebo.Models.Analytics;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.solnelix.bebo.Utils.SerialBitmap;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.io.Serializable;

public class SendMessageJob extends Job implements Serializable {

    private Message message = null;
    /**
     * Optional extra image, which is null when the job is built with the one-argument constructor.
     */
    private SerialBitmap bm = null;

    public SendMessageJob(Message message, SerialBitmap bm) {
        super(new Params(Priority.HIGH).groupBy("SendMessageJob").requireNetwork().persist());
        this.message = message;
        this.bm = bm;
    }

    public SendMessageJob(Message message) {
        this(message, null);
    }

    @Override
    public void onAdded() {
        //save to local
        message.save(true);
        ChattyEventBus.post(new MessageEvent(MessageEvent.PENDING, message));
    }

    @Override
    public void onRun() throws Throwable {
        Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.ATTEMPT);
        try {
            // A null message only posts FAIL and returns without throwing, so this case is not
            // retried.
            if (message == null) {
                ChattyEventBus.post(new MessageEvent(MessageEvent.FAIL));
                Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.FAILED);
            } else {
                // Three image sources are handled in order, each setting data to a generated
                // upload_<millis>.png name and the type to image/png: base64 data, then the
                // attached bitmap, then a data value containing a slash. For example, base64 data
                // becomes upload_123.png, which has no slash, so the path step below leaves it
                // alone.
                if (message.getContent_type() != null
                        && message.getData() != null
                        && message.getContent_type().equals("image/base64")) {
                    Bitmap bitmap = Misc.decodeBase64(message.getData());

                    String filename = "upload_" + System.currentTimeMillis() + ".png";
                    Misc.saveBitmap(bitmap, filename, Bitmap.CompressFormat.PNG, AppConsts.MAX_PHOTO_SIZE_WIDTH, AppConsts.MAX_PHOTO_SIZE_HEIGHT);
                    message.setData(filename);
                    message.setContent_type("image/png");
                }
                if (bm != null && bm.bitmap != null) {
                    String filename = "upload_" + System.currentTimeMillis() + ".png";
                    Misc.saveBitmap(bm.bitmap, filename, Bitmap.CompressFormat.PNG, AppConsts.MAX_PHOTO_SIZE_WIDTH, AppConsts.MAX_PHOTO_SIZE_HEIGHT);

                    message.setData(filename);
                    message.setContent_type("image/png");
                }
                //check if there's a filename
                if (message.getData() != null) {
                    // only check for filename
                    if (message.getData().contains("/")) {
                        // local filename thus parse
                        if (!message.getData().contains("://")) {
                            message.setData("file://" + message.getData());
                        }
                        Bitmap bitmap = Misc.getBitmapFromUri(Uri.parse(message.getData()));
                        String filename = "upload_" + System.currentTimeMillis() + ".png";
                        Misc.saveBitmap(bitmap, filename, Bitmap.CompressFormat.PNG, AppConsts.MAX_PHOTO_SIZE_WIDTH, AppConsts.MAX_PHOTO_SIZE_HEIGHT);
                        //update message
                        message.setData(filename);
                        message.setContent_type("image/png");
                    }
                }

                ChatApi chatApi = new ChatApi(LifeCycleConsts.getContext());
                Message newMessage = chatApi.sendMessage(message);
                if (newMessage == null) {
                    // The local copy is saved with status 3 before FAIL is posted. The bare
                    // Throwable below is not an Exception, so it skips the catch and FAIL is
                    // posted only once.
                    message.set_status(3);
                    message.save(true);
                    ChattyEventBus.post(new MessageEvent(MessageEvent.FAIL, message));
                    Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.FAILED);
                    throw new Throwable();
                }

                // UPDATE carries the local message; the server's newMessage is used only to
                // classify the send for analytics.
                ChattyEventBus.post(new MessageEvent(MessageEvent.UPDATE, message));
                Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.SUCCESS);

                // Only the first matching kind is tracked, checked in the order game, hashtag,
                // media.
                if (newMessage.getGame_id() != null) {
                    Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.GAME);
                } else if (newMessage.getHashtag_id() != null) {
                    Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.HASHTAG);
                } else if (newMessage.getData() != null) {
                    Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.MEDIA);
                }
            }


        } catch (Exception e) {
            // Any Exception, including one from the image steps, posts FAIL without the message
            // and rethrows so the job reruns.
            BLog.get().Log(e);
            ChattyEventBus.post(new MessageEvent(MessageEvent.FAIL));
            Analytics.track(AnalyticsEvent.MESSAGE, AnalyticsEvent.SEND, AnalyticsEvent.FAILED);
            throw new Throwable();
        }
    }

    @Override
    protected void onCancel() {
        // Posted when the queue cancels the job; it carries no message, so listeners cannot tell
        // which send failed.
        ChattyEventBus.post(new MessageEvent(MessageEvent.FAIL));
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return true;
    }

}
