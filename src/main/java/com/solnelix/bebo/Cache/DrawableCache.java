/*
 * Keeps a process-wide in-memory LRU map from drawable key to its string data, backed by the
 * drawable DAO. A read checks memory first, then the DAO, and copies any DAO hit into memory. A
 * write adds an entry only when the key is found in neither place. The map is created on the first
 * call to get, and every other method reaches it through get.
 */
package com.solnelix.bebo.Cache;

import android.support.v4.util.LruCache;

import com.solnelix.bebo.ChattyDao;
import com.solnelix.bebo.Drawable;

public class DrawableCache
{
    private static LruCache<String, String> mMemoryCache;

    /**
     * Both values are in kilobytes, to match sizeOf. For example, a 256 MB heap gives 262144 KB,
     * and an eighth of that is a 32768 KB cache budget.
     */
    private static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
    private static final int cacheSize = maxMemory / 8;

    public static LruCache<String, String> get()
    {
        if (mMemoryCache == null)
        {
            mMemoryCache = new LruCache<String, String>(cacheSize) {

                @Override
                protected int sizeOf(String key, String string)
                {
                    // Entries weigh their byte length in whole KB, rounded up, so every entry counts.
                    return (string.getBytes().length + 1023) / 1024;
                }
            };
        }

        return mMemoryCache;
    }

    public static void removeKey(String key)
    {
        get().remove(key);
    }

    public static void addStringToMemoryCache(String key, String string)
    {
        // The lookup also consults the DAO, so an existing value, whether in memory or stored, is
        // kept rather than replaced.
        if (getStringFromMemCache(key) == null)
        {
            LruCache<String, String> cache = get();

            if (cache != null && key != null && string != null)
            {
                cache.put(key, string);
            }
        }
    }

    public static String getStringFromMemCache(String key)
    {
        String mem_cache_string;

        LruCache<String, String> cache = get();

        mem_cache_string = cache.get(key);
        // On a memory miss the DAO is asked, and a hit is stored so the next read is served from
        // memory.
        if (mem_cache_string == null)
        {
            try
            {
                // check the dao

                Drawable drawable = ChattyDao.getInstance().getDrawableDao().load(key);

                if (drawable != null)
                {
                    mem_cache_string = drawable.getData();
                }

                if (mem_cache_string != null)
                {
                    if (cache != null && key != null && mem_cache_string != null)
                    {
                        cache.put(key, mem_cache_string);
                    }
                }
            }
            catch (Exception e)
            {
                // Any failure in the DAO lookup is only printed, and the method returns null as on
                // a miss.
                e.printStackTrace();
            }

        }

        return mem_cache_string;
    }

}
