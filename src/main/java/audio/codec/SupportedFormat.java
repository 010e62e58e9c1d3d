/*
 * Runtime annotation on types naming a file extension. enabled defaults to true and maxLength to
 * Long.MAX_VALUE.
 */
package audio.codec;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface SupportedFormat {
    String extension();
    boolean enabled() default true;
    long maxLength() default Long.MAX_VALUE;
}
