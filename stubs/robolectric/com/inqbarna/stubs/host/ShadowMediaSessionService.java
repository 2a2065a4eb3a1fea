package com.inqbarna.stubs.host;

import android.content.Intent;
import android.media.session.MediaSessionManager;
import android.os.Bundle;
import android.os.Process;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Host stand-in: the system's media session service, which Robolectric answers with no-ops. A
 * session's controllers (MediaController from its token, TransportControls, dispatchMediaButtonEvent)
 * reach the session's callback as on a device: play, pause, next and media buttons go to the
 * session's callback stub; everything else keeps Robolectric's answers.
 */
@Implements(MediaSessionManager.class)
public class ShadowMediaSessionService extends ShadowMediaSessionManager {

    @Implementation
    protected @ClassName("android.media.session.ISession") Object createSession(
            @ClassName("android.media.session.MediaSession$CallbackStub") Object callback, String tag, Bundle sessionInfo)
            throws ClassNotFoundException {
        Object controller = proxy("android.media.session.ISessionController", (method, args) -> {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            // Only these commands reach the session's callback; stop, previous, seekTo and the
            // other transport controls get the deep-proxy defaults, so unlike on a device they
            // never reach the callback.
            switch (method) {
                case "play":
                case "pause":
                case "next":
                    return send(callback, "on" + Character.toUpperCase(method.charAt(0)) + method.substring(1), pkg);
                case "sendMediaButton":
                    Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, (KeyEvent) args[1]);
                    send(callback, "onMediaButtonFromController", pkg, button);
                    return true;
                default:
                    return NOT_ROUTED;
            }
        });
        return proxy("android.media.session.ISession", (method, args) -> method.equals("getController") ? controller : NOT_ROUTED);
    }

    private static final Object NOT_ROUTED = new Object();

    private interface Route {
        Object call(String method, Object[] args) throws Exception;
    }

    /** The interface's calls go to the route; those it does not take get Robolectric's deep-proxy answers. */
    private static Object proxy(String type, Route route) throws ClassNotFoundException {
        Class<?> iface = Class.forName(type);
        Object fallback = ReflectionHelpers.createDeepProxy(iface);
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals": return self == args[0];
                    case "hashCode": return System.identityHashCode(self);
                    default: return type + "@" + Integer.toHexString(System.identityHashCode(self));
                }
            }
            Object result = route.call(method.getName(), args);
            if (result != NOT_ROUTED) return result;
            try {
                return method.invoke(fallback, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
    }

    /** Calls the session's callback stub as the service does: caller package, pid and uid first. */
    private static Object send(Object callback, String name, String pkg, Object... more) throws Exception {
        for (Method m : callback.getClass().getMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == 3 + more.length) {
                Object[] args = new Object[3 + more.length];
                args[0] = pkg;
                args[1] = Process.myPid();
                args[2] = Process.myUid();
                System.arraycopy(more, 0, args, 3, more.length);
                m.invoke(callback, args);
                return null;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
