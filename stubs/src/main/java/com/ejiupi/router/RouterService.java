package com.ejiupi.router;

/** Stand-in for the host router's marker interface of a module's service. */
public interface RouterService {
}
