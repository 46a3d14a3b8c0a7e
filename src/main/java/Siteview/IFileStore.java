package Siteview;

import system.IO.FileInfo;

/**
 * A store of files under string keys.
 */
public interface IFileStore
{
    /**
     * A missing key gives false rather than an exception, unlike Load.
     */
    Boolean Exists(String strKey);

    void Delete(String strKey);

    /** The stored file under that key; a missing one throws system.IO.FileNotFoundException. */
    FileInfo Load(String strKey, IProgressIndicator indicator);

    /** Stores the file under the key, keeping its name. */
    void Save(String strKey, FileInfo file, IProgressIndicator indicator);
}
