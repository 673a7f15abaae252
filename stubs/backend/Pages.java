package backend;

/** Backend replacement server (stubs/backend): (being written). */
final class Pages {
	private Pages() {
	}

	static void register() {
	}
}
