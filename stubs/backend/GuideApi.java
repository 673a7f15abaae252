package backend;

/** Backend replacement server (stubs/backend): (being written). */
final class GuideApi {
	private GuideApi() {
	}

	static void register() {
	}
}
