package com.ejiupi.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ejiupi.router.annotations.RouterImp;
import com.ejiupi.router.annotations.RouterParam;
import com.ejiupi.router.annotations.RouterType;
import com.ejiupi.router.rule.RuleType;
import com.ejiupi2.RouterRules;
import com.ejiupi2.common.rsbean.ProductSkuVO;
import com.ejiupi2.main.presenter.YDatabaseManager;
import com.google.gson.Gson;
import com.mirito.ydatabase.YDatabase;
import com.mirito.ydatabase.entity.ShopCartCache;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's router. Modules register their service interface; the host reaches a
 * service through {@link #getService(Class)}. Routes of the host's own screens ({@link RouterRules})
 * are logged, recorded and answered plainly, since those screens are not part of this build.
 */
public class EjiupiRouter {
    private static final String TAG = "EjiupiRouter";
    /** Module id -> service interface (from {@link #regist}). */
    private static final Map<String, Class<?>> modules = new HashMap<>();
    /** Bundle path -> service interface (from {@link CmptRegisterBase}). */
    private static final Map<String, Class<?>> bundles = new HashMap<>();
    private static final List<String> navigatedRoutes = new ArrayList<>();

    public static void regist(ServiceStub<?> stub) {
        modules.put(stub.initModule(), stub.serviceInterface());
    }

    static void registBundle(String path, Class<?> service) {
        bundles.put(path, service);
    }

    /** Every route navigated so far, oldest first (the live list; tests may clear it). */
    public static List<String> getNavigatedRoutes() {
        return navigatedRoutes;
    }

    /**
     * A proxy of a registered service interface. A METHOD entry calls the same-named public method
     * of its {@code @RouterImp} class; an ACTIVITY entry starts the {@code @RouterImp} activity.
     */
    public static <T> T getService(Class<T> serviceInterface) {
        if (!modules.containsValue(serviceInterface) && !bundles.containsValue(serviceInterface)) {
            throw new IllegalStateException("service not registered: " + serviceInterface.getName());
        }
        Object proxy = Proxy.newProxyInstance(serviceInterface.getClassLoader(),
                new Class[]{serviceInterface}, new ServiceHandler());
        return serviceInterface.cast(proxy);
    }

    public static Client getClient(Context context) {
        return new Client(context, null);
    }

    public static Client getClient(Fragment fragment) {
        return new Client(fragment.getContext(), fragment);
    }

    /** Serves the entries of a service interface by their annotations. */
    private static class ServiceHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            Class<?> impClass = method.getAnnotation(RouterImp.class).impClass();
            if (method.getAnnotation(RouterType.class).value() == RuleType.METHOD) {
                Method target = impClass.getMethod(method.getName(), method.getParameterTypes());
                try {
                    return target.invoke(impClass.getConstructor().newInstance(), args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            startActivity(impClass, method, args);
            return null;
        }
    }

    /**
     * Starts the activity from the "context" argument with every other named argument as an extra,
     * then tells the callback, if any, that it started (code 0, no data: the entries declare
     * callbacks of other types, e.g. RouterCallback&lt;String&gt;, so an Intent would not fit).
     */
    private static void startActivity(Class<?> activity, Method method, Object[] args) {
        Annotation[][] annotations = method.getParameterAnnotations();
        Class<?>[] types = method.getParameterTypes();
        Object from = null;
        RouterCallback callback = null;
        for (int i = 0; i < args.length; i++) {
            if ("context".equals(paramName(annotations[i]))) {
                from = args[i];
            } else if (types[i] == RouterCallback.class) {
                callback = (RouterCallback) args[i];
            }
        }
        Fragment fragment = from instanceof Fragment ? (Fragment) from : null;
        Context context = fragment != null ? fragment.getContext() : (Context) from;
        Intent intent = new Intent(context, activity);
        for (int i = 0; i < args.length; i++) {
            String name = paramName(annotations[i]);
            if (name != null && !"context".equals(name)) {
                putExtra(intent, name, args[i]);
            }
        }
        start(context, fragment, intent);
        if (callback != null) {
            callback.callback(new RouterCallback.Result<>(0, null, null));
        }
    }

    private static String paramName(Annotation[] annotations) {
        for (Annotation annotation : annotations) {
            if (annotation instanceof RouterParam) {
                return ((RouterParam) annotation).value();
            }
        }
        return null;
    }

    private static void putExtra(Intent intent, String name, Object value) {
        if (value instanceof String) {
            intent.putExtra(name, (String) value);
        } else if (value instanceof Boolean) {
            intent.putExtra(name, ((Boolean) value).booleanValue());
        } else if (value instanceof Serializable) {
            intent.putExtra(name, (Serializable) value);
        }
    }

    private static void start(Context context, Fragment fragment, Intent intent) {
        if (fragment != null) {
            fragment.startActivity(intent);
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The name of the RouterRules constant whose part before '?' equals the route's, or null. */
    private static String ruleName(String route) {
        String path = pathOf(route);
        try {
            for (Field field : RouterRules.class.getFields()) {
                if (field.getType() == String.class && pathOf((String) field.get(null)).equals(path)) {
                    return field.getName();
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return null;
    }

    private static String pathOf(String route) {
        int query = route.indexOf('?');
        return query < 0 ? route : route.substring(0, query);
    }

    /** What {@code getClient} returns: where routes are navigated from. */
    public static class Client {
        private final Context context;
        private final Fragment fragment;

        Client(Context context, Fragment fragment) {
            this.context = context;
            this.fragment = fragment;
        }

        public Navigator build(String route) {
            return new Navigator(this, route, null);
        }

        public Navigator build(String route, ExtendType[] extras) {
            return new Navigator(this, route, extras);
        }
    }

    /** One route of the host's own screens, answered plainly. */
    public static class Navigator {
        private final Client client;
        private final String route;
        private final ExtendType[] extras;

        Navigator(Client client, String route, ExtendType[] extras) {
            this.client = client;
            this.route = route;
            this.extras = extras;
        }

        public void navigate() {
            navigate(null);
        }

        /**
         * Logs and records the route, then answers it: an Intent for the *_INTENT rules, a started
         * Intent for the CI_START_* rules, false for CI_MAIN_IS_MAIN_ACTIVITY, and for
         * CI_ADD_SHOP_CART the carried SKUs are written into the cart cache (answer true).
         */
        public void navigate(RouterCallback callback) {
            Log.i(TAG, "navigate " + route);
            navigatedRoutes.add(route);
            String rule = ruleName(route);
            Object data;
            if (rule == null) {
                Log.w(TAG, "no rule for route " + route);
                if (callback != null) {
                    callback.callback(new RouterCallback.Result<>(-1, "no rule for route", null));
                }
                return;
            } else if (rule.equals("CI_MAIN_IS_MAIN_ACTIVITY")) {
                data = false;
            } else if (rule.equals("CI_ADD_SHOP_CART")) {
                addToCart();
                data = true;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(route));
                if (rule.startsWith("CI_START_")) {
                    try {
                        start(client.context, client.fragment, intent);
                    } catch (ActivityNotFoundException e) {
                        Log.w(TAG, "no screen for " + route);
                    }
                }
                data = intent;
            }
            if (callback != null) {
                callback.callback(new RouterCallback.Result<>(0, null, data));
            }
        }

        /**
         * Decodes each extra's query parameter as its type (a List of ProductSkuVO) into the cart;
         * a SKU without a quantity is added with its minimum purchase.
         */
        private void addToCart() {
            if (extras == null) {
                return;
            }
            Uri uri = Uri.parse(route);
            YDatabaseManager manager = new YDatabaseManager(client.context);
            for (ExtendType extra : extras) {
                List<ProductSkuVO> skus = new Gson().fromJson(uri.getQueryParameter(extra.name), extra.type);
                for (ProductSkuVO sku : skus) {
                    if (sku.mCurrentNumber <= 0) {
                        // A one-tap add carries no quantity: add its minimum purchase to the cart.
                        ShopCartCache held = YDatabase.getInstance().queryShopCartCache(sku.productSkuId, sku.getLocalSourceIdInfo());
                        sku.mCurrentNumber = (held == null ? 0 : held.getCount()) + Math.max(1, sku.minPurchaseNum);
                    }
                    manager.updateCount(sku);
                }
            }
        }
    }
}
