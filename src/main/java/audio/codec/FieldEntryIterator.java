/*
 * Yields name-value pairs, first one for each field declared on the target's runtime class, read
 * reflectively, then the supplied extra pairs in list order. Both sources are drained from queues,
 * so each pair comes out once and the iterator cannot be rewound.
 */
package audio.codec;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class iterates over properties of a class first and then
 * over a list of supplemental name-value pairs represented as Pair objects.
 *
 */
public class FieldEntryIterator implements EntryIterator {
    
    private final Object target;
    private final ArrayDeque<Pair<String,Object>> entries;
    private final ArrayDeque<Field> fields;
    
    public FieldEntryIterator(Object target, List<Pair<String,Object>> list) {
        this.target = target;
        entries = new ArrayDeque<>(list);
        // getDeclaredFields covers only fields declared on the runtime class itself, not inherited
        // ones.
        fields = new ArrayDeque<>(Arrays.asList(target.getClass().getDeclaredFields()));
    }

    @Override
    public boolean hasNext() {        
        if(target == null && entries.isEmpty()) return false;
        return !fields.isEmpty() || !entries.isEmpty();
    }

    @Override
    public Pair<String,Object> next() {
        if(target == null && entries.isEmpty()) return null;
        Object val;
        if(!fields.isEmpty()) {
            Field f;
            try {
                f = fields.pop();
                // Lets private fields be read; without it get would throw IllegalAccessException
                // for them.
                f.setAccessible(true);
                val = f.get(target);
                String name = f.getName();
                return new Pair<>(name, val);
            } catch (IllegalArgumentException | IllegalAccessException ex) {
                // The failed field is already popped, so it is skipped and control falls through
                // to return the next supplied pair instead.
                Logger.getLogger(FieldEntryIterator.class.getName()).log(Level.SEVERE, null, ex);
            }        
        }
        if(!entries.isEmpty()) {
            return entries.pop();
        }
        else return null;
    }

}
