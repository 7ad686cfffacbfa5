/*
 * Drives the Game1Activity update flow by message code. Code 0 starts the game. Codes 1 and 6 show
 * a failure toast and finish the activity. Code 2 shows the forced or the optional update dialog.
 * Code 3 opens a progress dialog and starts the download with this handler. Code 4 sets the
 * download progress. Code 5 closes the dialog and opens the downloaded APK for installation before
 * finishing.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import hupu.wznba.m2.main.uc.Game1Activity;

public class UpdateHandler extends Handler {
	final Game1Activity activity;

	public UpdateHandler(Game1Activity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msgState) {
		if (msgState.what != 4)
			GameUtil.logErrorMessage("handleMessage_what:" + msgState.what);
		switch (msgState.what) {
		case 0:
			Game1Activity.callInitGame(this.activity);
			break;
		case 1:
			Toast.makeText(activity.getApplication(), "检查更新失败,请检查网络连接....", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		case 2:
			// Only the exact string "y" selects the forced-update dialog.
			if (UpdateState.importantNote.equals("y"))
				Game1Activity.getForceUpdateDialogBuilder(this.activity).create().show();
			else
				Game1Activity.getUpdateDialogBuilder(this.activity).create().show();
			break;
		case 3:
			activity.loadingDialog = activity.showProgressDialog("正在下载最新的安装包....");
			UpdateState.startDownload(Game1Activity.getSelfActivity(this.activity), this);
			break;
		case 4:
			// Case 4 needs msg.obj to be an Integer and loadingDialog to have been set by an
			// earlier case 3.
			activity.loadingDialog.setProgress(((Integer) msgState.obj).intValue());
			break;
		case 5:
			if ((activity.loadingDialog != null) && (activity.loadingDialog.isShowing())) {
				activity.loadingDialog.dismiss();
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(UpdateState.apkFile), "application/vnd.android.package-archive");
			activity.startActivity(intent);
			activity.finish();
			break;
		case 6:
			Toast.makeText(activity.getApplication(), "更新失败,请检查网络......", Toast.LENGTH_LONG).show();
			activity.finish();
		}
	}
}
