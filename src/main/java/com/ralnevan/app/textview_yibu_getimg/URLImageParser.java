/*
 * Html.ImageGetter that returns an empty placeholder at once and downloads each image on its own
 * thread. Once decoded, the bitmap is installed on the handler's thread and sized to the bitmap,
 * and the TextView's text is re-set so layout makes room for it.
 */
package com.ralnevan.app.textview_yibu_getimg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import com.ralnevan.app.Constants;

import java.io.InputStream;
import java.net.URL;

/**
 * Html里的图片先给一个空的占位图，在线程里下载，下好后换上、重排TextView，
 * 再给页面发Constants.IMGOK。
 */
public class URLImageParser implements Html.ImageGetter {

	private TextView textView;
	private Context context;
	private Handler handler;

	public URLImageParser(TextView textView, Context context, Handler handler) {
		this.textView = textView;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(source).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					// A stream that fails to decode leaves the placeholder empty, and no IMGOK is
					// sent.
					if (bitmap == null) {
						return;
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Posted through handler so the drawable and TextView are changed on
							// the handler's thread, not on the download thread.
							urlDrawable.drawable = new BitmapDrawable(context.getResources(), bitmap);
							urlDrawable.drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							// Both bounds are set: the span sizes its line from the placeholder,
							// and the inner drawable draws within its own bounds.
							urlDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
							// 重新设一次文字，按图片的新大小排版
							textView.setText(textView.getText());
							// Re-setting the text reuses the existing spans, so getDrawable is not
							// called again and no new download starts.
							handler.sendEmptyMessage(Constants.IMGOK);
						}
					});
				} catch (Exception e) {
					// Any download failure is only printed, and the image stays blank.
					e.printStackTrace();
				}
			}
		}).start();
		return urlDrawable;
	}

	// 占位图：图片下好前什么都不画
	class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
