package obvatia.webportal.controller;

import java.io.File;

/**
 * The customer's information documents.
 */
public class CustomInformationAction {

	/**
	 * @return the document folder path, ending with a file separator
	 */
	public static String getGenericFolderPath(String folderPath) {
		return folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
	}
}
