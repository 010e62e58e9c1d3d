/*
 * Reads the Aliases annotation from the object's runtime class and returns its values, or null
 * when the class lacks it.
 */
package audio.codec;

public class AnnotationReader {

    public static String[] getAnnotatedNames(AnnotatedObject obj) {
        Class<?> klass = obj.getClass();

        Aliases nameAnnot = klass.getAnnotation(Aliases.class);
        if (nameAnnot != null) {
            return nameAnnot.value();
        }
        return null;
    }
}
