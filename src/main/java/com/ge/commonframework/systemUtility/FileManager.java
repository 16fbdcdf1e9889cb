/*
 * Holds one shared File naming an "OCR" folder under public Pictures, without creating it.
 */
package com.ge.commonframework.systemUtility;

import android.os.Environment;

import java.io.File;

public class FileManager {
	public final static File ocrDirectory = new File(Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
			"OCR");

}
