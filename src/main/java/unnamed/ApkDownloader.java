/*
 * Downloads the update package on a background thread, streaming it in 1 KB chunks from the URL
 * stored by the version check into a versioned file under the download directory. Progress,
 * completion and failure go to the supplied handler as messages 4, 5 and 6. The loop polls the
 * shared cancel flag between chunks, and both streams live in shared state and are closed in the
 * finally blocks.
 */
package unnamed;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class ApkDownloader
  implements Runnable
{
  private final Handler handler;

  ApkDownloader(Handler handler)
  {
    this.handler = handler;
  }

  @Override
  public void run()
  {
    GameUtil.logErrorMessage("downloadAPK");
    // Clears a cancel left over from an earlier download, so cancelDownload only takes effect when
    // it is called after this point.
    UpdateState.downloadCancelled = false;
    try
    {
      URL url = new URL((String)UpdateState.versionInfo.get("url"));
      HttpURLConnection conn = (HttpURLConnection)url
        .openConnection();
      conn.setConnectTimeout(5000);
      conn.setRequestMethod("GET");
      // A length of 0 or -1 means the size is unknown, which turns off the progress messages
      // below.
      int length = conn.getContentLength();

      int code = conn.getResponseCode();
      if (code == 200)
      {
        UpdateState.apkInput = conn.getInputStream();

        byte[] buffer = new byte[1024];

        if (!UpdateState.downloadDir.exists()) {
          UpdateState.downloadDir.mkdirs();
        }
        UpdateState.apkFile = new File(UpdateState.downloadDir
          .toString() + "/wznba_buffer_" + UpdateState.versionName + ".apk");
        UpdateState.apkOutput = new FileOutputStream(UpdateState.apkFile);
        int readed = 0;
        do {
          if (UpdateState.downloadCancelled)
            break;
          int count = UpdateState.apkInput.read(buffer);
          if (count == -1)
            break;
          UpdateState.apkOutput.write(buffer, 0, count);
          readed += count;
          // Progress is sent as a percentage: 512 KB read of a 2048 KB length gives 25.
          if (length > 0)
            this.handler.sendMessage(this.handler.obtainMessage(4, Integer.valueOf((int)((float) readed / length * 100.0F))));
        }
        while (!UpdateState.downloadCancelled);

        if (!UpdateState.downloadCancelled) {
        	this.handler.sendEmptyMessage(5);
        }

        UpdateState.apkOutput.flush();

      }
      else
        this.handler.sendEmptyMessage(6);

    }
    catch (Exception e)
    {

      e.printStackTrace();
      this.handler.sendEmptyMessage(6);
    } finally {
      try {
    	  UpdateState.apkOutput.close();
      }
      catch (Exception e)
      {

        e.printStackTrace();
      }
      finally {
        try {
        	UpdateState.apkInput.close();
        }
        catch (Exception e)
        {

          e.printStackTrace();
        }
      }
    }
  }
}
