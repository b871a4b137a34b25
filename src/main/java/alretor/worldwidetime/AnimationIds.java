/*
 * Four int constants with consecutive values from 0x7f040000, in declaration order, which callers
 * inline at compile time.
 */
package alretor.worldwidetime;

public final class AnimationIds {

	public static final int fade = 0x7f040000;
	public static final int fade_in = 0x7f040001;
	public static final int layout_fade = 0x7f040002;
	public static final int layout_fade_slow = 0x7f040003;
}
