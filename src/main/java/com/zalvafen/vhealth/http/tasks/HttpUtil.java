package com.zalvafen.vhealth.http.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elnoro.activity.R;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.business.callback.CacheableCallback;
import com.zalvafen.vhealth.business.callback.RequestExecutor;
import com.zalvafen.vhealth.util.ToastUtils;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请使用自定义interface+gson
 */
@Deprecated
public class HttpUtil{
	public static final String RESPONSE = "response";
	// 判断json中成功失败
	public static final String RESULTCODE = "resultCode";

	private java.io.File file;

    private String url;
    private boolean isNeedFailureCallback;
    private long delay;

    private boolean isTips;
    private boolean logout;
    private CallBack callback;
    private Context context;
    private Map<String, String> map;

    /**
     * Chains first, then sets the flag; the other constructors leave it false.
     */
    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, Object callback, boolean isNeedFailureCallback) {
        this(context, map, url, isTips, callback);
        this.isNeedFailureCallback = isNeedFailureCallback;
    }

    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, Object callback) {
        super();
        this.context = context;
        this.map = map;
        this.url = url;
        this.isTips = isTips;
        // The cast fails at construction if callback does not implement CallBack.
        this.callback = (CallBack) callback;
	}

    /**
     * The request starts delay milliseconds after execute() (callers wait for the server to
     * settle, e.g. after a payment).
     */
    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, Object callback, long delay) {
        this(context, map, url, isTips, callback);
        this.delay = delay;
    }

    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, Object callback, boolean isNeedFailureCallback, long delay) {
        this(context, map, url, isTips, callback, isNeedFailureCallback);
        this.delay = delay;
    }

    /**
     * loadingMsg is the text the callers meant for the loading dialog; LoadingDialogF takes only
     * resource ids, so the dialog (shown when isTips) keeps its own text.
     */
    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, Object callback, String loadingMsg) {
        this(context, map, url, isTips, callback);
    }

    /**
     * The file is sent under the form field "fileUploadName" using its own name.
     */
    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, java.io.File file, Object callback) {
		this(context, map, url, isTips, callback);
		this.file = file;
	}

    /**
     * Marks a logout request: its callback runs (with null) also when the request fails, so the
     * caller's local sign-out goes on whatever the server answers.
     */
    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    private boolean cancelled;

    /** Drops the reply of the request: after this the callback is not called. */
    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
    }

    public void execute(){
        if (delay > 0) {
            long wait = delay;
            delay = 0;
            YjkApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execute();
                }
            }, wait);
            return;
        }
        RequestExecutor.RequestBuilder builder = new RequestExecutor.RequestBuilder()
                .setMethod(1)
                .setParams(map)
                .setTag(context)
                .setCacheAlias(String.valueOf(url.hashCode()))
                .setUrl(url);
		
		// Without a file the request carries only the map params.
		if (file != null) {
            builder.addFile("fileUploadName",file.getName(),file);
        }
        RequestExecutor requestExecutor = builder.build();
        requestExecutor.executeWithKey(new CacheableCallback<Object>(context,isTips) {
            @Override
            public void onSuccess(Object data, boolean isCache) {
                super.onSuccess(data, isCache);
                callResult(data);
            }

            // The callback gets the data wrapped as JSONObject; any exception from the wrap or the
            // callback is printed and dropped.
            private void callResult(Object data) {
                try {
               		 	if (callback != null && !cancelled) {
                            callback.returnObj(new JSONObject((Map) data));
						}
					}	catch (Exception e) {
                        e.printStackTrace();
					}
            }

            // Failures only toast; the callback is never called here, whatever
            // isNeedFailureCallback says.
            @Override
            public void onFailed(int resultCode) {
                super.onFailed(resultCode);
                ToastUtils.showResource(R.string.net_error);
                if (logout && callback != null && !cancelled) {
                    callback.returnObj(null);
                }
            }

            // Empty results reach the callback only when the caller asked for failure callbacks.
            @Override
            public void onEmpty(Object data) {
                super.onEmpty(data);
               if (isNeedFailureCallback) callResult(data);
            }   
        });
	}
	
	/**
	 * execute("0") fetches the url as an image off the main thread: the callback gets the Bitmap,
	 * or null when it could not be loaded. Any other mode runs the request as execute().
	 */
	public void execute(String... params) {
		if (params.length == 0 || !"0".equals(params[0])) {
			execute();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final android.graphics.Bitmap bitmap = NetTool.getBitmap(url, map);
				YjkApplication.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (callback != null && !cancelled) {
							callback.returnObj(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Starts the request from a task of the given executor instead of the calling thread.
	 */
	public void executeOnExecutor(java.util.concurrent.Executor executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	public interface CallBack {
		/**
		 * 单个的字段的回调
         */
        public void returnObj(Object obj);
	}

    /**
     * Blocks on the request and returns its JSON, or null when anything throws.
     */
    @Nullable
    @Deprecated
    public static JSONObject postCall(String url, Map<String, String> params) {
        try {
            RequestExecutor requestExecutor = new RequestExecutor.RequestBuilder()
                    .setMethod(1)
                    .setParams(params)
                    .setCacheAlias(String.valueOf(url.hashCode()))
                    .setUrl(url)
                    .build();
            return requestExecutor.executeSync();
        } catch (Exception e) {
            e.printStackTrace();
		}
		return null;
	}

}
