package com.zalvafen.vhealth.http.tasks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.elnoro.activity.R;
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

    private boolean isTips;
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
     * The file is sent under the form field "fileUploadName" using its own name.
     */
    public HttpUtil(Context context, Map<String, String> map, String url, boolean isTips, java.io.File file, Object callback) {
		this(context, map, url, isTips, callback);
		this.file = file;
	}

    public void execute(){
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
               		 	if (callback != null) {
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
