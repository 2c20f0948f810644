/*
 * Downloads an APK over HTTP into Constant.PATH_PAK on a worker thread. It shows progress in a
 * dialog or, once the user sends the download to the background, in a notification, and then
 * offers to install the file. Call begin() first: it gets the NotificationManager, shows the
 * dialog and starts DownThread. DownThread streams the body to the file, adding to count and
 * calling setProgress, and ends in complete() or downError(). These post UI work through
 * runOnUiThread, so context must be an Activity. cancel() sets a volatile flag that the worker
 * checks after each buffer read.
 */
package com.zalvafen.vhealth.http.tasks;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.zalvafen.vhealth.R;
import com.zalvafen.vhealth.config.Constant;
import com.zalvafen.vhealth.ui.widget.UIFactory;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.utils.MethodUtil;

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

public class DownloadTask {

	/**
	 * Time of the last visible progress update, used by setProgress to refresh at most once every
	 * 800 ms.
	 */
	private long lasttime;

	/** 通知Id */
	private final static int NOTIFICATION_ID = 18;

	private DonwDialog donwDialog;

	private String downUrl, appName;

	/**
	 * Set when the user sends the download to the background. It switches setProgress from
	 * updating the dialog to updating the notification.
	 */
	private boolean isBackGroud;

	private Context context;
	
	private String packageName;

	private Notification notification = null;

	private NotificationManager manager = null;

	/** 路径 */
	private static final String basePath = Constant.PATH_PAK;

	public Handler handler2;

	/**
	 * Content length reported by the HTTP entity. It is negative when the server does not send
	 * one, and then any received length is accepted as complete.
	 */
	public long total;
	
	DownThread downThread;

	/** 下载进度 */
	private int _progress = 0;
	
	private String apkFile;

	public DownloadTask(Context context, String appName, String downUrl, String fileName) {
		this.context = context;
		this.appName = appName;
		this.downUrl = downUrl;
		// For example, fileName "app" gives basePath + "/app.apk".
		this.apkFile = basePath + "/" + fileName + ".apk";
	}

	/**
	 * 开始下载
	 */
	public void begin() {
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The right button, labelled for background running, calls onConfirmClick and so
		// toBackBround. The left cancel button calls onCancelClick and so toCancelDown.
		donwDialog = new DonwDialog(context, R.style.dialog, new UIFactory.DialogCallback() {
			@Override
			public void onConfirmClick() {
				toBackBround();
			}

			@Override
			public void onCancelClick() {
				toCancelDown();
			}
		}, "正在下载", null, "取消下载", "后台运行");
		donwDialog.show();
		// Resets the byte counter so that each run of begin counts from zero.
		count = 0;
		downThread = new DownThread();
		downThread.start();
	}

	/**
	 * 取消下载
	 */
	protected void toCancelDown() {
		toDismiss();
		cancel();
	}

	/**
	 * 后台运行
	 */
	protected void toBackBround() {
		isBackGroud = true;
		toDismiss();
		notification = new Notification(R.mipmap.logo, "正在下载"
				+ appName + "...", System.currentTimeMillis());
		notification.icon = R.mipmap.logo;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.custom_dialog);
		// The notification starts on a 0..100 scale at 0. Later setProgress calls rescale it to
		// total bytes.
		notification.contentView.setProgressBar(R.id.pb, 100, 0, false);
		notification.contentView.setTextViewText(R.id.tv, "下载进度:" + _progress + "%");
		notification.contentView.setTextViewText(R.id.tv_title,appName);
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.fromFile(new File(apkFile));
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		// Tapping the notification opens the target APK path with the package-archive MIME type.
		notification.contentIntent = PendingIntent.getActivity(context, 0, i, 0);
		manager.notify(NOTIFICATION_ID, notification);
	}

	private void toDismiss() {
		if (donwDialog != null && donwDialog.isShowing()) {
			donwDialog.dismiss();
		}
	}

	public void cancel() {
		// Only raises the flag. On the next buffer the worker throws InterruptedException, which
		// takes the error path and deletes the partial file.
		if (downThread!=null && downThread.isAlive()) {
			downThread.Cancel();
		}
	}

	private void toRunOnUiThread(Context context, Runnable run) {
		((Activity) context).runOnUiThread(run);
	}

	/**
	 * 确定安装
	 */
	private void toConfirmInstall() {
		// The install prompt appears only when the download was not cancelled.
		if(downThread==null||!downThread.isCancel){
		UIFactory.createAlertDialog("是否安装"+appName+ "?",
				"取消", "确定", context, new UIFactory.DialogCallback() {
					
					@Override
					public void onConfirmClick() {
						install();
					}
					
					@Override
					public void onCancelClick() {
						
					}
				}).show();
		}
	}

	/**
	 * 已下载的字节数
	 */
	public int count;

	public void complete() {
		LogUtils.i("complete");
		// manager is only set in begin(), so complete() assumes begin() has run.
		manager.cancel(NOTIFICATION_ID);
		toRunOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				toDismiss();
				toConfirmInstall();
			}
		});
	}

	public void setProgress(final int count) {
		toRunOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				// For example, with calls at 0, 500 and 900 ms after the last refresh, only the
				// call at 900 ms updates the UI.
				if (System.currentTimeMillis() - lasttime >= 800) {
					if (isBackGroud) {
						notification.contentView.setProgressBar(R.id.pb,
								(int) total, count, false);
						notification.contentView.setTextViewText(
								R.id.tv,
								"进度:" + count * 100L / total
										+ "%");
						manager.notify(NOTIFICATION_ID, notification);
					} else {
						donwDialog.getText_progress().setText(
								"请稍候 (" + count * 100L / total + "%)");
						// The worker set the bar's maximum to total, so progress is measured in
						// bytes.
						donwDialog.getBar().setProgress(count);
					}
					lasttime = System.currentTimeMillis();
				}
			}
		});
	}

	public void downError() {
		LogUtils.i("downError");
		toRunOnUiThread(context, new Runnable() {
			@Override
			public void run() {
				toDismiss();
				MethodUtil.toast(context, "下载失败!");
				if (manager != null) {
					manager.cancel(NOTIFICATION_ID);
				}
			}
		});
	}

	/**
	 * 安装
	 */
	private void install() {
		File file = new File(apkFile);
		Intent intent = new Intent();
		// Lets the install screen start in a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.fromFile(file), type);
		context.startActivity(intent);
	}

	/**
	 * 下载失败 下载完成:完整性验证
	 */
	class DownThread extends Thread {
		private File file;
		private volatile boolean isCancel=false;
		@Override
		public void run() {
			String sDStateString = Environment.getExternalStorageState();
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			// The download runs only when external storage is mounted; otherwise only a toast is
			// shown.
			if (sDStateString.equals(Environment.MEDIA_MOUNTED)) {
				HttpClient client = new DefaultHttpClient();
				// The configured URL is passed through ServerConfig.route before the request is
				// made.
				HttpGet getMethod = new HttpGet(com.zalvafen.vhealth.http.ServerConfig.route(downUrl));

				try {
					HttpResponse httpResponse = client.execute(getMethod);
					if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity entity = httpResponse.getEntity();
						total = entity.getContentLength();
						donwDialog.getBar().setMax((int) total);
						LogUtils.i(file);
						is = entity.getContent();
						if (is != null) {
							System.out.println(apkFile);
							File fileapk = new File(Constant.PATH_PAK);
							if (!fileapk.exists())
								fileapk.mkdir();
							file = new File(apkFile);
							if (!file.exists())
								file.createNewFile();

							fileOutputStream = new FileOutputStream(
									file);
							byte[] buf = new byte[1024];
							int ch = -1;
							// Reads 1 KB at a time. Cancellation is checked after each read, so at
							// most one more buffer is written after cancel().
							while ((ch = is.read(buf)) != -1) {
								if(isCancel){
									throw new InterruptedException();
								}
								count += ch;
								fileOutputStream.write(buf, 0, ch);
								setProgress(count);
							}
						
							// The download succeeds when the length is unknown or the bytes match.
							// For example, total 2048 with count 1024 reports an error and deletes
							// the file.
							if (total < 0 || count == total) {
								complete();
							} else {
								LogUtils.i("数据不长度不对。。。");
								downError();
								if (file != null && file.exists()) {
									file.delete();
								}
							}
							fileOutputStream.flush();
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						}
					} else {
						throw new IOException("StatusCode!=200");
					}

				} catch (Exception e) {
					e.printStackTrace();
					downError();
					if (file != null && file.exists()) {
						file.delete();
					}
				} finally {
					// Both streams are closed here whatever the outcome, each in its own try, so
					// one close failure does not skip the other.
					try {
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				// The toast has to run on the UI thread because run() executes on the worker.
				toRunOnUiThread(context, new Runnable() {

					@Override
					public void run() {
						MethodUtil.toast(context, "sd卡未安装!");
					}
				});
			}
		}
		
		private void Cancel() {
			isCancel = true;
		}
	}

	/**
	 * 自定义下载Dialog
	 */
	class DonwDialog extends Dialog {
		private Context mContext;
		private UIFactory.DialogCallback diaCallBack;
		private String title;
		private String msg;
		private String left;
		private String right;
		private Window window = null;
		private ProgressBar bar;
		private Button btnLeft,btnRight;
		private TextView text_progress;

		public DonwDialog(Context context, int theme,
				UIFactory.DialogCallback callBack, String title,
				String msg, String left, String right) {
			super(context, theme);
			this.mContext = context;
			this.diaCallBack = callBack;
			this.title = title;
			this.msg = msg;
			this.left = left;
			this.right = right;
			init();
		}

		public ProgressBar getBar() {
			return bar;
		}

		public TextView getText_progress() {
			return text_progress;
		}

		public Button getBtnLeft() {
			return btnLeft;
		}

		public Button getBtnRight() {
			return btnRight;
		}

		private void init() {
			// 去除头部
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// 设置自定义layout
			setContentView(R.layout.dialog_dowload);
			// The right button calls onConfirmClick and closes the dialog only when a callback is
			// set.
			btnRight = (Button) findViewById(R.id.btn2);
			bar = (ProgressBar) findViewById(R.id.download_progressBar);
			text_progress = (TextView) findViewById(R.id.text_progress);
			// 点击确定的监听
			btnRight.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (diaCallBack != null) {
								diaCallBack.onConfirmClick();
								dismiss();
							}
						}
					});
			TextView tv1 = (TextView) findViewById(R.id.tv1);
			TextView tv2 = (TextView) findViewById(R.id.tv2);
			if (title != null) {
				tv1.setText(title);
			}
			if (msg != null) {
				tv2.setText(msg);
			}
			btnLeft = (Button) findViewById(R.id.btn1);
			// With no left label, the left button and its divider line are hidden.
			if (left != null) {
				btnLeft.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (diaCallBack != null) {
							diaCallBack.onCancelClick();
							dismiss();
						}
						dismiss();
					}
				});
				btnLeft.setText(left);
			} else {
				View line = findViewById(R.id.line1);
				btnLeft.setVisibility(View.GONE);
				line.setVisibility(View.GONE);
			}
			if (right != null) {
				btnRight.setText(right);
			}
			setProperty();
		}

		public void setProperty() {
			window = getWindow();
			window.setWindowAnimations(R.style.anim_dialog_style);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			wl.y = 0;
			wl.width = MethodUtil.getWidth((Activity) mContext);
			// The dialog fills the screen width and half the screen height, which needs mContext
			// to be an Activity.
			wl.height = (int) (MethodUtil.getHeight((Activity) mContext) * 0.5f);
			wl.alpha=1.0f;
			window.setAttributes(wl);
		}
	}
}
