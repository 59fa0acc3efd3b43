/*
 * File helpers for uploads, zip archives and written files, built on java.nio Files. Temporary
 * work goes under java.io.tmpdir/lanrara: getTempFilePath makes a fresh UUID subfolder there, and
 * uploads are copied into uniquely named temp files. Zip reading filters out macOS metadata
 * entries through isHeader. compress writes a new archive in a folder beside the base. A private
 * in-memory MultipartFile wraps a file's bytes, so code that expects an upload can take a local
 * file.
 */
package io.lanrara.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class FileUtil {

    private static final String TEMP_DIRECTORY_NAME = "lanrara";

    /**
     * 업로드 임시 파일들을 두는 폴더 (java.io.tmpdir/lanrara)
     */
    public static String getTempFilePathLocation() {
        File location = new File(System.getProperty("java.io.tmpdir"), TEMP_DIRECTORY_NAME);
        // The result of mkdirs is ignored; it is false whenever the folder already exists, which
        // is the usual case after the first call.
        location.mkdirs();
        return location.getAbsolutePath();
    }

    /**
     * 새로 만든 빈 임시 폴더의 경로. 끝에 경로 구분자가 붙는다.
     */
    public static String getTempFilePath() throws IOException {
        // A random UUID name keeps concurrent callers from sharing a folder, and createDirectories
        // also builds the lanrara parent if it is missing.
        Path path = Files.createDirectories(Paths.get(getTempFilePathLocation(), UUID.randomUUID().toString()));
        // The trailing separator lets callers append a file name directly, such as the UUID folder
        // plus "a.zip".
        return path.toAbsolutePath() + File.separator;
    }

    /**
     * 업로드된 파일을 임시 파일로 저장한다. 원래 파일 이름을 뒤에 붙인다.
     */
    public static File getFileFromMultiFile(MultipartFile multipartFile) throws IOException {
        if (multipartFile == null || multipartFile.isEmpty()) {
            throw new IOException("업로드된 파일이 없습니다.");
        }
        // Only the last path part of the client's name is kept, so "dir/a.png" becomes "a.png" and
        // "../x" becomes "x"; a null or blank name becomes "upload".
        String originalName = StringUtils.defaultIfBlank(new File(StringUtils.defaultString(multipartFile.getOriginalFilename())).getName(), "upload");
        // createTempFile puts a random part between prefix and suffix, so two uploads named a.png
        // get different files.
        File file = File.createTempFile("upload-", "-" + originalName, new File(getTempFilePathLocation()));
        try (InputStream inputStream = multipartFile.getInputStream()) {
            // REPLACE_EXISTING is needed because createTempFile has already made the empty file;
            // try-with-resources closes the upload stream.
            Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * 폴더이거나 압축 파일의 헤더(__MACOSX, ._파일, .DS_Store)인 항목인지 여부
     */
    public static boolean isNotFile(ZipEntry entry) {
        // A null entry counts as not a file, so callers can skip it without their own null check.
        return entry == null || entry.isDirectory() || isHeader(entry.getName());
    }

    /**
     * 압축 항목의 내용. 헤더 항목이면 null.
     */
    public static InputStream getInputStreamFromZipEntry(ZipFile zipFile, ZipEntry entry) throws IOException {
        // Only header entries are filtered here, not directories; isNotFile skips both.
        if (entry == null || isHeader(entry.getName())) {
            return null;
        }
        return zipFile.getInputStream(entry);
    }

    private static boolean isHeader(String entryName) {
        if (entryName == null) {
            return true;
        }
        // Prepending "/" lets substringAfterLast work on names with no slash: "a/._b" gives "._b"
        // and "x.txt" gives "x.txt".
        String name = StringUtils.substringAfterLast("/" + entryName, "/");
        // __MACOSX is tested on the full name, so it matches only at the top level, while ._ and
        // .DS_Store are tested on the last part at any depth.
        return entryName.startsWith("__MACOSX") || name.startsWith("._") || name.equals(".DS_Store");
    }

    /**
     * inputStream 을 filePathLocation 아래 filePathName 파일로 저장한다. 필요한 폴더는 만든다.
     */
    public static File getFileFromInputStream(InputStream inputStream, String filePathName, String filePathLocation) throws IOException {
        // Parent folders are created before copying and an existing file is overwritten;
        // Files.copy leaves the input stream open for the caller to close.
        File file = getFile(filePathName, filePathLocation);
        Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /**
     * content 를 (filePathLocation 아래) fileName 파일로 저장한다. filePathLocation 이 비어 있으면 fileName 이 전체 경로.
     */
    public static File getFileFromString(String fileName, String filePathLocation, String content) throws IOException {
        File file = getFile(fileName, filePathLocation);
        // Null content writes an empty file. Text is encoded as UTF-8, and an existing file is
        // truncated first.
        Files.write(file.toPath(), StringUtils.defaultString(content).getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static File getFile(String fileName, String location) throws IOException {
        File file = StringUtils.isEmpty(location) ? new File(fileName) : new File(location, fileName);
        // getAbsoluteFile gives even a bare name like "a.txt" a parent, resolved against the
        // working directory.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            Files.createDirectories(parent.toPath());
        }
        return file;
    }

    /**
     * 파일 내용을 담은 MultipartFile
     */
    public static MultipartFile getMultipartFileFromFile(File file) throws IOException {
        byte[] content = Files.readAllBytes(file.toPath());
        // probeContentType may return null depending on the platform's detectors; the name-based
        // guess and then application/octet-stream are the fallbacks.
        String contentType = Files.probeContentType(file.toPath());
        if (contentType == null) {
            contentType = URLConnection.guessContentTypeFromName(file.getName());
        }
        return new FileMultipartFile(file.getName(), StringUtils.defaultIfBlank(contentType, "application/octet-stream"), content);
    }

    /**
     * basePath 아래의 files 를 (basePath 기준 상대 경로로) 압축한다. 압축 파일은 basePath 와 같은 폴더 아래 새 폴더에 archiveName 으로 만든다.
     *
     * @param level 압축 수준 (0~9)
     * @return 만든 압축 파일의 경로
     */
    public static String compress(String archiveName, String basePath, Set<String> files, int level) throws IOException {
        // Making both paths absolute and normalized lets the startsWith check below compare them
        // consistently, so "base/./x" is seen as inside "base".
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        // A root base has no parent, so the archive folder is then created inside the root itself.
        Path parent = base.getParent() == null ? base : base.getParent();
        // The archive goes in a new UUID folder beside the base. getName drops any folders in
        // archiveName, so "out/a.zip" writes "a.zip".
        Path archive = Files.createDirectories(parent.resolve(UUID.randomUUID().toString())).resolve(new File(archiveName).getName());
        try (OutputStream outputStream = Files.newOutputStream(archive);
             ZipOutputStream zip = new ZipOutputStream(outputStream, StandardCharsets.UTF_8)) {
            // An invalid level makes Deflater throw IllegalArgumentException before any entry is
            // written.
            zip.setLevel(level);
            for (String fileName : files) {
                Path path = Paths.get(fileName).toAbsolutePath().normalize();
                // Missing paths and folders are skipped without error, so a set that names only
                // folders yields an empty archive.
                if (!Files.isRegularFile(path)) {
                    continue;
                }
                // Files under base keep their relative path, so base/css/a.css becomes css/a.css.
                // Files outside base go to the archive root by name, where two with the same name
                // make putNextEntry throw a ZipException.
                String entryName = path.startsWith(base) ? base.relativize(path).toString() : path.getFileName().toString();
                // Zip entry names must use forward slashes, so the platform separator is replaced.
                zip.putNextEntry(new ZipEntry(entryName.replace(File.separatorChar, '/')));
                Files.copy(path, zip);
                zip.closeEntry();
            }
        }
        return archive.toString();
    }

    /**
     * Holds the whole file in memory; getName returns "file" as the form field name.
     */
    private static class FileMultipartFile implements MultipartFile {

        private final String fileName;
        private final String contentType;
        private final byte[] content;

        FileMultipartFile(String fileName, String contentType, byte[] content) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.content = content;
        }

        @Override
        public String getName() {
            return "file";
        }

        @Override
        public String getOriginalFilename() {
            return fileName;
        }

        @Override
        public String getContentType() {
            return contentType;
        }

        @Override
        public boolean isEmpty() {
            return content.length == 0;
        }

        @Override
        public long getSize() {
            return content.length;
        }

        @Override
        public byte[] getBytes() {
            // getBytes returns a copy so callers cannot change the shared array, while
            // getInputStream reads that array directly.
            return content.clone();
        }

        @Override
        public InputStream getInputStream() {
            return new ByteArrayInputStream(content);
        }

        @Override
        public void transferTo(File dest) throws IOException {
            // Overwrites dest if it exists; Files.write does not create missing parent folders.
            Files.write(dest.toPath(), content);
        }
    }
}
