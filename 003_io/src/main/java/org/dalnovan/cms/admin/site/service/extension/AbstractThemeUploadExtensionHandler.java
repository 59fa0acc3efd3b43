/*
 * Gives theme upload handlers the theme, file and static asset services they share, plus two
 * helpers for reading zip entries. Subclasses open an entry's stream with
 * getInputStreamFromZipEntry, check it for null, and read text entries whole with
 * getStringFromInputStream.
 */
package org.dalnovan.cms.admin.site.service.extension;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.dalnovan.common.site.service.ThemeService;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractThemeUploadExtensionHandler implements ThemeUploadExtensionHandler {
	
	private static final Logger log = Logger.getLogger(AbstractThemeUploadExtensionHandler.class.getName());
	
	@Autowired
	protected ThemeService themeService;
	
	@Autowired
	protected BroadleafFileService fileService;
	
	@Autowired
	protected StaticAssetService staticAssetService;
	
	@Autowired
	protected StaticAssetPathService staticAssetPathService;
	
	@Autowired
	protected StaticAssetStorageService staticAssetStorageService;
	
	/**
	 * Reads the stream line by line and appends the platform line separator after every line, so
	 * non-empty output always ends with a separator: "a\r\nb" becomes "a" + sep + "b" + sep. Empty
	 * input gives an empty string.
	 */
	protected String getStringFromInputStream(InputStream inputStream) {
		StringBuffer sb = new StringBuffer();
		Scanner sc = new Scanner(inputStream);
		while( sc.hasNextLine() ){
			String str = sc.nextLine();
			sb.append(str);
			sb.append(System.getProperty("line.separator"));
		}

		return sb.toString();
	}
	
	/**
	 * Returns null instead of throwing when the entry can't be opened, after logging a warning
	 * with the entry name, so callers must check for null and skip that entry.
	 */
	protected InputStream getInputStreamFromZipEntry(ZipFile zipFile, ZipEntry entry) {
		try {
			return zipFile.getInputStream(entry);
		} catch (IOException e) {
			log.warning("압축 파일 " + entry.getName() + "을 해제 하는 중에 오류가 발생했습니다.");
		}
		return null;
	}
}
