/*
 * Base class for the theme-upload handlers. It holds the injected theme, file and static-asset
 * services that subclasses call. It also provides two helpers for reading zip contents.
 * getInputStreamFromZipEntry opens an entry and returns null instead of throwing, so callers must
 * check for null before passing the stream to getStringFromInputStream, which turns it into text.
 */
package io.lanrara.cms.admin.site.service.extension;

import io.lanrara.common.site.service.ThemeService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import org.dalnovan.cms.file.service.StaticAssetService;
import org.dalnovan.cms.file.service.StaticAssetStorageService;
import org.dalnovan.common.file.service.BroadleafFileService;
import org.dalnovan.common.file.service.StaticAssetPathService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractThemeUploadExtensionHandler implements ThemeUploadExtensionHandler {

    private static final Logger log = LoggerFactory.getLogger(AbstractThemeUploadExtensionHandler.class);

    @Resource(name = "rcmThemeService")
    protected ThemeService themeService;

    @Resource(name = "blFileService")
    protected BroadleafFileService fileService;

    @Resource(name = "blStaticAssetService")
    protected StaticAssetService staticAssetService;

    @Resource(name = "blStaticAssetPathService")
    protected StaticAssetPathService staticAssetPathService;

    @Resource(name = "blStaticAssetStorageService")
    protected StaticAssetStorageService staticAssetStorageService;


    /**
     * The platform separator is used, so the same template yields different text on Windows and
     * Unix hosts.
     */
    protected static final String LINE_BREAK = System.getProperty("line.separator");

    /**
     * Decodes the stream as UTF-8 line by line and appends LINE_BREAK after every line. Each
     * original terminator is replaced, so "a\r\nb" becomes "a" + sep + "b" + sep. Any exception
     * prints a stack trace and returns the text read so far, which is "" if nothing was read.
     */
    protected String getStringFromInputStream(InputStream inputStream) {
        String file = "";

        final String UTF8 = "utf8";
        final int BUFFER_SIZE = 8192;
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, UTF8), BUFFER_SIZE);

            String str;
            while ((str = br.readLine()) != null) {
                file += str + LINE_BREAK;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }
    
    /**
     * An IOException is logged as a warning with the entry name and turned into null, so one
     * unreadable entry does not abort the whole upload.
     */
    protected InputStream getInputStreamFromZipEntry(ZipFile zipFile, ZipEntry entry) {
        InputStream inputStream = null;
        try {
            inputStream = zipFile.getInputStream(entry);
        } catch (IOException e) {
            log.warn("압축 파일 " + entry.getName() + "을 해제 하는 중에 오류가 발생했습니다.");
            return null;
        }

        return inputStream;
    }
}
