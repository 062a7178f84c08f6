package com.solnelix.bebo.Jobs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solnelix.bebo.Apis.Api;
import com.solnelix.bebo.Apis.EmojiApi;
import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Emoji;
import com.solnelix.bebo.LifeCycleConsts;
import com.solnelix.bebo.R;
import com.solnelix.bebo.Utils.Emojis;
import com.solnelix.bebo.Utils.Misc;
import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Seeds emojis from raw JSON when the table is empty, fetches them from the server, then loads
 * every emoji id into memory.
 */
public class SyncEmojisJob extends Job {

    public SyncEmojisJob() {
        super(new Params(Priority.LOW).requireNetwork().groupBy("SyncEmojisJob"));
    }
    @Override
    public void onAdded() {}

    @Override
    public void onRun() throws Throwable {
        syncEmojis();
    }

    @Override
    protected void onCancel() {
    }

    private void syncEmojis() {
        long emojiCount = ChattyDao.getInstance().getEmojiDao().count();
        // The seed runs only on an empty table, so it never replaces data already stored.
        if (emojiCount == 0) {
            syncLocal();
        }
        EmojiApi emojiApi = new EmojiApi(LifeCycleConsts.getContext());
        // If this throws, the ids are not loaded into memory in this run, and the job is not
        // rerun.
        emojiApi.getEmojis();
        //put emoji_ids into memory
        List<Emoji> all = ChattyDao.getInstance().getEmojiDao().loadAll();
        // Ids from earlier runs are not cleared before new ones are added.
        for(Emoji e : all) {
            Emojis.EMOJI_IDS.add(e.getEmoji_id());
        }
    }

    private void syncLocal() {
        Gson gson = new Gson();
        String emojiJson = Misc.getStringFromResRaw(R.raw.emoji, LifeCycleConsts.getContext());
        Type emojiType = new TypeToken<Api.APIResponse<Emoji>>() {}.getType();
        Api.APIResponse<Emoji> emojiAPIResponse = gson.fromJson(emojiJson, emojiType);
        EmojiApi emojiApi = new EmojiApi(LifeCycleConsts.getContext());
        emojiApi.parseEmojiResponse(emojiAPIResponse);
    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        return false;
    }
}
