package unnamed;

/**
 * Runs scene setup off the UI thread, then clears loading after init.
 */
class SceneLoader implements Runnable {
	private final int sceneId;
	final GameView view;

	SceneLoader(GameView view, int sceneId) {
		this.view = view;
		this.sceneId = sceneId;
	}

	@Override
	public void run() {
		GameView.changeScene(sceneId);
        GameView.loading = false;
	}
}
