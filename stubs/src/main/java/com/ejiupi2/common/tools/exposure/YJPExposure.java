package com.ejiupi2.common.tools.exposure;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for the host's page annotation that marks a screen for exposure tracking.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface YJPExposure {

    boolean isNeedPageEvent() default false;
}
