/*
 * Sends a quote update to the server after turning any local image data into a saved PNG file, so
 * the upload carries a filename instead. Base64 data is decoded and saved. Data holding a slash is
 * treated as a path or URI, loaded as a bitmap and saved again. Success posts UPDATE with the
 * server's quote. Any failure posts FAIL and throws, and the job is not rerun.
 */
package com.solnelix.bebo.Jobs;

import android.graphics.Bitmap;
import android.net.Uri;

import com.solnelix.bebo.Apis.QuoteApi;
import com.solnelix.bebo.AppConsts;
import com.solnelix.bebo.Events.ChattyEventBus;
import com.solnelix.bebo.Events.QuoteEvent;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.Quote;
import com.solnelix.bebo.Utils.BLog;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import retrofit.RetrofitError;

public class UpdateQuoteJob extends Job {

    private Quote quote;

    public UpdateQuoteJob(Quote quote) {
        super(new Params(Priority.HIGH).groupBy("UpdateQuoteJob").requireNetwork().persist());
        this.quote = quote;
    }

    @Override
    public void onAdded() {
    }

    @Override
    public void onRun() throws Throwable {
        QuoteApi quoteApi = new QuoteApi(LifeCycleConsts.getContext());

        // Local image data (base64 or a file path) is saved as a PNG file before uploading
        if (quote.getData() != null && !quote.getData().startsWith("http")) {

            if (quote.getContent_type() != null) {
                if (quote.getContent_type().equals("image/base64")) {
                    Bitmap bitmap = Misc.decodeBase64(quote.getData());
                    String filename = "upload_" + System.currentTimeMillis() + ".png";
                    Misc.saveBitmap(bitmap, filename, Bitmap.CompressFormat.PNG, AppConsts.MAX_PHOTO_SIZE_WIDTH, AppConsts.MAX_PHOTO_SIZE_HEIGHT);
                    quote.setData(filename);
                    quote.setContent_type("image/png");

                }
            }

            // A converted base64 image is now a bare name like upload_<millis>.png with no slash,
            // so it skips this branch. A path such as /sdcard/a.jpg is handled here.
            if (quote.getData().contains("/")) {
                if (!quote.getData().contains("://"))
                    quote.setData("file://" + quote.getData());

                Bitmap bm = Misc.getBitmapFromUri(Uri.parse(quote.getData()));
                String filename = "upload_" + System.currentTimeMillis() + ".png";
                Misc.saveBitmap(bm, filename, Bitmap.CompressFormat.PNG, AppConsts.MAX_PHOTO_SIZE_WIDTH, AppConsts.MAX_PHOTO_SIZE_HEIGHT);
                quote.setData(filename);
                quote.setContent_type("image/png");
            }
        }

        try {
            quote = quoteApi.updateQuote(quote);
            ChattyEventBus.post(new QuoteEvent(QuoteEvent.UPDATE, quote));

        } catch (RetrofitError re) {
            BLog.get().Log(re);
            ChattyEventBus.post(new QuoteEvent(QuoteEvent.FAIL, quote));
            // Throwing marks the run as failed. Since shouldReRunOnThrowable returns false, the
            // queue does not retry it.
            throw new Throwable();

        } catch (Exception e) {
            BLog.get().Log(e);
            ChattyEventBus.post(new QuoteEvent(QuoteEvent.FAIL, quote));
            throw new Throwable();
        }
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
