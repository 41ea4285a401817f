/*
 * Answers ARouter's ClassUtils.getFileNameByPackageName from the class path when this shadow is in
 * force. It returns the names of the classes that sit directly in the given package. Each class
 * path root that has the package folder is scanned: directories are listed, and jar entries are
 * filtered by prefix. Subpackages are left out in both cases, and a HashSet counts a class found
 * in two roots once.
 */
package com.ai.fly;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * The test host's stand-in for ARouter's scan of the app's dex files for its route tables (the
 * classes of com.alibaba.android.arouter.routes): Robolectric has no dex, so the class path is
 * scanned instead.
 */
@Implements(className = "com.alibaba.android.arouter.utils.ClassUtils", isInAndroidSdk = false)
public class ShadowRouteScan {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws Exception {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // getResources returns one URL per class path root holding the folder, for example a build
        // output directory and a jar, so both kinds can turn up in one call.
        Enumeration<URL> places = ShadowRouteScan.class.getClassLoader().getResources(path);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                // File.list gives null when the path is not a readable directory; the empty array
                // keeps the loop from failing in that case.
                String[] files = new File(place.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    if (file.endsWith(".class")) {
                        // This cuts the six-character ".class" suffix, so "Foo$1.class" becomes
                        // "pkg.Foo$1"; nested classes are included, while subfolders are skipped
                        // because their names lack the suffix.
                        classNames.add(packageName + "." + file.substring(0, file.length() - 6));
                    }
                }
            } else if ("jar".equals(place.getProtocol())) {
                JarFile jar = ((JarURLConnection) place.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    // For path a/b, "a/b/C.class" passes, but "a/b/c/D.class" has another '/'
                    // after the prefix and is rejected, which keeps the jar case to direct members
                    // like the directory case.
                    if (name.startsWith(path + "/") && name.endsWith(".class") && name.indexOf('/', path.length() + 1) < 0) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }
}
