/*
 * Keeps server responses as files named by the MD5 hex of their URL in the server cache directory,
 * and reads them back through Gson. OkHttpEngine uses the file's modification time to decide
 * whether a cached answer is still fresh. A single shared instance is created eagerly.
 */
package com.zalvafen.vhealth.business.network.cache;

import com.zalvafen.vhealth.fileutil.FileUtils;
import com.google.gson.Gson;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.utils.HttpUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;

import java.io.File;
import java.lang.reflect.Type;

public class CacheManager {
    private static final String CHAR_SET = "utf-8";
    private static CacheManager ourInstance = new CacheManager();
    private boolean needEencypt = false;

    public static CacheManager getInstance() {
        return ourInstance;
    }

    private CacheManager() {
    }

    /**
     * Returns null when Gson cannot parse the content or finds no JSON, because the exception is
     * swallowed. Callers treat null as "no cache", so a corrupt file just falls through to the
     * network.
     */
    public <T> T loadCache(String url, Type classType) {
        String cacheContent = FileUtils.readFile(getCacheFile(url));
        if (needEencypt)
            cacheContent = HttpUtils.decodeResponse(cacheContent);
        T result = null;
        try {
            result = new Gson().fromJson(cacheContent, classType);
        } catch (Exception e) {

        }
        return result;
    }

    private File getCacheFile(String url) {
        // The same URL always maps to the same file name, so saving again overwrites the earlier
        // entry.
        String cachePath = DirManager.getServerCache().getAbsolutePath()
                + "/" + CryptoUtils.md5Hex(url, CHAR_SET);
        return new File(cachePath);
    }

    public boolean hasCache(String url) {
        return FileUtils.isFileExist(getCacheFile(url));
    }

    public <T> boolean saveCache(String response, String url) {
        String reuslt = response;
        if (needEencypt)
            reuslt = CryptoUtils.md5Hex(response, CHAR_SET);
        return FileUtils.writeFile(getCacheFile(url).getAbsolutePath(), reuslt);
    }

    public long getCacheTime(String url) {
        // File.lastModified gives 0 for a missing file, so the computed age becomes the whole
        // current epoch time. That is far above any cacheTime, so a missing file reads as expired.
        return getCacheFile(url).lastModified();
    }


}
