/*
 * Callback invoked after a full-screen ad is closed.
 */
package sk.minotra.ads;

public interface OnFullscrenCloseListener {

	public void doThisOnClose();
}
