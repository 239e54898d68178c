/*
 * Copies an input stream into a file during construction by handing both to
 * CommonUtil.outputFileTool.
 */
package com.elretec.pixelmonpvpplugin.api.util;

import com.aystudio.core.bukkit.util.common.CommonUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 将资源流写入文件，写完后关闭流
 */
public class OutputStreamTool {

    public OutputStreamTool(InputStream in, File file) {
        CommonUtil.outputFileTool(in, file);
    }
}
