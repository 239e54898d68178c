package com.elretec.pixelmonpvpplugin.api.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 将资源流写入文件，写完后关闭流
 */
public class OutputStreamTool {

    public OutputStreamTool(InputStream in, File file) {
        try (InputStream input = in) {
            Files.copy(input, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
