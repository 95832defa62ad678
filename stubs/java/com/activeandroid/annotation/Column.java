// Stand-in for the ActiveAndroid ORM: marks a Model field as a table column (unique, conflict action, index).
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    /**
     * Only FAIL and REPLACE here; ActiveAndroid also has ROLLBACK, ABORT and IGNORE.
     */
    enum ConflictAction { FAIL, REPLACE }

    String name();

    boolean unique() default false;

    ConflictAction onUniqueConflict() default ConflictAction.FAIL;

    boolean index() default false;
}
