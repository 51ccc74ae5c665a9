/*
 * Keeps one YAML file in the plugin's data folder, seeded from a resource bundled in the jar. On
 * construction it copies that resource out when the file is missing, then loads the file into a
 * FileConfiguration; saveConfigToDisk writes that object back. Copy and load errors are printed
 * rather than thrown, so getConfig may return an empty configuration.
 */
package com.github.peldelin.sur.handlers;

import com.github.peldelin.sur.SignURLsReloaded;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigHandler {

    private SignURLsReloaded main;
    private FileConfiguration config;

    private String fileName;

    public ConfigHandler(SignURLsReloaded plugin, String fileName) {
        main = plugin;

        this.fileName = fileName;

        saveDefaultConfig();

        loadConfigFromDisk();
    }

    private void saveDefaultConfig() {
        File configFile = getFile();
        if (!configFile.isFile()) {
            configFile.getParentFile().mkdirs();
            // Only the last path segment names the bundled resource, e.g. "lang/en.yml" copies the
            // resource "en.yml" to lang/en.yml inside the data folder.
            String[] array = fileName.split("/");
            copy(main.getResource(array[array.length - 1]), configFile); //The use of array[] is sufficient to get only the FileName without path, even in a Build structure
        }
    }

    private void copy(InputStream in, File file) {
        // Both the resource stream and the file output are closed when the block ends, even if a
        // read fails.
        try (in; OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveConfigToDisk() {
        File configFile = getFile();
        try {
            config.save(configFile);
        } catch (Exception e) {
            main.getMainHandler().sendWarning("An error has occured while saving the config " + fileName);
        }
    }

    private void loadConfigFromDisk() {
        File configFile = getFile();
        // A fresh configuration is assigned before loading so config is never null, even when the
        // file can't be read.
        config = new YamlConfiguration();

        try {
            config.load(configFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private File getFile() {
        return new File(main.getDataFolder(), fileName);
    }

    public FileConfiguration getConfig() {
        return config;
    }
}
