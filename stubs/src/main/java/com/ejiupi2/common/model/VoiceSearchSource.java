package com.ejiupi2.common.model;

/**
 * Stand-in for the host's voice-search source codes.
 */
public enum VoiceSearchSource {
    其他(9);

    public final int source;

    VoiceSearchSource(int source) {
        this.source = source;
    }
}
