package com.ejiupi.router.rule;

/** Stand-in for the host router's entry kinds: call a method, or start an activity. */
public enum RuleType {
    METHOD, ACTIVITY
}
