package com.ejiupi.router.annotations;

import com.ejiupi.router.rule.RuleType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in for the host router's annotation saying how a service entry is served. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface RouterType {
    RuleType value();
}
