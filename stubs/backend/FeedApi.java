package backend;

/** Backend replacement server (stubs/backend): (being written). */
final class FeedApi {
	private FeedApi() {
	}

	static void register() {
	}
}
