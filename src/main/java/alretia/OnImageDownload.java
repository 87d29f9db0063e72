/*
 * Declares one callback that receives a downloaded bitmap together with its URL.
 */
package alretia;

import android.graphics.Bitmap;

/**
 * 图像下载完成监听接口
 */
public interface OnImageDownload {
	void onDownloadSucc(Bitmap bmp, String url);
}
