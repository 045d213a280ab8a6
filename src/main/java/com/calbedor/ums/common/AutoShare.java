/*
 * Keeps a device id and a sub device id in two small XML files in a shared folder on external
 * storage, one value per file, stored as a PV root with a single child element named after the
 * key. Each write checks that external storage is writable, makes the folder and file if needed,
 * then rewrites the whole file. Each read opens the file and hands it to parseValue, which pulls
 * out the text of the first element with the wanted name inside PV. The public write methods log
 * any failure and report it as false instead of throwing.
 */
package com.calbedor.ums.common;

import android.content.Context;
import android.os.Environment;
import android.util.Xml;

import com.calbedor.ums.exception.AutoShareCreateException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * AutoShare shares data (deviceId) between apps through XML data files on external storage.
 */
public class AutoShare {
	/**
	 * 主数据文件名
	 */
	private static String dataFileName = "autoshare.data";
	
	/**
	 * 子数据文件名
	 */
	private static String subDataFileName = "autoshare.sub.data";
	
	/**
	 * 数据文件所在的外部存储目录名
	 */
	private static String folderName = "vendorshare";

	/**
	 * read the DeviceID from AutoShare designated data file.
	 */
	public static String readDeviceId() {
		// Returns an empty string when the file is absent or reading fails, and null when the file
		// parses but holds no deviceid element.
		return readKey("deviceid");
	}

	/**
	 * Write the DeviceID to AutoShare designated data file.
	 */
	public static boolean writeDeviceId(Context context, String deviceId) {
		// Every exception from writeKey, including the AutoShareCreateException it raises for each
		// of its own failures, is logged and turned into false.
		boolean result;
		try {
			writeKey(context,"deviceid",deviceId);
			result = true;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_writeDeviceId", "AutoShare.writeKey Exception: "+e.getMessage(), e);
			result = false;
		}
		return result;
	}
	
	/**
	 * read the SubDeviceID from AutoShare designated sub-data file.
	 */
	public static String readSubDeviceId() {
		return readSubKey("subdeviceid");
	}

	/**
	 * Write the SubDeviceID to AutoShare designated sub-data file.
	 */
	public static boolean writeSubDeviceId(Context context, String subDeviceId) {
		boolean result;
		try {
			writeSubKey(context,"subdeviceid",subDeviceId);
			result = true;
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_writeSubDeviceId", "AutoShare.writeKey Exception: "+e.getMessage(), e);
			result = false;
		}
		return result;
	}

	/**
	 * Steps run in order: storage check, folder, file, then serialization. The FileOutputStream
	 * truncates the file, so each call replaces its whole content with just this key and value.
	 */
	private static void writeKey(Context context, String key, String val) throws Exception {
		if (!PackageUtil.checkExternalWritable(context)) {
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		File fileDir = new File(getFolderPath());
		if (fileDir.exists()) {
			LogUtil.printLog("UMS_AutoShare_writeKey", "fileDir exist: " + fileDir);
		} else {
			// If the folder cannot be made, createNewFile below throws IOException, which is
			// reported as AutoShareCreateException.
			fileDir.mkdirs();
		}

		File newXMLFile = new File(getDataFilePath());

		if (newXMLFile.exists()) {
			LogUtil.printLog("UMS_AutoShare_writeKey", "newXMLFile exist: " + newXMLFile);
		} else {
			try {
				newXMLFile.createNewFile();
			} catch (IOException e) {
				LogUtil.printError("UMS_AutoShare_writeKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}

		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		try {
			fos = new FileOutputStream(newXMLFile);
			serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			// Writes <PV><key>val</key></PV>, the layout parseValue looks for.
			serializer.startTag(null, "PV");
			serializer.startTag(null, key);
			serializer.text(val);
			serializer.endTag(null, key);
			serializer.endTag(null, "PV");

			serializer.endDocument();
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_writeKey", "FileNotFoundException: " + e.getMessage(), e);
			throw new AutoShareCreateException("FileNotFoundException for " + getDataFilePath());
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_writeKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		} finally {
			// Flush runs before close so buffered serializer output reaches the stream; failures
			// here are only logged, so they do not replace an exception already thrown.
			if (serializer != null) {
				try {
					serializer.flush();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_writeKey", "XmlSerializer flush Exception: " + e.getMessage(),
							e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_writeKey",
							"FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Same steps and file layout as writeKey, aimed at the sub-data file; a change to the layout
	 * has to be made in both writers and in parseValue.
	 */
	private static void writeSubKey(Context context, String key, String val) throws Exception {
		if (!PackageUtil.checkExternalWritable(context)) {
			throw new AutoShareCreateException("External Strorage UnMounted");
		}
		File fileDir = new File(getFolderPath());
		if (fileDir.exists()) {
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "fileDir exist: " + fileDir);
		} else {
			fileDir.mkdirs();
		}

		File newSubFile = new File(getSubDataFilePath());

		if (newSubFile.exists()) {
			LogUtil.printLog("UMS_AutoShare_writeSubKey", "newSubFile exist: " + newSubFile);
		} else {
			try {
				newSubFile.createNewFile();
			} catch (IOException e) {
				LogUtil.printError("UMS_AutoShare_writeSubKey", "IOException: " + e.getMessage(), e);
				throw new AutoShareCreateException("Create File IOException");
			}
		}

		FileOutputStream fos = null;
		XmlSerializer serializer = null;
		try {
			fos = new FileOutputStream(newSubFile);
			serializer = Xml.newSerializer();
			serializer.setOutput(fos, "UTF-8");
			serializer.startDocument(null, true);
			serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);

			serializer.startTag(null, "PV");
			serializer.startTag(null, key);
			serializer.text(val);
			serializer.endTag(null, key);
			serializer.endTag(null, "PV");

			serializer.endDocument();
		} catch (FileNotFoundException e) {
			LogUtil.printError("UMS_AutoShare_writeSubKey", "FileNotFoundException: " + e.getMessage(), e);
			throw new AutoShareCreateException("FileNotFoundException for " + getSubDataFilePath());
		} catch (Exception e) {
			LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer Params Exception: " + e.getMessage(), e);
			throw new AutoShareCreateException("XmlSerializer Exception");
		} finally {
			if (serializer != null) {
				try {
					serializer.flush();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_writeSubKey", "XmlSerializer flush Exception: " + e.getMessage(),
							e);
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					LogUtil.printError("UMS_AutoShare_writeSubKey",
							"FileOutputStream close IOException: " + e.getMessage(), e);
				}
			}
		}
	}

	private static String readKey(String key) {
		File newXMLFile = new File(getDataFilePath());
		// A missing file yields an empty string without touching the parser.
		if (!newXMLFile.exists()) {
			return "";
		} else {
			FileInputStream fis = null;
			String val = "";
			try {
				fis = new FileInputStream(newXMLFile);
				// parseValue may return null; an exception from it or from opening the file leaves
				// val as an empty string.
				val = parseValue(fis, key);
			} catch (FileNotFoundException e) {
				LogUtil.printError("UMS_AutoShare_readKey", "FileNotFoundException: " + e.getMessage(), e);
			} catch (Exception e) {
				LogUtil.printError("UMS_AutoShare_readKey", "Exception: " + e.getMessage(), e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtil.printError("UMS_AutoShare_readKey", "FileInputStream Close IOException: "
								+ e.getMessage(), e);
					}
				}
			}
			return val;
		}
	}

	private static String readSubKey(String key) {
		File newSubfile = new File(getSubDataFilePath());
		if (!newSubfile.exists()) {
			return "";
		} else {
			FileInputStream fis = null;
			String val = "";
			try {
				fis = new FileInputStream(newSubfile);
				val = parseValue(fis, key);
			} catch (FileNotFoundException e) {
				LogUtil.printError("UMS_AutoShare_readSubKey", "FileNotFoundException: " + e.getMessage(), e);
			} catch (Exception e) {
				LogUtil.printError("UMS_AutoShare_readSubKey", "Exception: " + e.getMessage(), e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						LogUtil.printError("UMS_AutoShare_readSubKey", "FileInputStream Close IOException: "
								+ e.getMessage(), e);
					}
				}
			}
			return val;
		}
	}

	/**
	 * Folder path is the external storage root plus folderName; both data file paths add their own
	 * file name to it.
	 */
	private static String getFolderPath() {
		return new StringBuilder(Environment.getExternalStorageDirectory().toString())
				.append(File.separator).append(AutoShare.folderName).toString();
	}

	private static String getDataFilePath() {
		StringBuilder strBldr = new StringBuilder(AutoShare.getFolderPath());
		strBldr.append(File.separator).append(AutoShare.dataFileName);
		return strBldr.toString();
	}
	
	private static String getSubDataFilePath() {
		StringBuilder strBldr = new StringBuilder(AutoShare.getFolderPath());
		strBldr.append(File.separator).append(AutoShare.subDataFileName);
		return strBldr.toString();
	}

	/**
	 * Walks parser events until the first PV start tag, then scans the events after it. On a start
	 * tag named key it moves one event ahead and returns its text: for <deviceid>abc</deviceid>
	 * the next event is the text abc. It returns null when the closing PV tag or the end of the
	 * document comes first.
	 */
	private static String parseValue(InputStream in, String key) throws Exception {
		String val = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;

			case XmlPullParser.START_TAG:
				if (parser.getName().equals("PV")) {
					eventType = parser.next();
					while (eventType != XmlPullParser.END_DOCUMENT) {
						switch (eventType) {
						case XmlPullParser.START_TAG:
							// Depth is not tracked, so an element named key nested at any level
							// inside PV also matches.
							if (parser.getName().equals(key)) {
								// If the element is empty, the next event is its end tag rather
								// than text.
								eventType = parser.next();
								val = parser.getText();
								return val;
							}
							break;

						case XmlPullParser.END_TAG:
							// The first PV end tag stops the search, including the end tag of a
							// nested PV element.
							if (parser.getName().equals("PV")) {
								return val;
							}
							break;
						}
						eventType = parser.next();
					}
				}
				break;

			case XmlPullParser.END_TAG:
				break;
			}

			eventType = parser.next();
		}
		return val;
	}
}
