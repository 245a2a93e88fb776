/*
 * Registers this component's service with the router when the component is created: onCreate hands
 * EjiupiRouter a ServiceStub typed to SpeciaCategoryService, whose initModule answers with the id
 * the base class gives for Initializer.
 */
package com.mirito.shopmall.proudct.specialcategory;

import android.app.Application;

import com.ejiupi.router.EjiupiCmptBase;
import com.ejiupi.router.EjiupiRouter;
import com.ejiupi.router.ServiceStub;

public class Initializer extends EjiupiCmptBase {
    @Override
    public void onCreate(Application app) {
        //注册服务
        EjiupiRouter.regist(new ServiceStub<SpeciaCategoryService>() {
            @Override
            public String initModule() {
                return Initializer.this.getId(Initializer.class);
            }
        });
    }
}
