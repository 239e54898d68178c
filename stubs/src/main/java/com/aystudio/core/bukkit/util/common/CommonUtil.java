// Stand-in for AyCore, the plugin library beside this plugin on the server: only the members this project calls.
package com.aystudio.core.bukkit.util.common;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CommonUtil {
    /** Writes the stream to the file and closes it. */
    public static void outputFileTool(InputStream in, File file) {
        try (InputStream input = in) {
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
