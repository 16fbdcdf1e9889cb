package ui.binding;

import butterknife.Unbinder;

@SuppressWarnings("unused")
public abstract class BindingSupport {

	static {
		// Reading this field loads Unbinder when this class initializes; the local itself is never
		// used.
		Unbinder unbinder = Unbinder.EMPTY;
	}

	/**
	 * Does nothing itself; calling it runs the static initializer,
	 * which loads the Unbinder class.
	 */
	public static void initialize() {
    }
}
