package backend;

/** Backend replacement server (stubs/backend): (being written). */
final class PlaceApi {
	private PlaceApi() {
	}

	static void register() {
	}
}
