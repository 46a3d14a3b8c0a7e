/*
 * Maps keys to files under one root folder. Save writes into a subfolder named by the key, so a
 * file named n saved under key k is later reached by Exists, Load or Delete with the key k, then
 * the separator, then n. Load and Save call the indicator's End only once they succeed.
 */
package Siteview;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import system.IO.FileInfo;
import system.IO.FileLoadException;
import system.IO.FileNotFoundException;

/**
 * A file store in a folder: Save copies a file to root/key/<file name>; the other calls take the
 * key as a path under the root.
 */
public class FileSystemStore implements IFileStore
{
    private final File m_root;

    public FileSystemStore(String strRoot)
    {
        m_root = new File(strRoot);
    }

    public Boolean Exists(String strKey)
    {
        return new File(m_root, strKey).isFile();
    }

    public void Delete(String strKey)
    {
        // The boolean that delete returns is ignored, so a missing file raises no error.
        new File(m_root, strKey).delete();
    }

    public FileInfo Load(String strKey, IProgressIndicator indicator)
    {
        File file = new File(m_root, strKey);
        // isFile is false for folders as well as for missing paths, so a key that names a folder
        // also throws.
        if (!file.isFile())
            throw new FileNotFoundException("The file '" + strKey + "' is not in the store.", null);
        indicator.End();
        return new FileInfo(file.getPath());
    }

    public void Save(String strKey, FileInfo file, IProgressIndicator indicator)
    {
        File target = new File(new File(m_root, strKey), file.get_Name());
        try
        {
            // Creates root/key and any missing parents first; REPLACE_EXISTING then overwrites a
            // stored file of the same name.
            Files.createDirectories(target.getParentFile().toPath());
            Files.copy(new File(file.get_FullName()).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            throw new FileLoadException("The file '" + file.get_FullName() + "' could not be stored.", e);
        }
        indicator.End();
    }
}
