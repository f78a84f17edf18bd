/*
 * Stand-in for the device's OpenGL ES 1.x driver (the GL10/GL11 object GLSurfaceView hands a
 * renderer). There is no GL driver on the host, so the start and the tests call the renderer with
 * this one: it draws nothing, hands out texture and buffer ids, answers queries harmlessly and counts
 * every call by method name, so a caller can see what was drawn.
 */
package glstub;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL10Ext;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class GLStandIn implements InvocationHandler {

    /** Calls per method name, over every stand-in made. */
    private static final Map<String, Integer> counts = new HashMap<String, Integer>();

    /** Next texture or buffer id handed out; 0 is never handed out (GL's "no object"). */
    private static int nextId = 1;

    private GLStandIn() {
    }

    /** A new stand-in GL; it is a GL10, GL11, GL10Ext and GL11Ext. */
    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GLStandIn.class.getClassLoader(),
                new Class<?>[] { GL10.class, GL11.class, GL10Ext.class, GL11Ext.class }, new GLStandIn());
    }

    /** How often a method of that name was called since the last resetCounts. */
    public static synchronized int calls(String method) {
        Integer n = counts.get(method);
        return n == null ? 0 : n;
    }

    public static synchronized void resetCounts() {
        counts.clear();
    }

    private static synchronized void count(String method) {
        counts.put(method, calls(method) + 1);
    }

    private static synchronized int newId() {
        return nextId++;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        String name = method.getName();
        if (method.getDeclaringClass() == Object.class) {
            if (name.equals("equals")) {
                return proxy == args[0];
            }
            if (name.equals("hashCode")) {
                return System.identityHashCode(proxy);
            }
            return "GLStandIn";
        }
        count(name);
        if (name.equals("glGenTextures") || name.equals("glGenBuffers")) {
            // (int n, int[] ids, int offset) or (int n, IntBuffer ids)
            int n = (Integer) args[0];
            for (int i = 0; i < n; i++) {
                if (args[1] instanceof int[]) {
                    ((int[]) args[1])[(Integer) args[2] + i] = newId();
                } else {
                    ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + i, newId());
                }
            }
            return null;
        }
        if (name.equals("glGetString")) {
            int what = (Integer) args[0];
            // GL_EXTENSIONS gets an empty string here, so no extension is ever found; a real
            // driver returns its supported extensions as a space-separated list.
            if (what == GL10.GL_EXTENSIONS) {
                return "";
            }
            return what == GL10.GL_VERSION ? "OpenGL ES-CM 1.1" : "GLStandIn";
        }
        // Whatever pname asks for, only one 0 is written here; real GL writes the driver's actual
        // values, and four of them for GL_VIEWPORT.
        if (name.equals("glGetIntegerv")) {
            // (int pname, int[] params, int offset) or (int pname, IntBuffer params): one 0
            if (args[1] instanceof int[]) {
                ((int[]) args[1])[(Integer) args[2]] = 0;
            } else {
                ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 0);
            }
            return null;
        }
        Class<?> type = method.getReturnType();
        if (type == boolean.class) {
            return false;
        }
        if (type == int.class) {
            return 0;
        }
        if (type == float.class) {
            return 0F;
        }
        if (type == long.class) {
            return 0L;
        }
        return null;
    }
}
