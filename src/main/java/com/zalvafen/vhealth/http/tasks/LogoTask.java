/*
 * Downloads an image into Constant.PATH_LOGO plus the given name and returns it decoded as a
 * Bitmap. An already saved file is reused when it decodes to an image with non-zero width and
 * height. doInBackground does the storage check, cache check, HTTP GET and file copy; any
 * exception deletes the file and yields null. onPostExecute hands the Bitmap, or null, to the
 * callback.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 下载并保存图片
 */
public class LogoTask extends AsyncTask
{
	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private boolean cancel =false;
	private HttpUtil.CallBack callback;
	private File file;
	private String name;
	public int count;
	private String logo_path;
	private PrefsStore spUtil;
	private long total;
	private String url;
	
	public LogoTask(Context context,String url,String name,HttpUtil.CallBack callback)
	{
		this.url = url;
		this.name = name;
		// The target path is fixed at construction from Constant.PATH_LOGO and the name.
		this.logo_path = Constant.PATH_LOGO+name;
		this.context = context;
		this.callback = callback;
		spUtil = PrefsStore.getInstance();
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		Bitmap bitmap = null;
		InputStream is = null;
		try{
			// Without mounted external storage nothing is read or downloaded. The log entry is
			// written and null is returned.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				MethodUtil.writeLog("sdcard_error");
			}else {
				File fileapk = new File(Constant.PATH_PAK);
				// 创建文件夹
				if (!fileapk.exists()) {
					// mkdir creates only the last element of the path, not missing parents.
					fileapk.mkdir();
				}
				file = new File(logo_path);
				if (!file.exists()) { //不存在就创建新文件，并下载
					LogUtils.i("file: %s",logo_path);
					file.createNewFile();
				}else { //存在就直接解析，有效则返回原文件
					LogUtils.i("文件存在,直接返回bitmap");
					bitmap = decodeFile(file);
					// A saved file that fails to decode, or decodes with zero width or height,
					// falls through and is overwritten by a fresh download.
					if (bitmap!= null && bitmap.getWidth() > 0 && bitmap.getHeight() >0) { //返回原文件
						return bitmap;
					}
				}
				
				HttpClient client = new DefaultHttpClient();
				// The url is passed through ServerConfig.route before the request is built.
				HttpGet getMethod = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(url));
				LogUtils.i("开始加载loading图！");
				HttpResponse httpResponse = client.execute(getMethod);
				// A non-200 status throws, so the catch block deletes the empty or stale file and
				// null is returned.
				if(httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
					throw new IOException("StatusCode!=200");
				}
				HttpEntity entity = httpResponse.getEntity();
				is = entity.getContent();
				if(is != null){
					FileOutputStream fos = new FileOutputStream(file);
					try {
					byte bt[] = new byte[1024];
					
					int len = -1;
					// Copies in 1024-byte chunks until read returns -1, writing only the len bytes
					// actually read.
					while((len = is.read(bt))!= -1){
						// When cancel is true the copy aborts by exception, and the catch deletes
						// the partial file.
						if(cancel)
							throw new InterruptedException();
						fos.write(bt, 0, len);
					}
					fos.flush();
					} finally {
					if(fos != null){
						fos.close();
					}
					}
					LogUtils.i(name+"下载成功！");
				}
				bitmap = decodeFile(file);
				// Downloaded content that does not decode returns null but leaves the file on
				// disk. A later run finds it, fails to decode it and downloads again.
				if (bitmap!= null && bitmap.getWidth() > 0 && bitmap.getHeight() >0) {
					return bitmap;
				}else { //图片无效就返回null
					return null;
				}
			}
		}catch(Exception e)
		{
			e.printStackTrace();
			LogUtils.i(name+"下载图片失败！");
			if(file != null && file.exists()){
				file.delete();
				LogUtils.i("图片删除成功！");
			}
		}finally{
			// The HTTP stream is closed here on every path, including the early returns.
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

	private static Bitmap decodeFile(File f) throws IOException
	{
		// BitmapFactory.decodeStream returns null for undecodable data, and the stream is closed
		// either way.
		FileInputStream in = new FileInputStream(f);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if(progressDlg != null){
			progressDlg.dismiss();
		}
		
		try {
			if(callback != null){
				// Callback exceptions are caught and printed rather than propagated.
				callback.returnObj(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		if(isShow){
			progressDlg = new ProgressDialog(context);
			progressDlg.setMessage("正在请求数据，请稍等...");
			progressDlg.setCancelable(false);
			progressDlg.show();
		}
	}
	
}
