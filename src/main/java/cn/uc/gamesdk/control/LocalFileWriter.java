/*
 * Writes a system config JSON to disk on its own thread. The JSON text is written to the local
 * config path through FileUtils, then the file is read back through Codec and that decoded text is
 * recorded in AccountManager. SystemConfigCtrl.isFileModified later compares the file with this
 * recorded text to choose between the local file and the bundled asset.
 */
package cn.uc.gamesdk.control;

import cn.uc.gamesdk.account.AccountManager;
import cn.uc.gamesdk.logging.Logger;
import cn.uc.gamesdk.util.FileUtils;
import cn.uc.gamesdk.util.codec.Codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

final class LocalFileWriter extends Thread {
    final JSONObject config;

    LocalFileWriter(String threadName, JSONObject json) {
        super(threadName);
        this.config = json;
    }

    public void run() {
        FileUtils.writeFile(SystemConfigCtrl.LOCAL_FILE_PATH, config.toString());
        FileInputStream fis = null;

        File file = null;
        try {
            fis = new FileInputStream(new File(SystemConfigCtrl.LOCAL_FILE_PATH));
            // The text recorded here is the file's decoded content, not the JSON passed in, so
            // isFileModified compares like with like when it decodes the file the same way.
            AccountManager.setLocalConfigContent(Codec.decodeStream(fis));

        } catch (FileNotFoundException e) {
            // If the file cannot be opened after the write, it is deleted and a failed delete is
            // only logged. The recorded content is left as it was.
            file = new File(SystemConfigCtrl.LOCAL_FILE_PATH);

            if (!file.delete()) {
                Logger.error("SystemConfigCtrl", "writeToLocalFile", "resource",
                        SystemConfigCtrl.LOCAL_FILE_PATH + "文件删除失败", e, 3);
            }
        } finally {
            try {
                if (fis != null)
                    fis.close();
            } catch (IOException e) {
                Logger.warn("SystemConfigCtrl", "writeToLocalFile",
                        "关闭文件流时出现异常");
            }
        }
    }
}
