/*
 * Runs GET and POST requests on a shared thread pool, parses each JSON body with Gson into the
 * type argument of the listener, and reports every stage back as a MainThreadCommand posted
 * through a Handler. A request marked for caching may first be answered from a file under
 * mCachePath. The network is queried too when that file is stale or the request asks for
 * cache-and-refresh, so a listener can get a cached result, then PREPAREREFRESH, then a second
 * result or NONEUPDATE. Successful BaseResponse bodies are written back to the cache file, and
 * isStoped is polled between reads and before parsing.
 */
package com.zalvafen.vhealth.http.impl;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.zalvafen.vhealth.dir.DirManager;
import com.zalvafen.vhealth.http.response.BaseResponse;
import com.zalvafen.vhealth.http.DaoAPI;
import com.zalvafen.vhealth.http.DaoListener;
import com.zalvafen.vhealth.http.DaoRequest;
import com.zalvafen.vhealth.http.exception.ParseDataException;
import com.zalvafen.vhealth.http.utils.HttpErrors;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.codec.CryptoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class URLConnectionDaoAPI implements DaoAPI {

	private static final String TAG = "URLConnectionDaoAPI";
	/**
	 * Static, so every instance shares it; a cached pool starts new threads as needed, with no
	 * upper bound.
	 */
	private static ExecutorService mThreadPool=Executors.newCachedThreadPool();

	/**
	 * new Handler() binds to the Looper of the constructing thread, so this class must be built on
	 * a thread that has one, and callbacks run there.
	 */
	private Handler mHandler=new Handler();

	private String mCachePath;

	/**
	 * Sets the default cache directory and creates it; a path given later through setCachePath is
	 * not created here, but saveCache makes missing parent directories.
	 */
	public URLConnectionDaoAPI() {
		if(TextUtils.isEmpty(mCachePath)) {
			mCachePath=DirManager.getInstance().getPath("/cache/servers");
			
			File file=new File(mCachePath);
			if(!file.exists()) {
				file.mkdirs();
			}
		}
	}

	@Override
	public <T> FutureTask get(DaoRequest req, DaoListener<T> listener) {
		req.setMode(DaoRequest.Mode.GET);
		// The task's own result is always null; data reaches the caller only through the listener,
		// and the returned task serves as a handle to the work.
		FutureTask task=new FutureTask(new LoadThread(req, listener), null);
		mThreadPool.execute(task);
		return task;
	}
	
	@Override
	public void setCachePath(String path) {
		this.mCachePath=path;
	}
	
	private void postToMainThread(Runnable runnable) {
		mHandler.post(runnable);
	}

	@Override
	public <T> FutureTask post(DaoRequest req, DaoListener<T> listener) {
		req.setMode(DaoRequest.Mode.POST);
		FutureTask task=new FutureTask(new LoadThread(req, listener), null);
		mThreadPool.execute(task);
		return task;
	}

	
	/**
	 * One instance per request, run on a pool thread; all listener calls leave it through
	 * postToMainThread.
	 */
	private class LoadThread<T> implements Runnable {
		
		private DaoRequest mRequest;
		private DaoListener<T> mListener;
		
		public LoadThread(DaoRequest request, DaoListener<T> listener) {
			mRequest=request;
			mListener=listener;
		}
		
		private void reportError(int errorCode) {
			MainThreadCommand<T> command=new MainThreadCommand<T>(ListenerState.ERROR, mListener);
			command.setErrorCode(errorCode);
			postToMainThread(command);
		}
		
		/**
		 * getCacheTime is compared against milliseconds: with a cache time of 60000 and a file
		 * written 90 s ago, delta is 90000 > 60000, so the cache counts as stale.
		 */
		private boolean cacheTimeout(File cacheFile) {
			long currentTime=System.currentTimeMillis();
			long lastModified=cacheFile.lastModified();
			long delta=currentTime-lastModified;
			return delta>mRequest.getCacheTime();
		}
		
		private boolean cacheExist(File cacheFile) {
			return cacheFile.exists() && cacheFile.canRead();
		}
		
		/**
		 * Sets 10 s connect and 15 s read timeouts, buffers the whole body in memory, then parses
		 * it unless the request was stopped meanwhile.
		 */
		private T getRequest(HttpsURLConnection con, String url, OutputStream os, InputStream ins, File cacheFile) throws Exception {
			T result=null;
			
			con.setConnectTimeout(10*1000);
			con.setReadTimeout(15*1000);
			ins=con.getInputStream();
			os=new ByteArrayOutputStream();
			
			in2out(ins, os);
			
			if(!mRequest.isStoped()) {
				byte[] buff=((ByteArrayOutputStream) os).toByteArray();
				result=processContent(buff,mRequest.isEncypt());
				if(result!=null) {
					BaseResponse baseResponse=null;
					if(result instanceof BaseResponse) {
						baseResponse=(BaseResponse)result;
					}
					// Raw bytes are cached only for a BaseResponse with code "0000" on a cacheable
					// request; a false from saveCache, which includes unchanged content, turns the
					// result into null so run reports NONEUPDATE when a cache was shown.
					if(baseResponse!=null && baseResponse.getResultCode().equals("0000") && mRequest.isCache()) {
						boolean cacheSuccess=saveCache(buff, cacheFile);
						if(!cacheSuccess) {
							result=null;
						}
					}
				}
			}
			return result;
		}
		
		/**
		 * Same flow as getRequest, but writes the post body first and sets no timeouts of its own.
		 */
		private T postRequest(HttpURLConnection con, String url, OutputStream os, InputStream ins, File cacheFile) throws Exception {
			T result=null;
			byte[] postContent=mRequest.getPostContent();
			con.setDoOutput(true);
			con.setDoInput(true);
			os=con.getOutputStream();
			os.write(postContent);
			os.flush();
			
			ins=con.getInputStream();
			String contentEncoding=con.getHeaderField("Content-Encoding");
			// Any non-blank Content-Encoding header value makes the body be read as gzip.
			if(contentEncoding!=null && !contentEncoding.trim().equals("")) {
				ins=new GZIPInputStream(ins);
			}
			os=new ByteArrayOutputStream();
			in2out(ins, os);
			
			if(!mRequest.isStoped()) {
				byte[] buff=((ByteArrayOutputStream) os).toByteArray();
				result=processContent(buff,mRequest.isEncypt());
				if(result!=null) {
					BaseResponse baseResponse=null;
					if(result instanceof BaseResponse) {
						baseResponse=(BaseResponse)result;
					}
					
					if(baseResponse!=null && baseResponse.getResultCode().equals("0000") && mRequest.isCache()) {
						boolean cacheSuccess=saveCache(buff, cacheFile);
						if(!cacheSuccess) {
							result=null;
						}
					}
				}
			}
			return result;
		}
		
		/**
		 * Order: PREPARE first, then an optional cache delivery followed by PREPAREREFRESH, then
		 * the optional network call and its outcome.
		 */
		@Override
		public void run() {
			
			//缓存
			T result=null;
			boolean isCache=false;
			
			//访问网络
			URL url=null;
			
			HttpsURLConnection con=null;
			InputStream ins=null;
			OutputStream os=null;
			
			PrintWriter pw=null;
			
			try {
				MainThreadCommand<T> prepareCommand=new MainThreadCommand<T>(ListenerState.PREPARE, mListener);
				postToMainThread(prepareCommand);
				
				isCache=mRequest.isCache();
				String urlString=mRequest.getUrl();
				
				// Starts true so that with no usable cache file the network is always queried.
				boolean cacheTimeout=true;
				
				// The cache file is named by the MD5 of the URL, plus the post body for POST
				// requests, so POST requests with different bodies use separate files.
				String cacheKey=urlString;
				if(DaoRequest.Mode.POST==mRequest.getMode() && mRequest.getPostContent()!=null) {
					cacheKey=cacheKey+new String(mRequest.getPostContent(), "UTF-8");
				}
				String cachePath=mCachePath+"/"+CryptoUtils.md5Hex(cacheKey, "UTF-8");
				File cacheFile=new File(cachePath);
				
				//检测是否存在缓存
				if(isCache) {
					// From here isCache means a readable cache file exists, which later decides
					// between NONEUPDATE and error reporting.
					isCache=cacheExist(cacheFile);
				}
				
				if(isCache) {
					cacheTimeout=cacheTimeout(cacheFile);
				}
				
				if(isCache) {
					// A cached result is delivered even when stale; PREPAREREFRESH follows every
					// cache read, whether or not a network call comes after.
					result=loadCache(cacheFile,mRequest.isEncypt());
					processResult(result);
					//进行一次缓存后重新刷新
					MainThreadCommand<T> refreshCommand=new MainThreadCommand<T>(ListenerState.PREPAREREFRESH, mListener);
					postToMainThread(refreshCommand);
					
				}
				
				if(cacheTimeout || mRequest.isCacheAndRefresh()) {
					// The cast requires the routed URL to give an HTTPS connection; a plain http
					// URL throws ClassCastException, reported as ORTHER when no cache was shown.
					url=new URL(com.zalvafen.vhealth.http.ServerConfig.route(urlString));
					con=(HttpsURLConnection) url.openConnection();
					LogUtils.i(urlString);
					if(DaoRequest.Mode.POST==mRequest.getMode()) {
						if(!mRequest.isStoped()) {
							result=postRequest(con, urlString, os, ins,cacheFile);
						}
					}else{
						if(!mRequest.isStoped()) {
							result=getRequest(con, urlString, os, ins, cacheFile);
						}
					}
					// A null result here covers a stopped request, unchanged content, a failed
					// save or a body that parsed to null.
					if(result==null && isCache) {
						MainThreadCommand<T> noeneUpdateCommand=new MainThreadCommand<T>(ListenerState.NONEUPDATE, mListener);
						postToMainThread(noeneUpdateCommand);
					}else{
						processResult(result);
					}
				}
			}catch(Throwable exception) {
				
				exception.printStackTrace();
				// Errors reach the listener only when no cache was delivered, so a shown cached
				// result is never followed by onError.
				if(!isCache) {
					if(exception instanceof IOException) {
						reportError(HttpErrors.IOEXCEPTION);
					}else if(exception instanceof ParseDataException) {
						reportError(HttpErrors.PARSEEXCEPTION);
					}else{
						reportError(HttpErrors.ORTHER);
					}
				}
			}finally {
				if(pw!=null) {
					try {
						pw.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				
				if(os!=null) {
					try {
						os.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				if(ins!=null) {
					try {
						ins.close();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
				
				
				if(con!=null) {
					try {
						con.disconnect();
					}catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Returns false when the file is null or the new bytes match the stored ones by MD5;
		 * exceptions are only printed, leaving the result true.
		 */
		private boolean saveCache(byte[] datas, File file) {
			boolean result=true;
			
			InputStream ins=null;
			FileOutputStream fos=null;
			try {
				if(file==null) {
					result=false;
				}else{
					
					File parent=file.getParentFile();
					if(!parent.exists()) {
						parent.mkdirs();
					}
					
					String newDatasmd5=null;
					
					if(file.exists()) {
						// Both sides are decoded as UTF-8 before hashing, so the comparison is on
						// the decoded text.
						newDatasmd5 = CryptoUtils.md5Hex(new String(datas, "UTF-8"), "UTF-8");
						ins=new FileInputStream(file);
						ByteArrayOutputStream bos=new ByteArrayOutputStream();
						in2out(ins,bos);
						byte[] buffers=bos.toByteArray();
						String oldDatasmd5= CryptoUtils.md5Hex(new String(buffers, "UTF-8"), "UTF-8");
						
						if(!TextUtils.isEmpty(oldDatasmd5) && !TextUtils.isEmpty(newDatasmd5)){
							if(newDatasmd5.equals(oldDatasmd5)){
								// The file is rewritten with identical bytes, which refreshes its
								// modification time and so restarts the cacheTimeout window.
								fos=new FileOutputStream(file);
								fos.write(datas);
								// unchanged content is reported as no update
								return false;
							}
						}
						
					}
					
		
					fos=new FileOutputStream(file);
					fos.write(datas);
				}
			}catch(Throwable exception) {
				exception.printStackTrace();
			}finally {
				if(ins!=null) {
					try {
						ins.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(fos!=null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return result;
		}
		
		/**
		 * Returns null on any read or parse failure, which processResult turns into EMPTY.
		 */
		private T loadCache(File file,boolean isEncypt) {
			InputStream ins=null;
			try {
				ins=new FileInputStream(file);
				OutputStream os=new ByteArrayOutputStream();
				in2out(ins,os);
				byte[] buff=((ByteArrayOutputStream) os).toByteArray();
				return processContent(buff,isEncypt);
			}catch(Throwable exception) {
				exception.printStackTrace();
			}finally {
				if(ins!=null) {
					try {
						ins.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}
		
		/**
		 * Maps the result to a state: null gives EMPTY with no result, a BaseResponse with "0000"
		 * gives LOADED, any other code gives EMPTY carrying the response, and any non-BaseResponse
		 * object gives LOADED.
		 */
		private void processResult(T result) {
			if(result!=null) {
				ListenerState state=null;
				
				BaseResponse baseResponse=null;
				if(result instanceof BaseResponse) {
					baseResponse=(BaseResponse)result;
				
					if(baseResponse!=null && !baseResponse.getResultCode().equals("0000")) {
						state=ListenerState.EMPTY;
					}
					
					if(baseResponse!=null && baseResponse.getResultCode().equals("0000")) {
						state=ListenerState.LOADED;
					}
				}else{
					if(result!=null) {
						state=ListenerState.LOADED;
					}
				}
				
				if(state==null) {
					state=ListenerState.EMPTY;
				}
				MainThreadCommand<T> command=new MainThreadCommand<T>(state, mListener);
				command.setResult(result);
				postToMainThread(command);
			}else{
				MainThreadCommand<T> command=new MainThreadCommand<T>(ListenerState.EMPTY, mListener);
				postToMainThread(command);
			}
		}
		
		/**
		 * Copies in 1 KB chunks and quits early once the request is stopped, leaving partial
		 * output; callers check isStoped again before using it.
		 */
		private void in2out(InputStream ins, OutputStream os) throws Exception {
			int len=-1;
			byte[] buff=new byte[1024];
			while(!mRequest.isStoped() && (len=ins.read(buff))!=-1) {
				os.write(buff, 0, len);
			}
		}
		
		/**
		 * Any failure, including one from getType, is wrapped in ParseDataException, which run
		 * maps to PARSEEXCEPTION.
		 */
		private T processContent(byte[] buffers, boolean isEncypt) throws Exception {
			T result=null;
			try {
				String data = new String(buffers, "UTF-8");
				Gson gson=new Gson();
				Type type=getType();
				String str=data.toString();
				LogUtils.i("result:"+str);
				result = gson.fromJson(data, type);
			}catch(Exception ex) {
				throw new ParseDataException(ex);
			}
			
			return result;
		}
		
		/**
		 * Reads the target type from the listener's class: for an anonymous class implementing
		 * DaoListener directly, its first interface's first type argument; if that is absent or
		 * not parameterized, the first type argument of its generic superclass is used.
		 */
		private Type getType(){
			Type type=null;
			Class<?> cls=mListener.getClass();
			
			try{
				Type[] types=cls.getGenericInterfaces();
				ParameterizedType mType = (ParameterizedType)types[0];
				Type[] arguments = mType.getActualTypeArguments();
				type = arguments[0];
			}catch(Throwable ex){
				ParameterizedType mType = (ParameterizedType)cls.getGenericSuperclass();
				Type[] arguments = mType.getActualTypeArguments();
				type = arguments[0];
			}
			
			Log.i(TAG, "getType = "+type);
			return type;
		}
	}
	
	/**
	 * Each constant selects one listener callback in MainThreadCommand.run.
	 */
	public enum ListenerState {
		PREPARE,LOADED,ERROR,EMPTY,PREPAREREFRESH,NONEUPDATE;
	}
	
	/**
	 * Carries one state plus an optional result or error code from a pool thread to the Handler's
	 * thread.
	 */
	private class MainThreadCommand<T> implements Runnable {
		
		private T mResult;
		private int mErrorCode;
		private DaoListener<T> mListener;
		private ListenerState mState;
		

		public MainThreadCommand(ListenerState state, DaoListener<T> listener) {
			this.mState=state;
			this.mListener=listener;
		}
		
		public void setErrorCode(int errorCode) {
			this.mErrorCode=errorCode;
		}
		
		public void setResult(T result) {
			this.mResult=result;
		}
		
		@Override
		public void run() {
			switch(mState) {
			case PREPARE: {
				mListener.onPrepare();
				break;
			}
			case LOADED: {
				mListener.onLoaded(mResult);
				break;
			}
			case ERROR : {
				mListener.onError(mErrorCode);
				break;
			}
			case EMPTY : {
				// mResult is null here when processResult had no result to attach.
				mListener.onEmpty(mResult);
				break;
			}
			case PREPAREREFRESH:{
				mListener.onPrepareRefresh();
				break;
			}
			case NONEUPDATE:{
				mListener.onNoneUpdate();
				break;
			}
			}
		}
		
	}
	
}
