// Stand-in for ARouter's launcher. The served runtime finds its route tables by reading the APK's
// dex files, which Robolectric has not; this one loads the tables that arouter-compiler generates
// from the @Route annotations (module "app", see pom.xml) and hands the served Postcard's
// navigation to them. The served facade classes (Postcard, IProvider...) stay in use.
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.HashMap;
import java.util.Map;

public final class ARouter {
    private static final String ROUTES = "com.alibaba.android.arouter.routes.ARouter$$";
    private static final ARouter instance = new ARouter();
    private static final Map<String, RouteMeta> routes = new HashMap<>();
    private static final Map<String, RouteMeta> providers = new HashMap<>();
    private static final Map<Class<?>, IProvider> providerInstances = new HashMap<>();
    private static Context context;

    public static void init(Application application) {
        context = application;
        try {
            Map<String, Class<? extends IRouteGroup>> groups = new HashMap<>();
            ((IRouteRoot) Class.forName(ROUTES + "Root$$app").newInstance()).loadInto(groups);
            for (Class<? extends IRouteGroup> group : groups.values()) {
                group.newInstance().loadInto(routes);
            }
            ((IProviderGroup) Class.forName(ROUTES + "Providers$$app").newInstance()).loadInto(providers);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("route tables missing", e);
        }
    }

    public static ARouter getInstance() {
        return instance;
    }

    /**
     * No class of this app declares @Autowired fields, so there is nothing to inject.
     */
    public void inject(Object thiz) {
    }

    public Postcard build(String path) {
        return new Postcard(path, path.substring(1, path.indexOf('/', 1)));
    }

    @SuppressWarnings("unchecked")
    public <T> T navigation(Class<? extends T> service) {
        RouteMeta meta = providers.get(service.getName());
        return meta == null ? null : (T) provider(meta.getDestination());
    }

    /**
     * No interceptors run and onFound is never called here, unlike ARouter, which calls onFound
     * once a route is found and passes non-provider routes through its interceptors.
     */
    public Object navigation(Context ctx, final Postcard postcard, final int requestCode, NavigationCallback callback) {
        RouteMeta meta = routes.get(postcard.getPath());
        if (meta == null) {
            if (callback != null) {
                callback.onLost(postcard);
            }
            return null;
        }
        final Context from = ctx == null ? context : ctx;
        switch (meta.getType()) {
            case ACTIVITY:
                // The Postcard's options bundle and enter/exit animations are ignored here, while
                // ARouter passes the options to the start call and applies the animations.
                final Intent intent = new Intent(from, meta.getDestination()).putExtras(postcard.getExtras());
                intent.addFlags(postcard.getFlags());
                if (!(from instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (requestCode >= 0 && from instanceof Activity) {
                            ((Activity) from).startActivityForResult(intent, requestCode);
                        } else {
                            from.startActivity(intent);
                        }
                    }
                });
                break;
            case FRAGMENT:
                try {
                    Object fragment = meta.getDestination().newInstance();
                    if (fragment instanceof android.support.v4.app.Fragment) {
                        ((android.support.v4.app.Fragment) fragment).setArguments(postcard.getExtras());
                    } else {
                        ((android.app.Fragment) fragment).setArguments(postcard.getExtras());
                    }
                    return fragment;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            case PROVIDER:
                return provider(meta.getDestination());
            default:
                return null;
        }
        // For activities, onArrival runs before the posted start has happened, unlike ARouter,
        // which calls it after starting the activity.
        if (callback != null) {
            callback.onArrival(postcard);
        }
        return null;
    }

    private static synchronized IProvider provider(Class<?> type) {
        IProvider provider = providerInstances.get(type);
        if (provider == null) {
            try {
                provider = (IProvider) type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            provider.init(context);
            providerInstances.put(type, provider);
        }
        return provider;
    }
}
