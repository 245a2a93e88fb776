package com.ejiupi2.common.agentbean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host's analytics argument map.
 */
public class Arg {

    private final Map<String, Object> args;

    private Arg(Map<String, Object> args) {
        this.args = args;
    }

    public Map<String, Object> getArgs() {
        return args;
    }

    public static class Builder {
        private final Map<String, Object> args = new HashMap<>();

        public Builder put(String key, String value) {
            args.put(key, value);
            return this;
        }

        public Arg build() {
            return new Arg(new HashMap<>(args));
        }
    }
}
