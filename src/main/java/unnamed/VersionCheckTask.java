/*
 * A Callable that requests a version URL through HttpTextFetcher, ignores the response and returns
 * a fixed completion message. An IOException from the request reaches the caller.
 */
package unnamed;

import hupu.wznba.m2.main.uc.Game1Activity;

import java.io.IOException;
import java.util.concurrent.Callable;

public class VersionCheckTask implements Callable {
	final Game1Activity activity;


	public VersionCheckTask(Game1Activity activity){
		this.activity = activity;
	}

	public String requestVersion() throws IOException {

		// The current time in the query makes each request URL distinct, so cached responses are
		// not reused.
		String url = "http://m5.world.example/version/?_=" + System.currentTimeMillis();
		HttpTextFetcher.fetchText(url);

		return "线程执行完成.";
	}

	@Override
	public Object call() throws IOException {
		return requestVersion();
	}
}
