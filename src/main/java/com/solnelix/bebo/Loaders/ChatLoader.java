package com.solnelix.bebo.Loaders;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.solnelix.bebo.Chat;
import com.solnelix.bebo.ChattyDao;

public class ChatLoader extends AsyncTaskLoader<Chat> {

    public static int TAG = 5;
    private Chat chat;
    private String chat_id;

    public ChatLoader(Context ctx, String chat_id) {
        super(ctx);
        this.chat_id = chat_id;
    }

    @Override
    public Chat loadInBackground() {
        // Yields null when no chat has this id. A null result leaves the cache empty, so every
        // later start triggers another load.
        return ChattyDao.getInstance().getChatDao().load(chat_id);
    }

    @Override
    public void deliverResult(Chat newChat) {
        if (isReset()) {
            // An async query came in while the loader is reset.  We
            // don't need the result.
            releaseResources(newChat);
        } else {
            Chat oldChat = chat;
            // Cached even when the loader is not started, so the next onStartLoading can hand it
            // over at once.
            chat = newChat;

            if (isStarted()) {
                // If the Loader is in a started state, have the superclass deliver the
                // results to the client.
                super.deliverResult(newChat);
            }

            // Invalidate the old data as we don't need it any more.
            if (null != oldChat && oldChat != newChat) {
                // The identity check stops the chat that onStartLoading redelivers from being
                // released while the client still holds it.
                releaseResources(oldChat);
            }
        }
    }

    /**
     * Starts an asynchronous load of the chat. When the result is ready the callbacks
     * will be called on the UI thread. If a previous load has been completed and is still valid
     * the result may be passed to the callbacks immediately.
     * <p/>
     * Must be called from the UI thread
     */
    @Override
    protected void onStartLoading() {
        // The cached chat is delivered first. A reload follows only if the content changed or
        // nothing is cached.
        if (chat != null) {
            deliverResult(chat);
        }
        if (takeContentChanged() || chat == null) {
            // If the data has changed since the last time it was loaded
            // or is not currently available, start a load.
            forceLoad();
        }
    }

    /**
     * Must be called from the UI thread
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    // Release all previously saved query results.  It is a good
    // idea to do this when its data is no longer needed.
    @Override
    protected void onReset() {
        onStopLoading();

        // At this point we can release the resources associated with the cached chat
        // if needed.
        if (chat != null) {
            releaseResources(chat);
            // Cleared so that a restart after reset loads fresh data instead of delivering the
            // released chat.
            chat = null;
        }
    }

    @Override
    public void onCanceled(Chat chat) {
        // The load has been canceled, so we should release the resources
        // associated with 'chat'.
        super.onCanceled(chat);
        releaseResources(chat);
    }

    private void releaseResources(Chat chat) {
        // For a simple Chat, there is nothing to do.  For something like a Cursor, we
        // would close it in this method. All resources associated with the Loader
        // should be released here.
    }

}
