/*
 * A field annotation kept at run time, carrying one required text value.
 */
package s0;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON name of a model field. Gson does not read it: every name here is the hidden blank
 * one, so the models are read and written under their Java field names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface d {
    /**
     * There is no default, so each use must give the name.
     */
    String value();
}
