/*
 * Registers this component by path with the router base class, logging the path, and returns
 * SpeciaCategoryService as the service class to initialise.
 */
package com.mirito.shopmall.proudct.specialcategory.bundle;

import android.util.Log;

import com.ejiupi.router.CmptRegisterBase;
import com.mirito.shopmall.proudct.specialcategory.SpeciaCategoryService;

public class Register extends CmptRegisterBase {
    public Register(String path) {
        super(path);
        Log.e("atlas", "Register bundleName : " + path);
    }

    @Override
    public Class initService() {
        return SpeciaCategoryService.class;
    }
}
