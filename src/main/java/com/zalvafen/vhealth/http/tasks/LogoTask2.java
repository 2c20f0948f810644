package com.zalvafen.vhealth.http.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;
import com.zalvafen.vhealth.util.PrefsStore;

import java.io.File;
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
public class LogoTask2 extends AsyncTask
{
	private Context context;
	private ProgressDialog progressDlg;
	private boolean isShow = false;
	private boolean cancel = false;
	private File file;
	private String name;
	public int count;
	private String logo_path;
	private PrefsStore spUtil;
	private long total;
	private String url;
	
	public LogoTask2(Context context,String url,String name)
	{
		this.url = url;
		this.name = name;
		this.logo_path = Constant.PATH_LOGO+name;
		this.context = context;
		spUtil = PrefsStore.getInstance();
	}
	
	@Override
	protected Object doInBackground(Object... params)
	{
		InputStream is = null;
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			MethodUtil.writeLog("sdcard_error");
		}else {
			HttpClient client = new DefaultHttpClient();
			HttpGet getMethod = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(url));
			try {
				file = new File(logo_path);
				LogUtils.i("开始加载loading图！");
				HttpResponse httpResponse = client.execute(getMethod);
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					throw new IOException("StatusCode!=200");
				}
				HttpEntity entity = httpResponse.getEntity();
				total = entity.getContentLength();
				if (total == -1) {
					LogUtils.i("图片为空！");
					return null;
				}else if (total == spUtil.getLong(name, -1000l) && file.exists()) {
					LogUtils.i("图片无更新！");
					return null;
				}
				// 有更新或不存在
				File fileapk = new File(Constant.PATH_PAK);
				// 创建文件夹
				if (!fileapk.exists()) {
					fileapk.mkdir();
				}
				if (!file.exists()) {
					file.createNewFile();
				}
				is = entity.getContent();
				if (is != null) {
					FileOutputStream fos = new FileOutputStream(file);
					byte bt[] = new byte[1024];

					int len = -1;
					while ((len = is.read(bt)) != -1) {
						if (cancel)
							throw new InterruptedException();
						count += len;
						fos.write(bt, 0, len);
					}
					fos.flush();
					if (fos != null) {
						fos.close();
					}
					spUtil.putLong(name, total);
					LogUtils.i(name + "下载成功！");
				}

			} catch (Exception e) {
				LogUtils.i(name + "下载Loading图片失败！");
				if (file != null && file.exists()) {
					file.delete();
					LogUtils.i("图片删除成功！");
				}
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result)
	{
		if(progressDlg != null){
			progressDlg.dismiss();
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
