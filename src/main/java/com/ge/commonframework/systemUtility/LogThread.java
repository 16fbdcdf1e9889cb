/*
 * Writes one message to a per-day text file in logDirectory when the thread runs, then trims the
 * directory. run calls processLog, which makes sure today's "LOG-" date ".txt" file exists,
 * zipping earlier .txt logs when a day's file is first created. It appends the message with a
 * timestamp, then deletes the oldest files while the directory holds over 30 files or over 10 MiB.
 * logDirectory is joined to file names with no separator, so it must end with one.
 */
package com.ge.commonframework.systemUtility;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class LogThread extends Thread {

	private String message;
	private String logDirectory;

	LogThread(String message, String logDirectory) {
		this.message = message;
		this.logDirectory = logDirectory;
	}

	private File[] listLogFiles() {
		File logDir = new File(logDirectory);
		File[] result = logDir.listFiles();
		return result;
	}


	/**
	 * A new formatter per call, using the default locale and time zone; the date-only form names
	 * the daily file.
	 */
	private String formatDate(boolean dateOnly) {
		SimpleDateFormat dateFormat;
		if (dateOnly) {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		} else {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		}
		return dateFormat.format(new Date());
	}


	private void processLog(String data) {
		ensureLogFile();
		appendLog(data);

		// Checked after the append, so the new entry counts toward the limits; each pass deletes
		// one file.
		while (isOverLimit()) {
			deleteOldestLog();
		}
	}

	private void compressFile(String iFileName, String oFileName) {
		final int BUFFER = 2048;
		FileOutputStream iFileOutputStream = null;
		ZipOutputStream oZipOutputStream = null;
		BufferedInputStream oBufferedInputStream = null;
		boolean done = false;
		// zip
		try {
			iFileOutputStream = new FileOutputStream(oFileName);
			oZipOutputStream = new ZipOutputStream(new BufferedOutputStream(
					iFileOutputStream));
			byte data[] = new byte[BUFFER];

			FileInputStream iFileInputStream = new FileInputStream(iFileName);
			oBufferedInputStream = new BufferedInputStream(iFileInputStream,
					BUFFER);

			// The part after the last "/" names the zip entry, so the archive holds the bare file
			// name.
			String[] temp = iFileName.split("/");// name of file
			oZipOutputStream.putNextEntry(new ZipEntry(temp[temp.length - 1]));
			int counter;

			while ((counter = oBufferedInputStream.read(data, 0, BUFFER)) != -1) {
				oZipOutputStream.write(data, 0, counter);
			}
			oBufferedInputStream.close();
			oZipOutputStream.close();
			done = true;
		} catch (IOException ioEx) {
			StringWriter errors = new StringWriter();
			PrintWriter writer = new PrintWriter(errors);
		} finally {
			// Closing an already closed stream has no effect; these calls also close streams left
			// open when an exception skipped the explicit closes.
			closeQuietly(oBufferedInputStream);
			closeQuietly(oZipOutputStream);
			closeQuietly(iFileOutputStream);
			// An IOException leaves done false, so the partial zip is deleted.
			if (!done) {
				new File(oFileName).delete();
			}
		}
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException ignored) {
			}
		}
	}

	public boolean isOverLimit() {
		final int MAX_ITEMS = 30;
		// 10 MiB is 10,485,760 bytes; every file in the directory counts, zip archives included.
		final long MAX_BYTES = 1024 * 1024 * 10;

		File[] logFiles = listLogFiles();
		// listFiles returns null when the directory is missing, which counts as under the limit.
		if (logFiles == null) {
			return false;
		}

		if (logFiles.length > MAX_ITEMS) {
			return true;
		} else {
			long totalBytes = 0;
			for (File file : logFiles) {
				totalBytes += file.length();
				if (totalBytes > MAX_BYTES) {
					return true;
				}
			}
			return false;
		}
	}

	public void archiveOldLogs() {
		File[] files = listLogFiles();
		if (files != null && files.length > 0) {

			String todayFileName = formatDate(true);

			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					String oldFilePath = files[i].getPath();
					if (oldFilePath.endsWith(".txt") || oldFilePath.endsWith(".TXT")) {

						int todayFilePos = oldFilePath.indexOf(todayFileName);
						// today log file is needed to write
						if (todayFilePos < 0) {
							String newFilePath = oldFilePath.substring(0,
									oldFilePath.lastIndexOf('.')) + ".zip";
							compressFile(oldFilePath, newFilePath);
							// The text log is deleted only if the zip exists, which compressFile
							// leaves only after success.
							if (new File(newFilePath).exists()) {
								files[i].delete();
							}
						}
					}
				}
			}
		}
	}

	public void ensureLogFile() {
		File logDirObj = new File(logDirectory);
		if (!logDirObj.exists()) {
			// mkdir creates only the last level; if a parent is missing the directory is not made
			// and later writes fail without notice.
			logDirObj.mkdir();
		}

		String todayFileName = logDirectory + "LOG-" + formatDate(true) + ".txt";
		File file = new File(todayFileName);
		// Archiving runs only when today's file is absent, that is, on the first write of a new
		// day.
		if (!file.exists()) {
			archiveOldLogs();
			try {
				file.createNewFile();
			} catch (IOException ex) {
			}
		}
	}

	public void deleteOldestLog() {
		File[] files = listLogFiles();
		// Sorting by path puts "LOG-" date names in date order, so the first is the oldest;
		// processLog calls this only after isOverLimit found files, so the array is not empty.
		Arrays.sort(files);

		files[0].delete();
	}

	public void appendLog(String data) {
		// Turns literal backslash-n and backslash-slash sequences into a newline and a slash.
		data = data.replace("\\n", "\n").replace("\\/", "/");

		// Drops the first 8 and last 2 characters; a message shorter than 10 characters after
		// unescaping makes substring throw.
		data = data.substring(8, data.length() - 2);

		String fileNameTail = formatDate(true);
		String fileName = logDirectory + "LOG-" + fileNameTail + ".txt";

		File file = new File(fileName);
		if (!file.exists()) {
			ensureLogFile();
		}

		BufferedWriter bufferedWriter = null;
		try {
			fileNameTail = formatDate(false);
			// Opens in append mode; an IOException is caught and the entry is lost without notice.
			bufferedWriter = new BufferedWriter(new FileWriter(file, true));
			bufferedWriter.append(fileNameTail + "  " + data);
			bufferedWriter.newLine();
			bufferedWriter.close();
		} catch (IOException ex) {
		} finally {
			closeQuietly(bufferedWriter);
		}
	}

	@Override
	public void run() {

		processLog(message);


	}
}
