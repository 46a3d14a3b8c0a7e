/*
 * Builds module folders for the service tests: writes files and compiled classes into them, points
 * siteview.modules at them, copies system collections into Java lists, and supplies an in-memory
 * ISettings and an empty ISecurity.
 */
package Siteview.Services;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import Siteview.ISecurity;
import Siteview.ISettings;

import system.Collections.ICollection;
import system.Collections.IEnumerator;

/** Module folders in a temporary folder, the module path pointed at them, and what callers hand in. */
class TestModules
{
    /** Points siteview.modules at the folder and the shipped modules. */
    static void Use(File folder)
    {
        // The property is global to the JVM, so each call replaces the previous test's folder.
        System.setProperty("siteview.modules", folder.getPath() + File.pathSeparator + "modules");
    }

    static File Write(File folder, String path, String text) throws IOException
    {
        File file = new File(folder, path);
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), text);
        return file;
    }

    static String Resx(String... namesAndValues)
    {
        StringBuilder sb = new StringBuilder("<root>");
        // Arguments alternate name and value; an odd count runs past the array's end.
        for (int i = 0; i < namesAndValues.length; i += 2)
            sb.append("<data name=\"").append(namesAndValues[i]).append("\"><value>").append(namesAndValues[i + 1]).append("</value></data>");
        return sb.append("</root>").toString();
    }

    /** Copies a compiled test class into a module folder, so that the module's assembly holds it. */
    static void CopyClass(Class<?> cls, File moduleFolder) throws Exception
    {
        // A nested class keeps its dollar sign, e.g. ModuleManagerTest$SalesSnapin.class under
        // Siteview/Services.
        String path = cls.getName().replace('.', '/') + ".class";
        File target = new File(moduleFolder, path);
        target.getParentFile().mkdirs();
        // Files.copy fails if the target exists, which each fresh temporary folder prevents.
        Files.copy(new File(cls.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath().resolve(path), target.toPath());
    }

    static List<Object> List(ICollection coll)
    {
        List<Object> list = new ArrayList<Object>();
        for (IEnumerator e = coll.GetEnumerator(); e.MoveNext();)
            list.add(e.get_Current());
        return list;
    }

    static class Settings implements ISettings
    {
        final Map<String, String> values = new HashMap<String, String>();

        public String GetSettingAsString(String strName)
        {
            // A setting never saved reads as the empty string, so contains works before any save.
            return values.getOrDefault(strName, "");
        }

        public void SetSetting(String strName, String strValue)
        {
            values.put(strName, strValue);
        }

        /**
         * Nothing is written out, so a second manager sees saved values only through this same
         * instance.
         */
        public void Flush(String strName)
        {
        }
    }

    static final ISecurity SECURITY = new ISecurity() {};
}
