/*
 * Keeps the Game1Activity given to its constructor and serves as an Android dialog button
 * listener.
 */
package unnamed;

import android.content.DialogInterface;

import hupu.wznba.m2.main.uc.Game1Activity;

// 对话框按钮回调，不做任何处理
public class DialogClickListener implements
		DialogInterface.OnClickListener {
	final Game1Activity activity;


	public DialogClickListener(Game1Activity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
