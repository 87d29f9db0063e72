/*
 * Gets a bitmap for a URL off the main thread: loadOrDownload reads a file saved earlier under
 * external storage, or fetches the URL over HTTP and saves the bytes. imageDownload runs it on a
 * new thread and hands the result, possibly null, with the URL to onDownloadSucc through a
 * Handler.
 */
package alretia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片下载：先找外部存储 folder 文件夹里保存过的图片，没有就在子线程下载并保存，
 * 然后在主线程回调 onDownloadSucc，失败时 bitmap 为 null。
 */
public class ImageDownloader {

	public void imageDownload(final String url, ImageView imageView, final String folder,
			Activity activity, final OnImageDownload download) {
		// The Handler binds to the looper of the calling thread. So imageDownload must be called
		// on a thread that has one, normally the main thread, and the callback then runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				download.onDownloadSucc((Bitmap) msg.obj, url);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.obj = loadOrDownload(url, folder);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Bitmap loadOrDownload(String url, String folder) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder);
		// 文件名由地址得到
		File file = new File(dir, url.replaceAll("[/:?&=]", "_"));
		if (file.exists()) {
			return BitmapFactory.decodeFile(file.getAbsolutePath());
		}
		Bitmap bitmap = null;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] data = EntityUtils.toByteArray(httpResponse.getEntity());
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// Bytes are written to disk only after they decode, so a non-image body is never
				// saved.
				if (bitmap != null) {
					dir.mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					out.write(data);
					out.close();
				}
			}
		} catch (Exception e) {
			// 没有存储卡时图片只是不保存
			e.printStackTrace();
		} finally {
			// 释放连接
			httpClient.getConnectionManager().shutdown();
		}
		return bitmap;
	}
}
