/*
 * Wraps one cache load in a Runnable so it can be handed to a thread or executor; run passes the
 * stored context and entry to the UrlCacheManager singleton's loadCache.
 */
package com.lanrato.riversdk.core.webveiew.model;

import android.content.Context;

import com.lanrato.riversdk.core.callback.ResultCallback2;

import java.io.File;

public class CacheDownloadTask implements Runnable {

	private static final String TAG = CacheDownloadTask.class.getSimpleName();
	/**
	 * The context and entry are captured at construction and only read when run executes, which
	 * may be on another thread.
	 */
	private Context context;
	private CacheEntry entry;

	public CacheDownloadTask(Context context, CacheEntry entry) {
		this.context = context;
		this.entry = entry;
	}

	@Override
	public void run() {
		UrlCacheManager.getInstance().loadCache(context, entry, new ResultCallback2<File>() {
			@Override
			public void onSuccess(int msgCode, File data) {

			}

			@Override
			public void onFailure(int errCode, String errMsg) {

			}

			@Override
			public void onError(int errCode, String msg) {

			}
		});

    }
}
