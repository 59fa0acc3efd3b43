/* Stand-in for the org.dalnovan admin framework, which no registry serves: only the members this program calls. */
package org.dalnovan.common.file.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Files kept on this machine under one base directory.
 */
public interface BroadleafFileService {

    /** the base directory (created when missing) */
    File getBaseDirectory();

    /** the file at the given relative path under the base directory; a path that leaves the directory is refused */
    File getResource(String relativePath);

    /** writes the stream to the given relative path, replacing any file there */
    File addOrUpdateResource(String relativePath, InputStream inputStream) throws IOException;

    boolean removeResource(String relativePath);
}
