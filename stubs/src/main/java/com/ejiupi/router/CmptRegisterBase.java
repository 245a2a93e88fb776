package com.ejiupi.router;

/**
 * Stand-in for the host router's bundle registration: a bundle's path is joined to the service
 * interface it serves.
 */
public abstract class CmptRegisterBase {

    public CmptRegisterBase(String path) {
        EjiupiRouter.registBundle(path, initService());
    }

    /** The service interface this bundle serves. */
    public abstract Class initService();
}
