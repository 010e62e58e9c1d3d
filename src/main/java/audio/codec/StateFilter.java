/*
 * Filter consulted by KeyEvent2.checkAll, which ANDs accept results and skips any filter that
 * throws.
 */
package audio.codec;

public interface StateFilter {
	boolean accept(KeyEvent2 event, Object res);
}
