package audio.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a processing node; capacity is the size of its prefetch queue. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface ProcessorMarker {
    /**
     * Size of a node's prefetch queue, 1 by default; subclasses of a marked node inherit it.
     */
    int capacity() default 1;
}
