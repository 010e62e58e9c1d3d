/*
 * Holds exactly seven string parts and prints them joined by dashes.
 */
package audio.codec;

/**
 * A value made of seven parts separated by dashes.
 * 
 */
public class ValueType
{
    private final String[] parts;
    
    
    /**
     * Any other count leaves all seven parts null: "a-b-c" splits into three parts, so toString
     * then prints "null-null-null-null-null-null-null".
     */
    public ValueType(String... parts)
    {
        if(parts.length != 7)
        {
            this.parts = new String[7];
        }
        else
        {
            this.parts = parts;
        }
    }
    
    
    public ValueType(String label)
    {
        this(label.split("-"));
    }
    
    
    public String get(int index)
    {
        return parts[index];
    }
    
    
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
                
        for(int i = 0; i < parts.length-1; i++)
        {
            sb.append(parts[i]).append("-");
        }
        
        sb.append(parts[parts.length-1]);
        return sb.toString();
    }
}
