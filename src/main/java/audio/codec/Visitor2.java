/*
 * Declares visit overloads for elements, names and blocks.
 */
package audio.codec;

public interface Visitor2 {
	void visit(Element element);

	void visit(String name);

	void visit(Block block);
}
