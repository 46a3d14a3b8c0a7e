// Stand-in for the .NET class library: an assembly is a folder or a jar named after its simple
// name, found ignoring case in the module path (the folders listed in the system property
// siteview.modules, default "modules"). Its manifest resources are its files, named after the
// simple name plus the path with "/" turned into "."; its types come from a class loader over it.
package system.Reflection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.CodeSigner;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import java.util.zip.ZipException;

import system.BadImageFormatException;
import system.IO.FileLoadException;
import system.IO.FileNotFoundException;
import system.Type;
import system.TypeLoadException;

public class Assembly
{
    private final File m_location;
    private final String m_strName;
    private final LinkedHashMap<String, String> m_resources = new LinkedHashMap<String, String>();
    private final java.util.ArrayList<String> m_classes = new java.util.ArrayList<String>();
    private final URLClassLoader m_loader;

    private Assembly(File location, String strName)
    {
        m_location = location;
        m_strName = strName;
        for (String path : EntryPaths())
        {
            if (path.endsWith(".class"))
                m_classes.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
            else if (!path.startsWith("META-INF/"))
                m_resources.put(strName + "." + path.replace('/', '.'), path);
        }
        try
        {
            m_loader = new URLClassLoader(new URL[] { location.toURI().toURL() }, Assembly.class.getClassLoader());
        }
        catch (MalformedURLException e)
        {
            throw new FileLoadException(location.getPath(), e);
        }
    }

    /** Loads the assembly whose simple name is the part of the name before the first comma. */
    public static Assembly Load(String assemblyString)
    {
        // Only the simple name is used, so the version, culture and public key token in the string
        // play no part in the lookup, unlike .NET.
        String strName = assemblyString.split(",")[0].trim();
        File location = Find(strName);
        if (location == null)
            throw new FileNotFoundException("Could not load assembly '" + assemblyString + "'.", null);
        return new Assembly(location, location.getName().replaceFirst("(?i)\\.jar$", ""));
    }

    /** The folder or jar that holds the calling class. */
    public static Assembly GetExecutingAssembly()
    {
        Class<?> caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass();
        try
        {
            File location = new File(caller.getProtectionDomain().getCodeSource().getLocation().toURI());
            return new Assembly(location, location.getName().replaceFirst("(?i)\\.jar$", ""));
        }
        catch (URISyntaxException e)
        {
            throw new FileLoadException(caller.getName(), e);
        }
    }

    /** The satellite "culture/name.resources" in the module path, or null; its resources carry this assembly's name. */
    public Assembly GetSatelliteAssembly(String strCulture)
    {
        // Gives null when no satellite is found, where .NET throws FileNotFoundException.
        File location = Find(strCulture + "/" + m_strName + ".resources");
        return (location == null) ? null : new Assembly(location, m_strName);
    }

    public String get_FullName()
    {
        // Only the simple name, without the Version, Culture and PublicKeyToken parts that .NET
        // adds.
        return m_strName;
    }

    public AssemblyName GetName()
    {
        AssemblyName name = new AssemblyName();
        name.set_Name(m_strName);
        name.m_publicKeyToken = PublicKeyToken();
        return name;
    }

    public String[] GetManifestResourceNames()
    {
        return m_resources.keySet().toArray(new String[0]);
    }

    public system.IO.Stream GetManifestResourceStream(String name)
    {
        String path = m_resources.get(name);
        URL url = (path == null) ? null : m_loader.findResource(path);
        if (url == null)
            return null;
        try
        {
            return new system.IO.Stream(url.openStream());
        }
        catch (IOException e)
        {
            throw new FileLoadException(name, e);
        }
    }

    public Type GetType(String name, boolean throwOnError, boolean ignoreCase)
    {
        for (String strClass : m_classes)
        {
            if (ignoreCase && strClass.equalsIgnoreCase(name))
                name = strClass;
        }
        try
        {
            // The loader's parent is the stub's own class loader, so a class outside this folder
            // or jar can be found too, where .NET looks only in this assembly.
            return new Type(Class.forName(name, true, m_loader));
        }
        catch (ClassNotFoundException | LinkageError e)
        {
            if (throwOnError)
                throw new TypeLoadException("Could not load type '" + name + "' from assembly '" + m_strName + "'.", e);
            return null;
        }
    }

    public Type[] GetTypes()
    {
        Type[] types = new Type[m_classes.size()];
        for (int i = 0; i < types.length; i++)
            types[i] = GetType(m_classes.get(i), true, false);
        return types;
    }

    private static File Find(String relativeName)
    {
        String leaf = new File(relativeName).getName();
        for (String dir : System.getProperty("siteview.modules", "modules").split(File.pathSeparator))
        {
            File[] files = dir.isEmpty() ? null : new File(dir, relativeName).getParentFile().listFiles();
            for (File file : (files == null) ? new File[0] : files)
            {
                if ((file.isDirectory() && file.getName().equalsIgnoreCase(leaf))
                    || (file.isFile() && file.getName().equalsIgnoreCase(leaf + ".jar")))
                    return file;
            }
        }
        return null;
    }

    private java.util.List<String> EntryPaths()
    {
        if (m_location.isDirectory())
        {
            Path root = m_location.toPath();
            try (Stream<Path> paths = Files.walk(root))
            {
                return paths.filter(Files::isRegularFile).map(p -> root.relativize(p).toString().replace(File.separatorChar, '/')).sorted().toList();
            }
            catch (IOException e)
            {
                throw new FileLoadException(m_location.getPath(), e);
            }
        }
        try (JarFile jar = OpenJar(false))
        {
            return jar.stream().filter(e -> !e.isDirectory()).map(JarEntry::getName).toList();
        }
        catch (IOException e)
        {
            throw new FileLoadException(m_location.getPath(), e);
        }
    }

    private JarFile OpenJar(boolean verify) throws IOException
    {
        try
        {
            return new JarFile(m_location, verify);
        }
        catch (ZipException e)
        {
            throw new BadImageFormatException(m_location.getPath(), e);
        }
    }

    /** For a jar whose every entry is signed, the last 8 bytes of the SHA-1 of its signer's key; else empty. */
    private byte[] PublicKeyToken()
    {
        if (!m_location.isFile())
            return new byte[0];
        try (JarFile jar = OpenJar(true))
        {
            CodeSigner[] signers = null;
            for (JarEntry entry : Collections.list(jar.entries()))
            {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                    continue;
                try (InputStream in = jar.getInputStream(entry))
                {
                    in.readAllBytes();
                }
                signers = entry.getCodeSigners();
                if (signers == null)
                    return new byte[0];
            }
            if (signers == null)
                return new byte[0];
            byte[] key = signers[0].getSignerCertPath().getCertificates().get(0).getPublicKey().getEncoded();
            byte[] hash = MessageDigest.getInstance("SHA-1").digest(key);
            // Taken from the jar signer's certificate key, in hash order, unlike .NET, whose token
            // is the last eight bytes of the SHA-1 of the strong-name key, reversed.
            return Arrays.copyOfRange(hash, hash.length - 8, hash.length);
        }
        catch (SecurityException e)
        {
            throw new system.Security.SecurityException(e.getMessage(), e);
        }
        catch (IOException | NoSuchAlgorithmException e)
        {
            throw new FileLoadException(m_location.getPath(), e);
        }
    }
}
