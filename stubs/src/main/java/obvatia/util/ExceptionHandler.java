package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Stand-in for the ABS core library's ExceptionHandler: writes errors to the program's error log file. */
public class ExceptionHandler {

    private static File errorLog;
    private static int workingMode;

    public static void setLogFileName(String folder, String name, boolean append) {
        errorLog = new File(folder, name + "_error.log");
        if (!append) {
            errorLog.delete();
        }
    }

    public static void setWorkingMode(int mode) {
        workingMode = mode;
    }

    public static File getErrorLog() {
        return errorLog;
    }

    public static void handle(Throwable t) {
        handleWithLogOnly(t);
    }

    public static void handleWithLogOnly(Throwable t) {
        if (errorLog == null) {
            t.printStackTrace();
            return;
        }
        try (PrintWriter out = new PrintWriter(new FileWriter(errorLog, true))) {
            t.printStackTrace(out);
        } catch (IOException e) {
            t.printStackTrace();
        }
    }

    public static void handleWithLogOnly(Throwable t, String message) {
        handleWithLogOnly(new Exception(message, t));
    }

    /** On a server with a screen the error shows in a dialog; here it is logged. */
    public static void handleWithDialog(Throwable t, String message) {
        handleWithLogOnly(t);
    }
}
