package obvatia.bl;

import obvatia.exceptions.InvalidVersionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.Manifest;

/** Stand-in for the ABS core library's Version: the portal's version, read from its manifest, and the check against the server's. */
public class Version {

    /** The major version of the stand-in application server. */
    public static final int SERVER_MAJOR_VERSION = 5;

    private static String absWebVersion = "unknown";
    private static String absWebVersionFull = "unknown";

    public static void fillVersion(File errorLog, boolean verbose, String applicationPath, VersionEnum program) {
        File manifest = new File(applicationPath, "META-INF/MANIFEST.MF");
        if (manifest.isFile()) {
            try (InputStream in = new FileInputStream(manifest)) {
                String v = new Manifest(in).getMainAttributes().getValue("Implementation-Version");
                if (v != null) {
                    absWebVersion = v;
                    absWebVersionFull = program + " " + v;
                }
            } catch (IOException e) {
                // the version stays unknown
            }
        }
    }

    public static String getAbsWebVersion() {
        return absWebVersion;
    }

    public static String getAbsWebVersionFull() {
        return absWebVersionFull;
    }

    /** The portal is made for the given major version of the server. */
    public static void checkVersion(int majorVersion, boolean noRevision) throws InvalidVersionException {
        if (majorVersion != SERVER_MAJOR_VERSION) {
            throw new InvalidVersionException("The portal needs server version " + majorVersion
                    + "\nThe server has version " + SERVER_MAJOR_VERSION);
        }
    }
}
