/*
 * Cut-filter modes whose toString returns the label rather than the constant name, so MID_LOWCUT
 * prints as "Mid-Low Cut".
 */
package audio.codec;

/**
 * Cut-filter modes, each with a display label.
 * 
 */
public enum CutFilterMode
{
    AUTOMATIC("Automatic"),
    NONE("None"),
    LOW_CUT("Low Cut"),
    MID_LOWCUT("Mid-Low Cut"),
    MID_HIGHCUT("Mid-High Cut"),
    HIGH_CUT("High Cut");
    
    private final String label;
    
    
    CutFilterMode(String label)
    {
        this.label = label;
    }
    
    
    @Override
    public String toString()
    {
        return label;
    }
}
