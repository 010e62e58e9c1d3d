/*
 * Holds an immutable triple of a name, a ValueType and a string value, all set once in the
 * constructor.
 */
package audio.codec;

public class TypedValue {
    private final String name;
    private final ValueType type;
    private final String value;

    public TypedValue(String name, ValueType type, String value) {
        this.name = name;
        this.type = type;
        this.value = value;
    }
    public String getName()  { return name; }
    public ValueType getType(){ return type; }
    public String getValue()  { return value; }
}
