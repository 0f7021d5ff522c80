/*
 * Header background backed by an image file. It decodes the file into a new drawable on every
 * request and can delete the file.
 */
package com.baidu.searchbox.headerbackground;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

public class FileHeaderBackground extends HeaderBackground {
	
	private final File file;
	
	public FileHeaderBackground(File file) {
		this.file = file;
	}

	@Override
	public Drawable getDrawable(Context context) {
		if(file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			if(bitmap != null) {
				final BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
				return result;
			}
		}
		// Null means the file is missing or could not be decoded, so callers need a fallback.
		return null;
	}
	
	public boolean deleteFile() {
		if(file.exists()) {
			return file.delete();
		}
		return false;
	}
}
