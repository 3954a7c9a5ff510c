package fr.cantor.commore.util;

/**
 * Stand-in for the Commore output parameter: a holder that a call fills and its caller reads.
 */
public class Out<T> {

	private T value;

	public void set(T value) {
		this.value = value;
	}

	public T get() {
		return value;
	}
}
