/*
 * Process-wide store for video core settings: a download address per CPU type, the sniff address,
 * two switches and the NSRC token, all in a private SharedPreferences file. The unp2p site list
 * lives in a separate private app file. It also detects the CPU type from /proc/cpuinfo and
 * manages the core directory, where the core counts as installed once libcyberplayer.so and
 * libffmpeg.so are both present. Changing the download address for the CPU type in use deletes the
 * core files, so the next isCoreInstalled check reports false.
 */
package com.baidu.searchbox.video;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.baidu.searchbox.video.unp2p.Unp2pSites;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 视频播放内核使用到的配置数据：视频内核版本号，解压内核文件保存路径，NSRC的token等。
 */
public final class VideoConfig {

    /**
     * Always the application context, set by getInstance.
     */
    private Context context;
    /**
     * Opened lazily by getPrefs.
     */
    private SharedPreferences prefs;

    private static VideoConfig sInstance;

    /**
     * Caches the detected type, but UNKNOWN_TYPE also stands for not yet detected, so a failed
     * detection runs again on each call.
     */
    private CPU_TYPE cpuType = CPU_TYPE.UNKNOWN_TYPE;

    private VideoConfig(Context context) {
        this.context = context;
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static VideoConfig getInstance(Context context) {
        synchronized (VideoConfig.class) {
            if (sInstance == null) {
                sInstance = new VideoConfig(context.getApplicationContext());
            }
        }
        return sInstance;
    }

    private SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = context.getSharedPreferences("video_preferences", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * @return 获得本地内核包的版本号。
     */
    public String getVideoVersion() {
        // Returns "0" when no version has been stored.
        return getPrefs().getString("video_version", "0");
    }

    public void setVideoVersion(String version) {
        Editor editor = getPrefs().edit();
        editor.putString("video_version", version);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public String getArmv5Addr() {
        return getPrefs().getString("armv5_addr", "http://download.example/app/android/videocore/v1/libarmv5.zip");
    }

    public void setArmv5Addr(String addr) {
        // The old value is read before the write so that a change can be detected.
        String oldAddr = getArmv5Addr();
        Editor editor = getPrefs().edit();
        editor.putString("armv5_addr", addr);
        editor.commit();
        // Files are cleared only when the address really changes and the device matches this
        // setter's type. A device detected as ARMV7_NEON matches none of the three setters, so
        // these calls never clear its files.
        if (!TextUtils.equals(addr, oldAddr)) {
            if (getCpuType() == CPU_TYPE.ARMV5) {
                clearCoreFiles();
            }
        }
    }

    public String getArmv6Addr() {
        return getPrefs().getString("armv6_addr", "http://download.example/app/android/videocore/v1/libarmv6.zip");
    }

    public void setArmv6Addr(String addr) {
        String oldAddr = getArmv6Addr();
        Editor editor = getPrefs().edit();
        editor.putString("armv6_addr", addr);
        editor.commit();
        if (!TextUtils.equals(addr, oldAddr)) {
            if (getCpuType() == CPU_TYPE.ARMV6) {
                clearCoreFiles();
            }
        }
    }

    public String getArmv7VfpAddr() {
        return getPrefs().getString("armv7_vfp_addr", "http://download.example/app/android/videocore/v1/libarmv7-vfp.zip");
    }

    public void setArmv7VfpAddr(String addr) {
        String oldAddr = getArmv7VfpAddr();
        Editor editor = getPrefs().edit();
        editor.putString("armv7_vfp_addr", addr);
        editor.commit();
        if (!TextUtils.equals(addr, oldAddr)) {
            if (getCpuType() == CPU_TYPE.ARMV7_VFP) {
                clearCoreFiles();
            }
        }
    }

    public String getP2pSniffAddr() {
        // The default is a format string with string, int and string placeholders for the caller
        // to fill.
        return getPrefs().getString("p2p_sniff_addr", "http://sniffer.example/vsniffer?from=6&version=%s&pccode=%d&url=%s");
    }

    public void setP2pSniffAddr(String addr) {
        Editor editor = getPrefs().edit();
        editor.putString("p2p_sniff_addr", addr);
        editor.commit();
    }

    public boolean isUnp2pSwitchOn() {
        // Both switches default to on when unset.
        return getPrefs().getBoolean("unp2p_switch", true);
    }

    public void setUnp2pSwitch(boolean onOff) {
        Editor editor = getPrefs().edit();
        editor.putBoolean("unp2p_switch", onOff);
        editor.commit();
    }

    /**
     * 将unp2p列表逐行写入本地文件。
     */
    public void setUnp2pList(String[] list) {
        // A null list leaves the file as it is. An empty array truncates it to zero bytes, and
        // getUnp2pList then returns an empty array instead of the default list.
        if (list != null) {
            FileOutputStream fos = null;
            try {
                fos = context.openFileOutput("video_unp2p_list", Context.MODE_PRIVATE);
                StringBuffer sb = new StringBuffer("");
                for (String item : list) {
                    sb.append(item);
                    // Each entry ends with CRLF, the separator that getUnp2pList splits on; for
                    // example {"a","b"} is stored as "a\r\nb\r\n".
                    sb.append("\r\n");
                }
                String content = sb.toString();
                if (content.length() > 0) {
                    fos.write(content.getBytes());
                }
                // The list-updated notice is sent only when opening and writing succeed without an
                // exception.
                Unp2pSites.onListUpdated();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 读取本地保存的unp2p列表，文件不存在时使用默认列表。
     */
    public String[] getUnp2pList() {
        // Falls back to the default list only when the file does not exist. A file that exists but
        // is empty yields an empty array.
        String[] list = null;
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("video_unp2p_list");
        } catch (FileNotFoundException e) {
            // 文件不存在时走默认列表
        }
        if (fis != null) {
            try {
                // available() sizes the buffer to hold the whole file.
                byte[] data = new byte[fis.available()];
                fis.read(data);
                String content = new String(data);
                if (content.length() > 0) {
                    // split drops trailing empty strings, so "a\r\nb\r\n" gives {"a","b"} with no
                    // empty last entry.
                    list = content.split("\r\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            list = Unp2pSites.getDefaultList();
        }
        // Never returns null, even if the default list is null.
        return list == null ? new String[0] : list;
    }

    public boolean isP2pSwitchOn() {
        return getPrefs().getBoolean("p2p_switch", true);
    }

    public void setP2pSwitch(boolean onOff) {
        Editor editor = getPrefs().edit();
        editor.putBoolean("p2p_switch", onOff);
        editor.commit();
    }

    /**
     * 获得当前使用的NSRC token。
     */
    public String getNsrcToken() {
        return getPrefs().getString("nsrc_token", "NSRC_TOKEN_PLACEHOLDER");
    }

    public void setNsrcToken(String token) {
        Editor editor = getPrefs().edit();
        editor.putString("nsrc_token", token);
        editor.commit();
    }

    /**
     * Deletes each direct child of the core directory. Exceptions are caught and printed.
     */
    public void clearCoreFiles() {
        try {
            File file = new File(getCoreDir());
            if (file.exists()) {
                File[] fileList = file.listFiles();
                for (File f : fileList) {
                    f.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getCoreDir() {
        // getDir creates the directory if it is missing, so the returned path exists.
        return context.getDir("video_core", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * Scans the lines in lower case. An armv5 or armv6 processor line stops the scan at once. An
     * armv7 processor line sets ARMV7_VFP, and the next line containing "features" upgrades the
     * type to ARMV7_NEON if it lists neon, then ends the scan. Example: "processor : armv7"
     * followed by "features : ... neon" gives ARMV7_NEON.
     */
    public CPU_TYPE getCpuType() {
        if (cpuType != CPU_TYPE.UNKNOWN_TYPE) {
            return cpuType;
        }
        CPU_TYPE type = CPU_TYPE.UNKNOWN_TYPE;
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader bf = new BufferedReader(fr);
            String line = null;
            while ((line = bf.readLine()) != null) {
                line = line.toLowerCase();
                if (line.contains("processor")) {
                    if (line.contains("armv5")) {
                        type = CPU_TYPE.ARMV5;
                        break;
                    } else if (line.contains("armv6")) {
                        type = CPU_TYPE.ARMV6;
                        break;
                    } else if (line.contains("armv7")) {
                        type = CPU_TYPE.ARMV7_VFP;
                    }
                }
                // With no features line after armv7, the loop reads to the end and ARMV7_VFP
                // stays.
                if (type == CPU_TYPE.ARMV7_VFP && line.contains("features")) {
                    if (line.contains("neon")) {
                        type = CPU_TYPE.ARMV7_NEON;
                    }
                    break;
                }
            }
            if (bf != null)
                bf.close();
            if (fr != null)
                fr.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // UNKNOWN_TYPE is stored too, but the check at the top treats it as not cached.
        cpuType = type;
        return type;
    }

    public boolean isCoreInstalled() {
        boolean installed = false;
        // list() returns null for a missing or unreadable directory, which counts as not
        // installed.
        String[] files = new File(getCoreDir()).list();
        if (files != null) {
            Map<String, String> fileMap = new HashMap<String, String>();
            for (String fileName : files) {
                fileMap.put(fileName, fileName);
            }
            // Both library names must be present; any other files in the directory are ignored.
            if (fileMap.containsKey("libcyberplayer.so") && fileMap.containsKey("libffmpeg.so")) {
                installed = true;
            }
        }
        return installed;
    }
}
