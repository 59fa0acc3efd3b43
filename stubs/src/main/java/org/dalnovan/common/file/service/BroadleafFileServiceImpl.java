/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.file.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Keeps files under the directory of the setting {@code asset.server.file.system.path}
 * (default: {@code lanrara-assets} in the system temporary directory).
 */
@Service("blFileService")
public class BroadleafFileServiceImpl implements BroadleafFileService {

    @Value("${asset.server.file.system.path:}")
    protected String fileSystemPath;

    @Override
    public File getBaseDirectory() {
        String path = fileSystemPath == null || fileSystemPath.trim().isEmpty()
                ? new File(System.getProperty("java.io.tmpdir"), "lanrara-assets").getPath()
                : fileSystemPath.trim();
        File base = new File(path).getAbsoluteFile();
        if (!base.exists()) {
            base.mkdirs();
        }
        return base;
    }

    @Override
    public File getResource(String relativePath) {
        Path base = getBaseDirectory().toPath().normalize();
        String relative = relativePath == null ? "" : relativePath.replace('\\', '/');
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        Path target = base.resolve(relative).normalize();
        if (!target.startsWith(base) || target.equals(base)) {
            throw new IllegalArgumentException("Path leaves the file directory: " + relativePath);
        }
        return target.toFile();
    }

    @Override
    public File addOrUpdateResource(String relativePath, InputStream inputStream) throws IOException {
        File file = getResource(relativePath);
        file.getParentFile().mkdirs();
        Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Override
    public boolean removeResource(String relativePath) {
        File file = getResource(relativePath);
        return file.exists() && file.delete();
    }
}
