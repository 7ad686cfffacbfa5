/*
 * Finishes the given video view as soon as its media player reports that playback has completed.
 */
package unnamed;

import android.media.MediaPlayer;

import hupu.wznba.m2.utils.MyVideoView;

public class VideoCompletionListener
  implements MediaPlayer.OnCompletionListener
{
  final MyVideoView video;

  public VideoCompletionListener(MyVideoView videoView)
  {
    this.video = videoView;
  }

  @Override
  public void onCompletion(MediaPlayer player)
  {
    this.video.finish();
  }
}
