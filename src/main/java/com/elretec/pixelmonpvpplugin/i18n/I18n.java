/*
 * Loads one language YAML file from the plugin's "lang" folder into two maps, one for single
 * strings and one for string lists, turning '&' colour codes into section-sign codes as each value
 * is read. Constructing an instance runs init, which also makes that instance the one returned by
 * inst(), so inst() is null until the first construction. On a first run the folder is created and
 * the bundled language files are copied into it. A requested language with no file falls back to
 * zh_CN.yml. Lookups return an empty string or empty list for missing keys, and getStrAndHeader
 * puts the text stored under "prefix" in front of the message.
 */
package com.elretec.pixelmonpvpplugin.i18n;

import com.aystudio.core.bukkit.util.common.CommonUtil;
import com.google.common.collect.Lists;
import com.elretec.pixelmonpvpplugin.PixelmonPvpPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class I18n {

    /**
     * 支持的语言列表
     */
    private static final String[] LANGUAGES = {"zh_CN.yml"};
    /**
     * 实例
     */
    private static I18n langData;
    /**
     * 文本
     */
    private final Map<String, String> stringOptions = new HashMap<>();
    /**
     * 字符串列表
     */
    private final Map<String, List<String>> arrayOptions = new HashMap<>();
    /**
     * 语言类型
     */
    private String language;
    /**
     * Holds a key rather than the prefix text; getOption looks that key up again on every call.
     */
    private String header;

    /**
     * 获取实例
     *
     * @return 单例
     */
    public static I18n inst() {
        return langData;
    }

    /**
     * 加载语言
     *
     * @param language 目标
     */
    public I18n(String language) {
        init(language);
    }

    /**
     * 语言加载
     *
     * @param language 语言
     */
    public void init(String language) {
        //两段赋值
        langData = this;
        // The instance is published before the maps are refilled, so inst() already returns this
        // object while loading is still running.
        this.language = language;
        //对于语言分类数据清空
        stringOptions.clear();
        // Clearing makes a repeated init a full reload: keys removed from the file disappear
        // instead of keeping their old text.
        arrayOptions.clear();
        // 获取文件夹
        File folder = new File(PixelmonPvpPlugin.getInstance().getDataFolder(), "lang");
        // 如果不存在则创建
        if (!folder.exists()) {
            // The bundled files are copied only when the folder itself is missing; a language file
            // deleted from an existing folder is not restored.
            folder.mkdir();
            for (String lang : LANGUAGES) {
                File tar = new File(folder, lang);
                CommonUtil.outputFileTool(PixelmonPvpPlugin.getInstance().getResource("lang/" + lang), tar);
            }
        }
        // 开始加载，找不到目标语言时使用 zh_CN
        File file = new File(folder, language + ".yml");
        if (!file.exists()) {
            // For example, language "en_US" with no en_US.yml loads zh_CN.yml, while getLanguage
            // still reports "en_US".
            file = new File(folder, "zh_CN.yml");
        }
        FileConfiguration data = YamlConfiguration.loadConfiguration(file);
        // 获取所有key，分别存入文本与列表
        for (String key : data.getKeys(true)) {
            // Section nodes from the deep walk are neither strings nor lists and are skipped, and
            // so are other scalars such as numbers or booleans.
            if (data.isString(key)) {
                stringOptions.put(key, ChatColor.translateAlternateColorCodes('&', data.getString(key)));
            } else {
                if (data.isList(key)) {
                    // Each element of the list is colour-translated on its own, and the translated
                    // copy is what gets stored.
                    arrayOptions.put(key, data.getStringList(key).stream().map(k -> ChatColor.translateAlternateColorCodes('&', k)).collect(Collectors.toList()));
                }
            }
        }
        // 设置头
        this.header = "prefix";
    }

    /**
     * 获取语言
     *
     * @return 语言类型
     */
    public String getLanguage() {
        return this.language;
    }

    /**
     * 获得带头的字符串文本
     *
     * @param key 关键词
     */
    public String getStrAndHeader(String key) {
        if (this.header == null) {
            return getOption(key);
        }
        // With "prefix" set to "&6[PvP] " in the file, a lookup of "in-battle" returns the
        // translated prefix followed by that message; a missing message key returns the prefix
        // alone.
        return getOption(this.header, key);
    }

    /**
     * 获取选项
     *
     * @param header 被合并头
     * @param key    名字
     * @return 头文本与选项文本的拼接
     */
    public String getOption(String header, String key) {
        // A missing header or key adds an empty string, so the result is never null.
        return stringOptions.getOrDefault(header, "") + stringOptions.getOrDefault(key, "");
    }


    /**
     * 获取选项
     *
     * @param key 名字
     * @return 选项文本，不存在时为空字符串
     */
    public String getOption(String key) {
        if (this.stringOptions.containsKey(key)) {
            return stringOptions.get(key);
        }
        return "";
    }

    /**
     * 获取选项
     *
     * @param key 名字
     * @return 列表副本，不存在时为空列表
     */
    public List<String> getArrayOption(String key) {
        if (this.arrayOptions.containsKey(key)) {
            return new ArrayList<>(arrayOptions.get(key)); // <- 返回副本，防止外部修改.
        }
        // A new mutable list on every call, so callers may change what they get back.
        return Lists.newArrayList();
    }
}
