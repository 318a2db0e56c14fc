// Stand-in for Mekanism: only what this mod calls.
package mekanism.common.integration.computer.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface ComputerMethod {

    String nameOverride() default "";

    String methodDescription() default "";

    boolean requiresPublicSecurity() default false;

    boolean threadSafe() default false;
}
